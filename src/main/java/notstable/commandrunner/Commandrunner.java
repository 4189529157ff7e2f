/*
 * Stores console commands in a JSON list at config/CommandRunner.json, each entry a map with a
 * "type" and a "command", and runs the entries of a type when the server starts, when a player
 * joins, or on the first-join event. The mixin fires both join events through the nested callback
 * interfaces. Each event reads the file again, so hand edits apply without a restart. Operators
 * change the list with /registerCommand <type> add|list|remove, where add and remove read the
 * whole list, change it in memory and write all of it back.
 */
package notstable.commandrunner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2585;
import net.minecraft.server.MinecraftServer;

public class Commandrunner implements ModInitializer {
    /**
     * Each of these three strings is both the stored "type" value and the literal subcommand name
     * under /registerCommand.
     */
    private static final String ON_START = "onStart";
    private static final String ON_PLAYER_JOIN = "onPlayerJoin";
    private static final String ON_PLAYER_FIRST_JOIN = "onPlayerFirstJoin";
    private static final String[] PLAYER_WHO_JOINED_SYMBOLS = new String[] {"@joined", "@j"};
    private static final String[] PLAYER_WHO_JOINED_NAME_TEXT_SYMBOLS = new String[] {":playername:", ":player:", ":name:", ":p:"};
    /**
     * A relative path, so it resolves against the server's working directory; nothing here creates
     * the config folder.
     */
    private static File SAVE_FILE = new File("config/CommandRunner.json");

    @Override
    public void onInitialize() {
        // Server start has no player, so placeholder replacement is off and the null player is
        // never read.
        ServerLifecycleEvents.SERVER_STARTED.register((server) -> this.executeCommands(server, ON_START, false, null));
        PlayerJoinCallback.EVENT.register((server, player) -> this.executeCommands(server, ON_PLAYER_JOIN, true, player));
        // The mixin fires the join event before the first-join event, so on a first join both
        // lists run, onPlayerJoin commands first.
        PlayerFirstJoinCallback.EVENT.register((server, player) -> this.executeCommands(server, ON_PLAYER_FIRST_JOIN, true, player));
        
        this.registerCommand(); //registers commands that allows users to make new commandrunners
    }

    //executes all the commands from the config file that has the desired type
    private void executeCommands(MinecraftServer server, String type, boolean shouldReplaceJoinSymbol, class_1657 player) {
        // Reads with throwIfUnreadable false, so a missing or broken file runs nothing instead of
        // throwing inside the server event.
        ArrayList<Map<String, String>> list = this.readCommandsFromFile(false);
        for (Map<String, String> map : list) {
            // Entries run in file order; the type compare ignores case, so "ONSTART" written in
            // the file also matches onStart.
            if (map.get("type").equalsIgnoreCase(type)) {
                if (shouldReplaceJoinSymbol) {
                    this.runCommand(server, this.replacePlayerSymbols(map.get("command"), player));
                } else {
                    this.runCommand(server, map.get("command"));
                }
            }
        }
    }

