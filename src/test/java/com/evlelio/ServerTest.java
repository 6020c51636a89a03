package com.evlelio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the plug-in on the stand-in server, from its plugin.yml, in a fresh server folder, and
 * drives it with console lines.
 */
abstract class ServerTest {

    @TempDir
    File folder;
    Console console;

    /** Starts the server, with a config.yml of the given lines when there are any. */
    void start(String... configLines) throws Exception {
        if (configLines.length > 0) write("config.yml", String.join("\n", configLines));
        console = new Console(folder);
    }

    @AfterEach
    void stop() {
        if (console != null) console.run("stop");
    }

    void run(String... lines) {
        for (String line : lines) console.run(line);
    }

    Player player(String name) {
        return console.getServer().getPlayer(name);
    }

    EvleLio plugin() {
        return (EvleLio) console.getServer().getPlugin();
    }

    File data(String name) {
        return new File(folder, "plugins/EvleLio/" + name);
    }

    void write(String name, String text) throws IOException {
        data(name).getParentFile().mkdirs();
        Files.writeString(data(name).toPath(), text);
    }

    static List<String> actionBars(Player player) {
        return player.getReceived().stream().filter(line -> line.startsWith("action bar")).toList();
    }
}
