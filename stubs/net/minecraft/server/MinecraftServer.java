// Stand-in for the game's server: its command manager, player manager and own command source.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_2170 commandManager = new class_2170();
    private final class_3324 playerManager = new class_3324();

    public class_2170 method_3734() {
        return commandManager;
    }

    public class_2168 method_3739() {
        return new class_2168("Server", 4);
    }

    public class_3324 getPlayerManager() {
        return playerManager;
    }

    /**
     * This stub fires SERVER_STARTED straight away. The game loads its worlds first.
     */
    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }
}
