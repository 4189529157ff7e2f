// Stand-in for the game's command library: a command node, literal or argument, built with its
// children, the requirement a source must meet and what it runs.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;

public class ArgumentBuilder<S> {
    private final String name;
    private final StringArgumentType type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    /** A literal node when the type is null, else an argument node. */
    public ArgumentBuilder(String name, StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    /**
     * Reads this node at the start of the input, then its children after a space, and runs the
     * command of the node where the input ends. Null when no path through the tree matches.
     */
    public Integer run(String input, int start, S source, Map<String, Object> arguments) {
        if (!requirement.test(source)) {
            return null;
        }
        int end;
        if (type == null) {
            end = start + name.length();
            if (!input.startsWith(name, start)) {
                return null;
            }
        } else {
            Matcher match = type.read(input, start);
            if (match == null) {
                return null;
            }
            end = match.end();
            arguments = new HashMap<>(arguments);
            arguments.put(name, StringArgumentType.value(match));
        }
        if (end == input.length()) {
            return command == null ? null : command.run(new CommandContext<>(source, arguments));
        }
        if (input.charAt(end) != ' ') {
            return null;
        }
        for (ArgumentBuilder<S> child : children) {
            Integer result = child.run(input, end + 1, source, arguments);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
