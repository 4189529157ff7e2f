// Stand-in for the game's player: a name and its offline UUID.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_1657 {
    private final String name;

    public class_1657(String name) {
        this.name = name;
    }

    public String method_5845() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public class_2585 method_5477() {
        return new class_2585(name);
    }
}
