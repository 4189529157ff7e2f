// Stand-in for the game's command library: keeps the registered command trees and runs an input
// line for a source.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(ArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        for (ArgumentBuilder<S> root : roots) {
            Integer result = root.run(input, 0, source, Map.of());
            if (result != null) {
                return result;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
