/*
 * Drives the plug-in end to end with console lines and checks what each player receives, in order,
 * along with the data folder's files and the log. Each test starts a server with optional
 * config.yml lines, joins players, then sends hit, wait, chat, teleport, quit and kill lines. An
 * extra or reordered message therefore fails a test. ENTER and EXIT hold the colour-translated
 * default messages that several tests expect.
 */
package com.evlelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.Console;

/** One test for each job of the plug-in, played on the stand-in server's console. */
class JobsTest extends ServerTest {

    static final String ENTER = "chat: §cYou are in combat! Do not log out.";
    static final String EXIT = "chat: §aYou are no longer in combat.";

    @Test
    void startWritesSettingsAndStopClearsBarsAndSavesPunishments() throws Exception {
        // Collects the plug-in's log messages through a handler on the shared EvleLio logger. The
        // handler is removed in finally so that it does not outlive this test.
        List<String> log = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger.getLogger("EvleLio").addHandler(handler);
        try {
            start("boss-bar-enabled: true");
            assertTrue(data("messages.yml").isFile());
            run("join Alice", "join Bob", "hit Alice Bob", "wait 1", "stop");
        } finally {
            Logger.getLogger("EvleLio").removeHandler(handler);
        }
        // Index 2 comes after the enter message and the shown bar, so stopping the server must
        // take the bar away.
        assertEquals("boss bar removed", player("Alice").getReceived().get(2));
        assertTrue(data("punishments.yml").isFile());
        // The first log line must carry a three-part version, and the next assertion allows only
        // that line and the disable line.
        assertTrue(log.get(0).matches("EvleLio v\\d+\\.\\d+\\.\\d+ enabled\\."), log.get(0));
        assertEquals(List.of(log.get(0), "EvleLio disabled."), log);
    }

    @Test
    void hitTagsBothOnceWithBossBar() throws Exception {
        // NOPE is no colour, so the shown bar uses RED, while the valid style and the translated
        // title are kept.
        start("boss-bar-enabled: true", "boss-bar-color: NOPE", "boss-bar-style: SEGMENTED_6", "boss-bar-title: '&eFight'");
        run("join Alice", "join Bob", "hit Alice Bob", "wait 1", "hit Bob Alice", "wait 1");
        for (String name : List.of("Alice", "Bob")) {
            // Each player gets one enter message and one bar even though both hit, so hitting
            // someone who is already tagged sends nothing new.
            assertEquals(List.of(ENTER, "boss bar shown: §eFight (RED, SEGMENTED_6)"), player(name).getReceived());
        }
    }

    @Test
    void countdownShowsSecondsRoundedUpAndProgress() throws Exception {
        start("boss-bar-enabled: true");
        run("join Alice", "join Bob", "hit Alice Bob", "wait 11");
        // About 9.5 s are left: rounded up, that shows 10.
        assertEquals(List.of("action bar: §cCombat: §f10s"), actionBars(player("Alice")));
        List<String> received = player("Alice").getReceived();
        // The last line must be a progress update, and the exclusive bounds reject both a full bar
        // and one that has dropped far.
        double progress = Double.parseDouble(received.get(received.size() - 1).replace("boss bar progress: ", ""));
        assertTrue(progress > 0.9 && progress < 1, "progress " + progress);
    }

    @Test
    void tagRunsOutWithExitMessage() throws Exception {
        start("combat-time-seconds: 5", "boss-bar-enabled: true");
        // Once the five-second tag has ended, /spawn is no longer blocked and reaches the server,
        // which knows no such command. The exit message must come before the bar removal.
        run("join Alice", "join Bob", "hit Alice Bob", "wait 102", "chat Alice /spawn");
        List<String> received = player("Alice").getReceived();
        assertEquals(List.of(EXIT, "boss bar removed", "chat: Unknown command"), received.subList(received.size() - 3, received.size()));
    }

    @Test
    void taggedPlayerCannotUseBlockedCommands() throws Exception {
        start();
        // Bob tries /spawn before he is tagged. /msg is not blocked, and /minecraft:spawn is
        // refused under the name spawn, so the namespace prefix is dropped before the check.
        run("join Alice", "join Bob", "chat Bob /spawn", "hit Alice Bob", "chat Alice /spawn", "chat Alice /msg Bob hi",
                "chat Alice /minecraft:spawn");
        assertEquals(List.of("chat: Unknown command"), player("Bob").getReceived());
        String blocked = "chat: §cYou cannot use /spawn while in combat.";
        assertEquals(List.of(blocked, "chat: Unknown command", blocked), player("Alice").getReceived());
    }

