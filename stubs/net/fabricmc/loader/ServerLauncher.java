// Stand-in for the mod loader's server launch and the game's console: loads the mods that
// fabric.mod.json files describe, weaves plainly (calls each mixin handler injected at the TAIL of
// onPlayerConnect after it), starts the server and reads console lines from standard input.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2535;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ServerLauncher {
    private static List<Method> joinHandlers;

    public static void main(String[] args) throws Exception {
        loadMods();
        MinecraftServer server = startServer();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = console.readLine(); line != null; line = console.readLine()) {
            handleLine(server, line);
        }
    }

    /** Loads the mods, once per JVM since their events are global. */
    public static synchronized void loadMods() throws Exception {
        if (joinHandlers != null) {
            return;
        }
        joinHandlers = new ArrayList<>();
        Files.createDirectories(Path.of("config"));
        ClassLoader loader = ServerLauncher.class.getClassLoader();
        for (URL descriptor : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject mod = readJson(descriptor);
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                collectJoinHandlers(readJson(loader.getResource(config.getAsString())));
            }
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
            }
        }
    }

    private static JsonObject readJson(URL url) throws IOException {
        return JsonParser.parseReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void collectJoinHandlers(JsonObject config) throws ClassNotFoundException {
        String mixinPackage = config.get("package").getAsString();
        for (JsonElement mixin : config.getAsJsonArray("mixins")) {
            for (Method method : Class.forName(mixinPackage + "." + mixin.getAsString()).getDeclaredMethods()) {
                Inject inject = method.getAnnotation(Inject.class);
                // Only handlers injected at the TAIL of onPlayerConnect are collected. Mixin
                // itself weaves every injector into its target class.
                if (inject != null && Arrays.asList(inject.method()).contains("onPlayerConnect")
                        && Arrays.stream(inject.at()).map(At::value).anyMatch("TAIL"::equals)) {
                    method.setAccessible(true);
                    joinHandlers.add(method);
                }
            }
        }
    }

    public static MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer();
        server.start();
        return server;
    }

    /** Runs one console line: `join <name>`, `leave <name>`, or a command run as the server. */
    public static void handleLine(MinecraftServer server, String line) throws ReflectiveOperationException {
        String[] words = line.split(" ", 2);
        if (words.length == 2 && words[0].equals("join")) {
            class_2535 connection = new class_2535();
            class_3222 player = new class_3222(server, words[1]);
            server.getPlayerManager().onPlayerConnect(connection, player);
            for (Method handler : joinHandlers) {
                // Each handler runs on a fresh instance of its mixin class. In a woven mixin, the
                // handler runs on the player manager itself, so here `this` is not the target.
                Object mixin = handler.getDeclaringClass().getConstructor().newInstance();
                handler.invoke(mixin, connection, player, new CallbackInfo("onPlayerConnect", handler.getAnnotation(Inject.class).cancellable()));
            }
        } else if (words.length == 2 && words[0].equals("leave")) {
            server.getPlayerManager().disconnect(words[1]);
        } else {
            server.method_3734().method_9249(server.method_3739(), line);
        }
    }
}
