// Stand-in for the game's stats: the custom stat type and the "leave game" stat's id.
package net.minecraft;

public class class_3468 {
    public static final StatType field_15419 = new StatType();
    public static final String field_15389 = "leave_game";

    public static class StatType {
        public String method_14956(String id) {
            return "custom:" + id;
        }
    }
}
