/*
 * Tracks which players are in combat through a map from player UUID to expiry time and a set of
 * opponents per player. Listeners start or refresh a tag with tag, and end one with
 * removeOpponent, removeTag or untag. Expiry is detected lazily by isTagged and by a global sweep
 * every 20 ticks that calls it. Each addition of a new tag or removal of an existing one notifies
 * the display, if one is set.
 */
package com.evlelio.combat;

import com.evlelio.EvleLio;
import com.evlelio.util.ConfigManager;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class CombatManager {

    private final EvleLio plugin;
    private final ConfigManager config;
    /**
     * Concurrent maps are used because the global sweep, the display tick and player-thread
     * listeners all read and remove entries.
     */
    private final Map<UUID, CombatTag> tags = new ConcurrentHashMap<>();
    /**
     * Each path that removes a tag also removes the player's opponent set.
     */
    private final Map<UUID, Set<UUID>> opponents = new ConcurrentHashMap<>();
    private CombatDisplay display;
    private ScheduledTask sweepTask;

    public CombatManager(EvleLio plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
    }

    public void setDisplay(CombatDisplay display) {
        this.display = display;
    }

    /** Tags the player and records the given opponent for them. */
    public void tag(Player player, UUID opponent) {
        // A concurrent key set ignores a repeated opponent; the tag itself is refreshed either
        // way.
        opponents.computeIfAbsent(player.getUniqueId(), k -> ConcurrentHashMap.newKeySet()).add(opponent);
        tag(player);
    }

    /** Drops the opponent from every tagged player; players left without opponents lose their tag. */
    public void removeOpponent(UUID opponent) {
        // E.g. if A fought B and C and B leaves, A keeps {C} and stays tagged; once C leaves too,
        // the set is empty and A loses the tag with the exit message.
        for (UUID uuid : tags.keySet()) {
            Set<UUID> set = opponents.get(uuid);
            if (set != null && set.remove(opponent) && set.isEmpty()) {
                opponents.remove(uuid);
                removeTag(uuid, true);
            }
        }
    }

    public void tag(Player player) {
        // Each hit restarts the full duration, e.g. with 15 s configured the tag expires 15000 ms
        // from now regardless of time left.
        long expires = System.currentTimeMillis() + getCombatDurationMillis();
        CombatTag previous = tags.put(player.getUniqueId(), new CombatTag(player.getUniqueId(), expires));
        // Only a new tag triggers the enter message and bar; a refresh just moves the expiry.
        if (previous == null && display != null) {
            display.onTagEnter(player);
        }
    }

    public boolean isTagged(Player player) {
        return isTagged(player.getUniqueId());
    }

    public boolean isTagged(UUID uuid) {
        CombatTag tag = tags.get(uuid);
        if (tag == null) return false;
        // An expired tag is removed when read, with the exit message; a fresh tag set meanwhile
        // stays.
        if (tag.expiresAt() <= System.currentTimeMillis()) {
            // Because CombatTag is a record, this removes only if the stored tag still has the
            // same expiry, so a refresh made meanwhile survives.
            if (tags.remove(uuid, tag)) {
                opponents.remove(uuid);
                if (display != null) display.onTagExit(uuid, true);
            }
            return false;
        }
        return true;
    }

    public long getRemainingMillis(UUID uuid) {
        CombatTag tag = tags.get(uuid);
        if (tag == null) return 0;
        return Math.max(0, tag.expiresAt() - System.currentTimeMillis());
    }

    public long getCombatDurationMillis() {
        // Multiplying by a long literal keeps the product in long arithmetic.
        return config.getCombatTimeSeconds() * 1000L;
    }

    /** Removes the tag immediately and removes the boss bar without sending an exit message. */
    public boolean untag(Player player) {
        UUID uuid = player.getUniqueId();
        opponents.remove(uuid);
        if (tags.remove(uuid) != null && display != null) {
            display.cleanupBossBarNow(uuid, player);
            return true;
        }
        return false;
    }

    /**
     * With sendExit false the chat message is skipped, but the boss bar is still cleaned up.
     */
    public void removeTag(UUID uuid, boolean sendExit) {
        opponents.remove(uuid);
        if (tags.remove(uuid) != null && display != null) {
            display.onTagExit(uuid, sendExit);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect tagging directly.
     */
    public Map<UUID, CombatTag> getTags() {
        return tags;
    }

    public void startSweep() {
        // First run after 20 ticks, then every 20 ticks; removing entries during this iteration is
        // allowed by ConcurrentHashMap's weakly consistent iterators.
        sweepTask = Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, task -> {
            long now = System.currentTimeMillis();
            for (CombatTag tag : tags.values()) {
                if (tag.expiresAt() <= now) {
                    // isTagged removes the expired tag with the exit message, unless a fresh one
                    // has replaced it.
                    isTagged(tag.uuid());
                }
            }
        }, 20L, 20L);
    }

    public void stopSweep() {
        if (sweepTask != null) {
            sweepTask.cancel();
            sweepTask = null;
        }
    }

    /**
     * Clears state without notifying the display, so boss bars must be cleared separately, as
     * onDisable does first.
     */
    public void clearAll() {
        tags.clear();
        opponents.clear();
    }
}
