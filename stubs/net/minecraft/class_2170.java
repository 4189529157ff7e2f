// Stand-in for the game's command manager: owns the dispatcher, registers the game's `say` and
// fires the command registration event for a dedicated server.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        // Only `say` is registered here, and it prints "[source] message" to standard output. The
        // game registers its full command set and broadcasts say to players.
        dispatcher.register(method_9247("say")
            .then(method_9244("message", StringArgumentType.greedyString())
            .executes(ctx -> {
                System.out.println("[" + ctx.getSource().getName() + "] " + StringArgumentType.getString(ctx, "message"));
                return 1;
            })));
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, true);
    }

    public static ArgumentBuilder<class_2168> method_9247(String name) {
        return new ArgumentBuilder<>(name, null);
    }

    public static ArgumentBuilder<class_2168> method_9244(String name, StringArgumentType type) {
        return new ArgumentBuilder<>(name, type);
    }

    public int method_9249(class_2168 source, String command) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9226(new class_2585(e.getMessage()), false);
            return 0;
        } catch (RuntimeException e) {
            source.method_9226(new class_2585("An unexpected error occurred trying to execute that command"), false);
            return 0;
        }
    }
}
