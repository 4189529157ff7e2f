// Stand-in for the game's command library: string arguments, either one word or a quoted string
// with backslash escapes, or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringArgumentType {
    private static final Pattern WORD_OR_QUOTED = Pattern.compile("[\\w.+-]+|\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern REST_OF_LINE = Pattern.compile(".+");
    private final Pattern pattern;

    private StringArgumentType(Pattern pattern) {
        this.pattern = pattern;
    }

    public static StringArgumentType string() {
        return new StringArgumentType(WORD_OR_QUOTED);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(REST_OF_LINE);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /** The match of this argument at the start of the input, or null when there is none. */
    public Matcher read(String input, int start) {
        Matcher matcher = pattern.matcher(input).region(start, input.length());
        return matcher.lookingAt() ? matcher : null;
    }

    public static String value(Matcher match) {
        if (match.groupCount() == 0 || match.group(1) == null) {
            return match.group();
        }
        return match.group(1).replaceAll("\\\\(.)", "$1");
    }
}
