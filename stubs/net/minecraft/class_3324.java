// Stand-in for the game's player manager: the players online, and each player's stats by UUID
// for as long as the server runs.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3324 {
    private final Map<String, class_3222> online = new HashMap<>();
    private final Map<String, StatHandler> stats = new HashMap<>();

    public void onPlayerConnect(class_2535 connection, class_3222 player) {
        online.put(player.method_5477().method_10851(), player);
    }

    /** The player of that name leaves the game, which counts in the "leave game" stat. */
    public void disconnect(String name) {
        class_3222 player = online.remove(name);
        if (player != null) {
            statsOf(player.method_5845()).increase(class_3468.field_15419.method_14956(class_3468.field_15389));
        }
    }

    public StatHandler statsOf(String uuid) {
        return stats.computeIfAbsent(uuid, key -> new StatHandler());
    }
}
