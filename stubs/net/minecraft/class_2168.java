// Stand-in for the game's command source: a name and a permission level; feedback prints a line.
package net.minecraft;

public class class_2168 {
    private final String name;
    private final int level;

    public class_2168(String name, int level) {
        this.name = name;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public void method_9226(class_2585 text, boolean toOps) {
        System.out.println(text.method_10851());
    }
}