    //register all the commands that are basically just "/registerCommand ..."
    private void registerCommand() {
        // StringArgumentType.string() takes one word or a quoted phrase, so a command with spaces
        // must be quoted, e.g. /registerCommand onStart add "say hello".
        CommandRegistrationCallback.EVENT.register((dispatcher, dedicated) -> {
            dispatcher.register(
                class_2170.method_9247("registerCommand")
                .requires((source) -> source.method_9259(4))
                .then(class_2170.method_9247(ON_START)
                    .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("command", StringArgumentType.string())
                        .executes(ctx -> {
                            // No duplicate check is made, so adding the same command twice makes
                            // it run twice.
                            this.registerCommandRunner(StringArgumentType.getString(ctx, "command"), ON_START);
                            ctx.getSource().method_9226(new class_2585("Command registed successfully: " + StringArgumentType.getString(ctx, "command")), true);
                            return 0;
                        }))
                    )
                    .then(class_2170.method_9247("list")
                        .executes(ctx -> {
                            ctx.getSource().method_9226(new class_2585("All commands that gets run when server starts:"), false);
                            this.listCommandsOfType(ON_START, ctx);
                            return 0;
                        })
                    )
                    .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("command", StringArgumentType.string())
                        .executes(ctx -> {
                            String commandToRemove = StringArgumentType.getString(ctx, "command");
                            // Every entry matching both command and type is removed, so stored
                            // duplicates go together.
                            this.removeCommandOfType(commandToRemove, ON_START, ctx);
                            return 0;
                        }))
                    )
                )
                .then(class_2170.method_9247(ON_PLAYER_JOIN)
                    .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("command", StringArgumentType.string())
                        .executes(ctx -> {
                            this.registerCommandRunner(StringArgumentType.getString(ctx, "command"), ON_PLAYER_JOIN);
                            ctx.getSource().method_9226(new class_2585("Command registed successfully: " + StringArgumentType.getString(ctx, "command")), true);
                            return 0;
                        }))
                    )
                    .then(class_2170.method_9247("list")
                        .executes(ctx -> {
                            ctx.getSource().method_9226(new class_2585("All commands that gets run when a player joins:"), false);
                            this.listCommandsOfType(ON_PLAYER_JOIN, ctx);
                            return 0;
                        })
                    )
                    .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("command", StringArgumentType.string())
                        .executes(ctx -> {
                            String commandToRemove = StringArgumentType.getString(ctx, "command");
                            this.removeCommandOfType(commandToRemove, ON_PLAYER_JOIN, ctx);
                            return 0;
                        }))
                    )
                )
                .then(class_2170.method_9247(ON_PLAYER_FIRST_JOIN)
                    .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("command", StringArgumentType.string())
                        .executes(ctx -> {
                            this.registerCommandRunner(StringArgumentType.getString(ctx, "command"), ON_PLAYER_FIRST_JOIN);
                            ctx.getSource().method_9226(new class_2585("Command registed successfully: " + StringArgumentType.getString(ctx, "command")), true);
                            return 0;
                        }))
                    )
                    .then(class_2170.method_9247("list")
                        .executes(ctx -> {
                            ctx.getSource().method_9226(new class_2585("All commands that gets run when a player first joins:"), false);
                            this.listCommandsOfType(ON_PLAYER_FIRST_JOIN, ctx);
                            return 0;
                        })
                    )
                    .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("command", StringArgumentType.string())
                        .executes(ctx -> {
                            String commandToRemove = StringArgumentType.getString(ctx, "command");
                            this.removeCommandOfType(commandToRemove, ON_PLAYER_FIRST_JOIN, ctx);
                            return 0;
                        }))
                    )
                )
            );
        });
    }

    /**
     * Sends one chat line per stored command of the given type; the read does not throw, so an
     * unreadable file lists nothing after the header line.
     */
    private void listCommandsOfType(String commandRunType, CommandContext<class_2168> context) {
        ArrayList<Map<String, String>> list = this.readCommandsFromFile(false);
        for (Map<String, String> m : list) {
            if (m.get("type").equalsIgnoreCase(commandRunType)) {
                context.getSource().method_9226(new class_2585(m.get("command")), false);
            }
        }
    }

    private void removeCommandOfType(String command, String commandRunType, CommandContext<class_2168> context) {
        // Reads with throwIfUnreadable true, so an unparseable file stops the removal before
        // writeArrayToFile can overwrite it; the file is rewritten even when nothing matched.
        ArrayList<Map<String, String>> list = this.readCommandsFromFile(true);
        for (int i = 0; i < list.size(); i++) {
            // Command text and type are both compared ignoring case, so removing "SAY hi" also
            // drops a stored "say hi".
            if (list.get(i).get("command").equalsIgnoreCase(command) && list.get(i).get("type").equalsIgnoreCase(commandRunType)) {
                list.remove(i);
                i--; //the next entry has moved into this index
            }
        }
        this.writeArrayToFile(list);
    }

    //registers a new commandrunner with the command and the type
    private void registerCommandRunner(String cmd, String type) {
        // Creating the file needs the config folder to exist; an IOException here is only printed
        // and the method carries on.
        if (!SAVE_FILE.exists()) {
            try {
                SAVE_FILE.createNewFile();
                System.out.println("Created new file");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // A newly created file is empty, Gson yields null for it, and readCommandsFromFile
            // turns that into an empty list, so the first add writes a one-entry array.
            ArrayList<Map<String, String>> savedCommands = this.readCommandsFromFile(true);
            Map<String, String> map = new HashMap<>();

            // These keys are the ones every reader of the list looks up.
            map.put("type", type);
            map.put("command", cmd);
            savedCommands.add(map);
            this.writeArrayToFile(savedCommands);
        } catch (Exception ex) {
            throw ex; //the command fails, so no success message is sent
        }
    }

    //writes the whole command list to the config file
    private void writeArrayToFile(ArrayList<Map<String, String>> list) {
        try {
            // Pretty printing keeps the file readable for hand edits; the whole file is replaced,
            // not appended to.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Writer writer = Files.newBufferedWriter(SAVE_FILE.toPath());

            gson.toJson(list, writer);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //replaces the "@" symbols with the player's uuid and the ":" symbols with the player name
    private String replacePlayerSymbols(String cmd, class_1657 player) {
        // For "give @j diamond", "@joined" fails at index 5 because "@j diam" differs from it,
        // then the "@j" pass matches and splices in player.method_5845(); scanning continues from
        // the same index over the inserted text.
        for (var sym : PLAYER_WHO_JOINED_SYMBOLS) {
            for (int i = 0; i < cmd.length(); i++) {
                // The length check keeps substring in range when a symbol would run past the end,
                // such as a lone "@" as the last character.
                if (cmd.charAt(i) == '@' && cmd.length() >= i + sym.length()
                    && cmd.substring(i, i + sym.length()).equalsIgnoreCase(sym)) {
                    cmd = cmd.substring(0, i) + player.method_5845() + cmd.substring(i + sym.length());
                }
            }
        }
        // Name placeholders are found the same way, ignoring case, and replaced with
        // player.method_5477().method_10851().
        for (var sym : PLAYER_WHO_JOINED_NAME_TEXT_SYMBOLS) {
            for (int i = 0; i < cmd.length(); i++) {
                if (cmd.charAt(i) == ':' && cmd.length() >= i + sym.length()
                    && cmd.substring(i, i + sym.length()).equalsIgnoreCase(sym)) {
                    cmd = cmd.substring(0, i) + player.method_5477().method_10851() + cmd.substring(i + sym.length());
                }
            }
        }
        return cmd;
    }

    private void runCommand(MinecraftServer server, String command) {
        server.method_3734().method_9249(server.method_3739(), command);
    }

    /**
     * Returns the parsed list, or a new empty one when the file is missing, empty, or unreadable
     * with throwIfUnreadable false; with it true, a read or parse error becomes an
     * IllegalStateException.
     */
    private ArrayList<Map<String, String>> readCommandsFromFile(boolean throwIfUnreadable) {
        if (SAVE_FILE.exists()) {
            try (Reader reader = Files.newBufferedReader(SAVE_FILE.toPath())) {
                Gson gson = new Gson();
                ArrayList<Map<String, String>> savedCommands = gson.fromJson(reader, ArrayList.class);
                if (savedCommands != null) {
                    return savedCommands;
                }
                return new ArrayList<>();
            } catch (Exception ex) {
                // A parse failure is printed and reads as an empty list, but add and remove stop
                // here, so they never write over the saved commands.
                ex.printStackTrace();
                if (throwIfUnreadable) {
                    throw new IllegalStateException("Could not read " + SAVE_FILE, ex);
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Fabric event fired by the mixin for each connecting player; the array-backed invoker calls
     * every registered listener in registration order.
     */
    public interface PlayerJoinCallback {
        Event<PlayerJoinCallback> EVENT = EventFactory.createArrayBacked(PlayerJoinCallback.class,
        (listeners) -> (server, player) -> {
            for (PlayerJoinCallback curr : listeners) {
                curr.joined(server, player);
            }
        });

        void joined(MinecraftServer server, class_1657 player);
    }

    /**
     * Same dispatch as PlayerJoinCallback, but the mixin fires it only when its stat check reads a
     * count below 1.
     */
    public interface PlayerFirstJoinCallback {
        Event<PlayerFirstJoinCallback> EVENT = EventFactory.createArrayBacked(PlayerFirstJoinCallback.class,
        (listeners) -> (server, player) -> {
            for (PlayerFirstJoinCallback curr : listeners) {
                curr.joinedFirstTime(server, player);
            }
        });

        void joinedFirstTime(MinecraftServer server, class_1657 player);
    }
}
