/*
 * Ends a player's combat tag on death. When a punishment kill was marked for that player, it also
 * respawns them at once and shows a death-screen message on their action bar for a short time. It
 * relies on JoinListener calling markTitle before the kill, so that consumeTitle here returns
 * true.
 */
package com.evlelio.listener;

import com.evlelio.EvleLio;
import com.evlelio.combat.CombatManager;
import com.evlelio.combat.PunishmentManager;
import com.evlelio.util.MessageManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public final class DeathListener implements Listener {

    /**
     * With a 10-tick period and a 2-tick start delay, the bar is sent on runs 0 to 9 and cleared
     * on run 10, about 102 ticks after the death.
     */
    private static final int BAR_SENDS = 10;
    private static final int BAR_PERIOD = 10;

    private final EvleLio plugin;
    private final CombatManager combat;
    private final PunishmentManager punishments;
    private final MessageManager messages;

    public DeathListener(EvleLio plugin, CombatManager combat,
                         PunishmentManager punishments, MessageManager messages) {
        this.plugin = plugin;
        this.combat = combat;
        this.punishments = punishments;
        this.messages = messages;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getPlayer();
        combat.untag(player);

        if (!punishments.consumeTitle(player.getUniqueId())) return;

        player.spigot().respawn();

        final String bar = messages.get("death-screen-actionbar");
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must count its own runs.
        final int[] sends = {0};

        // Repeat the action bar a fixed number of times, then clear it
        player.getScheduler().runAtFixedRate(plugin, task -> {
            if (!player.isOnline()) {
                task.cancel();
                return;
            }
            if (sends[0] < BAR_SENDS) {
                player.sendActionBar(bar);
            } else {
                player.sendActionBar("");
                task.cancel();
            }
            sends[0]++;
        }, () -> {}, 2L, BAR_PERIOD);
    }
}