    @Test
    void taggedPlayerCannotUseBlockedTeleports() throws Exception {
        start();
        // Of the two causes, only the ender pearl draws the refusal; the command teleport passes
        // with no message.
        run("join Alice", "join Bob", "hit Alice Bob", "teleport Alice ender_pearl", "teleport Alice command");
        assertEquals(List.of("chat: §cYou cannot teleport that way while in combat."), player("Alice").getReceived());
    }

    @Test
    void quitInCombatIsRecordedAndFreesTheOpponent() throws Exception {
        start();
        run("join Alice", "join Bob");
        // Alice is held before she quits, because player() finds online players only and gives
        // null afterwards.
        Player alice = player("Alice");
        run("hit Alice Bob", "wait 1", "quit Alice", "wait 1");
        assertEquals(List.of(alice.getUniqueId().toString()),
                YamlConfiguration.loadConfiguration(data("punishments.yml")).getStringList("punished"));
        // Bob loses his tag, with EXIT, as soon as his only opponent has left.
        assertEquals(List.of(ENTER, EXIT), player("Bob").getReceived());
    }

    @Test
    void recordedPlayerIsKilledOnReturnAfterRestart() throws Exception {
        start();
        run("join Alice", "join Bob", "hit Alice Bob", "quit Alice", "stop");
        // A new Console on the same folder acts as a restart, so the record has to come back from
        // punishments.yml.
        console = new Console(folder);
        run("join Alice", "wait 103");
        List<String> expected = new ArrayList<>(List.of("chat: §cYou logged out during combat and have been killed.", "died", "respawned"));
        // The kill notice stays on the action bar for ten lines and is then cleared with an empty
        // one.
        expected.addAll(Collections.nCopies(10, "action bar: §cKilled for logging out in combat"));
        expected.add("action bar: ");
        assertEquals(expected, player("Alice").getReceived());
        assertEquals(List.of(), YamlConfiguration.loadConfiguration(data("punishments.yml")).getStringList("punished"));
    }

    @Test
    void deathUntagsWithoutExitMessage() throws Exception {
        start("boss-bar-enabled: true");
        run("join Alice", "join Bob", "hit Alice Bob", "wait 1", "kill Alice", "chat Alice /spawn");
        assertEquals(List.of(ENTER, "boss bar shown: §cYou are in combat! (RED, SOLID)", "died", "boss bar removed",
                "chat: Unknown command"), player("Alice").getReceived());
        // Dying before the bar is made leaves no bar.
        run("join Carol", "hit Carol Bob", "kill Carol", "wait 1");
        // ENTER arrives after "died", so the enter message goes out on a later tick than the hit
        // and the death does not withhold it.
        assertEquals(List.of("died", ENTER), player("Carol").getReceived());
    }

    @Test
    void reloadCommandNeedsPermissionAndCompletes() throws Exception {
        start();
        run("join Alice", "join Bob", "perm Alice evlelio.reload");
        // The wording is changed on disk after start, so only a reload can bring it into the
        // success message.
        write("messages.yml", Files.readString(data("messages.yml").toPath()).replace("EvleLio reloaded", "Now reloaded"));
        run("chat Alice /evlelio reload", "chat Bob /evlelio reload", "chat Bob /evlelio", "chat Bob /evlelio nope");
        assertEquals(List.of("chat: §aNow reloaded config.yml and messages.yml."), player("Alice").getReceived());
        String usage = "chat: §eUsage: /evlelio reload";
        assertEquals(List.of("chat: §cYou do not have permission to do that.", usage, usage), player("Bob").getReceived());
        assertEquals(List.of("reload"), console.getServer().tabComplete(player("Bob"), "evlelio "));
    }

    @Test
    void settingsFilesAreCompletedClampedAndUpgraded() throws Exception {
        // This messages.yml has no message-version, so it is kept as messages.yml.old and replaced
        // by the default file.
        write("messages.yml", "combat-enter: '&2Old wording'\n");
        start("combat-time-seconds: 2");
        assertEquals("&cYou are in combat!", YamlConfiguration.loadConfiguration(data("config.yml")).getString("boss-bar-title"));
        assertTrue(Files.readString(data("messages.yml.old").toPath()).contains("Old wording"));
        assertEquals("§cMissing message: nope", plugin().getMessageManager().get("nope"));
        run("join Alice", "join Bob", "hit Alice Bob", "wait 11");
        // Two seconds are kept at five.
        assertEquals(List.of(ENTER, "action bar: §cCombat: §f5s"), player("Alice").getReceived());
    }
}
