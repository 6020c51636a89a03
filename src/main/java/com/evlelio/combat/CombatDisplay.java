/*
 * Shows combat status to tagged players through chat messages on entering and leaving combat, a
 * per-player boss bar, and an action-bar countdown. CombatManager calls onTagEnter and onTagExit
 * as tags change, and a global task every 10 ticks reads its tag map and remaining times. Work
 * that touches a player is scheduled on that player's own scheduler. The boss-bar map is therefore
 * shared between the global thread and player threads.
 */
package com.evlelio.combat;

import com.evlelio.EvleLio;
import com.evlelio.util.ColorUtil;
import com.evlelio.util.ConfigManager;
import com.evlelio.util.MessageManager;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public final class CombatDisplay {

    private final EvleLio plugin;
    private final ConfigManager config;
    private final MessageManager messages;
    private final CombatManager combat;
    /**
     * Holds one bar per tagged player; entries are added only by the scheduled task in onTagEnter
     * and removed by the cleanup methods and clearAll.
     */
    private final Map<UUID, BossBar> bossBars = new ConcurrentHashMap<>();
    private ScheduledTask tickTask;

    public CombatDisplay(EvleLio plugin, ConfigManager config, MessageManager messages, CombatManager combat) {
        this.plugin = plugin;
        this.config = config;
        this.messages = messages;
        this.combat = combat;
    }

    public void onTagEnter(Player player) {
        // The null third argument means nothing runs if the player entity is retired before the
        // task executes.
        player.getScheduler().run(plugin, task -> {
            if (player.isOnline() && config.isChatMessagesEnabled()) {
                player.sendMessage(messages.get("combat-enter"));
            }
        }, null);

        if (config.isBossBarEnabled()) {
            // If the player has left, lost the tag or already has a bar before this runs, no bar is
            // created or stored.
            player.getScheduler().run(plugin, task -> {
                if (!player.isOnline() || !combat.isTagged(player)) return;
                if (bossBars.containsKey(player.getUniqueId())) return;
                BossBar bar = createBossBar();
                bar.addPlayer(player);
                bossBars.put(player.getUniqueId(), bar);
            }, null);
        }
    }

    public void onTagExit(UUID uuid, boolean sendExit) {
        Player player = Bukkit.getPlayer(uuid);
        if (sendExit && player != null && player.isOnline()) {
            player.getScheduler().run(plugin, task -> {
                if (player.isOnline() && config.isChatMessagesEnabled()) {
                    player.sendMessage(messages.get("combat-exit"));
                }
            }, null);
        }
        cleanupBossBar(uuid, player);
    }

    /**
     * Removing from the map first means only one caller gets the bar; an online player is detached
     * on their own thread, while for anyone else the bar drops all viewers directly.
     */
    public void cleanupBossBar(UUID uuid, Player player) {
        BossBar bar = bossBars.remove(uuid);
        if (bar == null) return;
        if (player != null && player.isOnline()) {
            player.getScheduler().run(plugin, task -> bar.removePlayer(player), null);
        } else {
            bar.removeAll();
        }
    }

    /**
     * Unlike cleanupBossBar, the bar is detached on the calling thread instead of being scheduled,
     * and player must be non-null.
     */
    public void cleanupBossBarNow(UUID uuid, Player player) {
        BossBar bar = bossBars.remove(uuid);
        if (bar == null) return;
        bar.removePlayer(player);
    }

    public void startTask() {
        // First run after 10 ticks, then every 10 ticks.
        tickTask = Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, task -> tick(), 10L, 10L);
    }

    private void tick() {
        // The tag map is the live map from CombatManager, so this iterates it without copying.
        if (combat.getTags().isEmpty()) return;

        long duration = combat.getCombatDurationMillis();

        for (UUID uuid : combat.getTags().keySet()) {
            Player player = Bukkit.getPlayer(uuid);
            if (player == null || !player.isOnline()) continue;

            long remaining = combat.getRemainingMillis(uuid);
            if (remaining <= 0) continue;

            // Rounds up so the countdown never shows 0 while tagged, e.g. 4200 ms gives 5 and 1 ms
            // gives 1.
            int seconds = (int) Math.ceil(remaining / 1000.0);
            String actionBar = messages.get("action-bar-format", "seconds", String.valueOf(seconds));
            // The bar is read here on the global thread; if onTagEnter's task has not created it
            // yet, this tick updates only the action bar.
            BossBar bossBar = bossBars.get(uuid);

            player.getScheduler().run(plugin, task -> {
                // The tag may have ended between scheduling and running, and isTagged also removes
                // it here if it has expired.
                if (!player.isOnline() || !combat.isTagged(uuid)) return;

                if (config.isActionBarEnabled()) {
                    player.sendActionBar(actionBar);
                }
                if (bossBar != null && config.isBossBarEnabled()) {
                    // Clamped to 0..1, e.g. 7500 ms left of 15000 gives 0.5; if the configured
                    // duration was lowered after tagging, a ratio above 1 becomes 1.
                    float progress = (float) Math.max(0, Math.min(1, (double) remaining / duration));
                    bossBar.setProgress(progress);
                }
            }, null);
        }
    }

    private BossBar createBossBar() {
        String title = ColorUtil.translate(config.getBossBarTitle());
        BossBar bar = Bukkit.createBossBar(title, parseColor(config.getBossBarColor()),
                parseStyle(config.getBossBarStyle()));
        bar.setVisible(true);
        return bar;
    }

    private BarColor parseColor(String value) {
        // A null or unknown name throws, caught by the broad catch, and falls back to RED.
        try { return BarColor.valueOf(value); } catch (Exception e) { return BarColor.RED; }
    }

    private BarStyle parseStyle(String value) {
        try { return BarStyle.valueOf(value); } catch (Exception e) { return BarStyle.SOLID; }
    }

    public void stopTask() {
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
    }

    /**
     * Every bar loses all viewers on the calling thread before the map is emptied.
     */
    public void clearAll() {
        for (BossBar bar : bossBars.values()) {
            bar.removeAll();
        }
        bossBars.clear();
    }
}
