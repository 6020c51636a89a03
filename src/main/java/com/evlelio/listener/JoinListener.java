/*
 * Carries out a pending quit punishment when the player next joins. The flag is cleared, an
 * optional chat notice is sent, and one tick later the player is killed.
 */
package com.evlelio.listener;

import com.evlelio.EvleLio;
import com.evlelio.combat.PunishmentManager;
import com.evlelio.util.ConfigManager;
import com.evlelio.util.MessageManager;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public final class JoinListener implements Listener {

    private final EvleLio plugin;
    private final PunishmentManager punishments;
    private final ConfigManager config;
    private final MessageManager messages;

    public JoinListener(EvleLio plugin, PunishmentManager punishments,
                        ConfigManager config, MessageManager messages) {
        this.plugin = plugin;
        this.punishments = punishments;
        this.config = config;
        this.messages = messages;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        if (!punishments.isPunished(uuid)) return;

        // Clearing the flag first means a later join finds no flag and is not punished again.
        punishments.clear(uuid);
        if (config.isChatMessagesEnabled()) {
            player.sendMessage(messages.get("punished"));
        }
        player.getScheduler().runDelayed(plugin, task -> {
            if (player.isOnline()) {
                // The mark is set before setHealth so that DeathListener's consumeTitle finds it
                // when this death is handled, and so does the respawn and the action bar.
                punishments.markTitle(uuid);
                player.setHealth(0.0);
            }
        }, () -> {}, 1L);
    }
}
