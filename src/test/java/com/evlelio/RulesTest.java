/*
 * Checks edge cases beneath the plug-in's jobs on the same console-driven server. It covers how a
 * command label is read, how settings are clamped and cleaned, when messages.yml is kept, how a
 * bad punishment entry is handled, and how a tag outlives one opponent's quit.
 */
package com.evlelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evlelio.util.ConfigManager;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on, where a fault would hide. */
class RulesTest extends ServerTest {

    @Test
    void commandLabelIsTheFirstWordWithoutSlashesOrCase() throws Exception {
        start();
        // Leading spaces, upper case, a doubled slash and trailing arguments still yield spawn and
        // home, while a bare slash gives an empty label that is not blocked.
        run("join Alice", "join Bob", "hit Alice Bob", "chat Alice   /SPAWN", "chat Alice //Home x", "chat Alice /");
        assertEquals(List.of("chat: §cYou cannot use /spawn while in combat.", "chat: §cYou cannot use /home while in combat.",
                "chat: Unknown command"), player("Alice").getReceived());
    }

    @Test
    void configIsClampedAboveAndListsAreCleaned() throws Exception {
        // 600 is cut to the ceiling of 300, and the causes are trimmed, lower-cased and stripped
        // of blank entries.
        start("combat-time-seconds: 600", "blocked-teleport-causes: [' Ender_Pearl ', '  ', '']");
        ConfigManager config = new ConfigManager(plugin());
        assertEquals(300, config.getCombatTimeSeconds());
        assertEquals(List.of("ender_pearl"), config.getBlockedTeleportCauses());
    }

    @Test
    void currentMessagesKeepTheirWordingAndGainMissingKeys() throws Exception {
        // message-version 1 counts as current, so the file is neither moved nor reworded and only
        // gains the missing keys.
        write("messages.yml", "message-version: 1\ncombat-enter: '&2Mine'\n");
        start();
        assertEquals("§2Mine", plugin().getMessageManager().get("combat-enter"));
        assertEquals("§aYou are no longer in combat.", plugin().getMessageManager().get("combat-exit"));
        assertFalse(data("messages.yml.old").exists());
        assertTrue(Files.readString(data("messages.yml").toPath()).contains("combat-exit"));
    }

    @Test
    void malformedPunishmentIsSkippedAndTheRestKept() throws Exception {
        // The test relies on this Player having the same UUID as the Alice who joins later, and
        // the bad line before it must not stop her record from loading.
        write("punishments.yml", "punished:\n- not-a-uuid\n- " + new Player("Alice").getUniqueId() + "\n");
        start();
        run("join Alice");
        assertEquals(List.of("chat: §cYou logged out during combat and have been killed."), player("Alice").getReceived());
    }

    @Test
    void opponentQuitKeepsTagWhileAnotherRemainsAndBypassIsNotRecorded() throws Exception {
        start();
        // Carol's quit neither frees Bob, who is still tagged by Alice, nor creates
        // punishments.yml, because Carol holds the bypass permission.
        run("join Alice", "join Bob", "join Carol", "perm Carol evlelio.bypass.punish",
                "hit Alice Bob", "hit Carol Bob", "quit Carol", "wait 1", "chat Bob /spawn");
        List<String> received = player("Bob").getReceived();
        assertEquals("chat: §cYou cannot use /spawn while in combat.", received.get(received.size() - 1));
        assertFalse(data("punishments.yml").exists());
    }
}
