// Stand-in for the game's stat handler: a player's count of each stat.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class StatHandler {
    private final Map<String, Integer> counts = new HashMap<>();

    public int method_15025(String stat) {
        return counts.getOrDefault(stat, 0);
    }

    public void increase(String stat) {
        counts.merge(stat, 1, Integer::sum);
    }
}
