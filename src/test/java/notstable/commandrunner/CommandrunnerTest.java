/*
 * Runs the Commandrunner mod end to end through the launcher stub. Mods load once per JVM, and
 * each test starts a fresh server with no config file and standard output captured. Each test then
 * feeds console lines through console() and compares the lines that were printed. The config file
 * persists across startServer calls within a test, which is how a second server picks up stored
 * commands.
 */
package notstable.commandrunner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.ServerLauncher;
import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandrunnerTest {
    private static final Path FILE = Path.of("config/CommandRunner.json");
    /**
     * This is the same offline UUID that the player stub derives for Alice. The stub encodes the
     * name as UTF-8 while this line uses the default charset, and the two agree for this ASCII
     * name.
     */
    private static final String ALICE_UUID = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes()).toString();
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private MinecraftServer server;

    @BeforeAll
    static void loadMod() throws Exception {
        ServerLauncher.loadMods();
    }

    @BeforeEach
    void startServer() throws Exception {
        // Deleting the file gives every test an empty command store. Listeners registered on the
        // static events stay for the whole JVM.
        Files.deleteIfExists(FILE);
        // Output is redirected before the server starts, so start-time output lands in the buffer
        // too.
        System.setOut(new PrintStream(printed, true));
        server = ServerLauncher.startServer();
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(stdout);
    }

    /** Feeds console lines to the server and gives what it printed since the last call. */
    private List<String> console(String... lines) throws Exception {
        for (String line : lines) {
            ServerLauncher.handleLine(server, line);
        }
        List<String> out = printed.toString().lines().toList();
        // Resetting the buffer means the next call returns only what its own lines printed.
        printed.reset();
        return out;
    }

    @Test
    void startCommandsRunOnceServerHasStarted() throws Exception {
        console("registerCommand onStart add \"say Server is up\"", "registerCommand onPlayerJoin add \"say Hi\"");
        assertTrue(Files.isDirectory(Path.of("config")));
        // A second server fires SERVER_STARTED again, so only now do the stored onStart commands
        // run. The onPlayerJoin command prints nothing here because no one joins.
        server = ServerLauncher.startServer();
        assertEquals(List.of("[Server] Server is up"), console());
    }

    @Test
    void joinCommandsReplacePlayerSymbols() throws Exception {
        console("registerCommand onPlayerJoin add \"say :p: :Player: :NAME: :playerName: @J @Joined.\"");
        assertEquals(List.of("[Server] Alice Alice Alice Alice " + ALICE_UUID + " " + ALICE_UUID + "."), console("join Alice"));
    }

    @Test
    void firstJoinCommandsRunAfterJoinCommandsUntilThePlayerHasLeft() throws Exception {
        console("registerCommand onPlayerFirstJoin add \"say First :p:\"", "registerCommand onPlayerJoin add \"say Welcome :p:\"");
        assertEquals(List.of("[Server] Welcome Alice", "[Server] First Alice"), console("join Alice"));
        // Leaving raises the leave-game stat kept by the player manager for the life of the
        // server. The second join is therefore no longer treated as a first join.
        assertEquals(List.of("[Server] Welcome Alice"), console("leave Alice", "join Alice"));
    }

    @Test
    void joinEventsCallEveryListenerInOrder() throws Exception {
        List<String> calls = new ArrayList<>();
        // These listeners remain registered after this test, because the events are static. They
        // only append to this test's local list.
        Commandrunner.PlayerJoinCallback.EVENT.register((s, player) -> calls.add("join 1"));
        Commandrunner.PlayerJoinCallback.EVENT.register((s, player) -> calls.add("join 2"));
        Commandrunner.PlayerFirstJoinCallback.EVENT.register((s, player) -> calls.add("first"));
        console("join Bob");
        assertEquals(List.of("join 1", "join 2", "first"), calls);
    }

    @Test
    void addCreatesTheFileAndReplies() throws Exception {
        assertEquals(List.of("Created new file", "Command registed successfully: say Hello there"),
            console("registerCommand onPlayerFirstJoin add \"say Hello there\""));
        String json = Files.readString(FILE);
        assertTrue(json.contains("\"type\": \"onPlayerFirstJoin\"") && json.contains("\"command\": \"say Hello there\""), json);
    }

    @Test
    void listGivesTheHeaderThenThatTypesCommands() throws Exception {
        console("registerCommand onStart add \"say a\"", "registerCommand onPlayerJoin add \"say b\"", "registerCommand onStart add \"say c\"");
        assertEquals(List.of("All commands that gets run when server starts:", "say a", "say c"), console("registerCommand onStart list"));
    }

    @Test
    void removeDropsEveryMatchOfThatTypeIgnoringCase() throws Exception {
        console("registerCommand onStart add \"say a\"", "registerCommand onStart add \"SAY A\"", "registerCommand onPlayerJoin add \"say a\"");
        // The empty list shows that a successful remove prints nothing. The onPlayerJoin entry
        // with the same text survives.
        assertEquals(List.of(), console("registerCommand onStart remove \"Say A\""));
        assertEquals(List.of("All commands that gets run when server starts:"), console("registerCommand onStart list"));
        assertEquals(List.of("All commands that gets run when a player joins:", "say a"), console("registerCommand onPlayerJoin list"));
    }

    @Test
    void refusedCommandsStoreNothing() throws Exception {
        // A level-3 source is refused registerCommand, so the dispatcher reports the command as
        // unknown.
        server.method_3734().method_9249(new class_2168("Steve", 3), "registerCommand onStart add \"say x\"");
        assertEquals(List.of("Unknown or incomplete command: registerCommand onStart add \"say x\""), console());
        assertEquals(List.of("Unknown or incomplete command: registerCommand onStart add"), console("registerCommand onStart add"));
        assertFalse(Files.exists(FILE));
    }

    @Test
    void invalidFileRunsNothingAndIsKeptByAddAndRemove() throws Exception {
        // The broken file is written before startServer so that the new server reads it.
        Files.writeString(FILE, "{not json");
        server = ServerLauncher.startServer();
        assertEquals(List.of(), console("join Alice"));
        String failed = "An unexpected error occurred trying to execute that command";
        assertEquals(List.of(failed, failed), console("registerCommand onStart add \"say up\"", "registerCommand onStart remove up"));
        assertEquals("{not json", Files.readString(FILE));
    }
}
