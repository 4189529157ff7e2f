// Stand-in for the game's literal text.
package net.minecraft;

public class class_2585 {
    private final String string;

    public class_2585(String string) {
        this.string = string;
    }

    public String method_10851() {
        return string;
    }
}
