// Stand-in for the game's player on the server: its server, and its stats kept by the player
// manager.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;

    public class_3222(MinecraftServer server, String name) {
        super(name);
        this.server = server;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public StatHandler method_14248() {
        return server.getPlayerManager().statsOf(method_5845());
    }
}
