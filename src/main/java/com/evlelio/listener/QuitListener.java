/*
 * Decides on quit whether a player is flagged for punishment. Only a player whom untag reports as
 * tagged, and who lacks the bypass permission, is passed to punish; JoinListener acts on that flag
 * at the next join.
 */
package com.evlelio.listener;

import com.evlelio.combat.CombatManager;
import com.evlelio.combat.PunishmentManager;
import com.evlelio.util.ConfigManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public final class QuitListener implements Listener {

    private static final String BYPASS_PUNISH = "evlelio.bypass.punish";

    private final CombatManager combat;
    private final PunishmentManager punishments;
    private final ConfigManager config;

    public QuitListener(CombatManager combat, PunishmentManager punishments, ConfigManager config) {
        this.combat = combat;
        this.punishments = punishments;
        this.config = config;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Runs before untag and whatever the quitter's own tag state, so opponents are handled
        // even when the quitter is not punished.
        if (config.isClearTagOnOpponentLogout()) {
            combat.removeOpponent(player.getUniqueId());
        }

        if (!combat.untag(player)) return;
        if (player.hasPermission(BYPASS_PUNISH)) return;

        punishments.punish(player.getUniqueId());
    }
}
