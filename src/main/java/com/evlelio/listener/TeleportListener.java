/*
 * Cancels teleports of combat-tagged players whose cause is in the configured blocked list, with
 * an optional chat notice.
 */
package com.evlelio.listener;

import com.evlelio.combat.CombatManager;
import com.evlelio.util.ConfigManager;
import com.evlelio.util.MessageManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

public final class TeleportListener implements Listener {

    private final CombatManager combat;
    private final ConfigManager config;
    private final MessageManager messages;

    public TeleportListener(CombatManager combat, ConfigManager config, MessageManager messages) {
        this.combat = combat;
        this.config = config;
        this.messages = messages;
    }

    /**
     * HIGHEST lets lower-priority handlers run first, so this listener's cancel is among the last
     * decisions made.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        if (!combat.isTagged(player)) return;

        // The enum name is lowercased to match ConfigManager's lowercased list, so ENDER_PEARL
        // matches an entry written as ender_pearl or Ender_Pearl.
        String cause = event.getCause().name().toLowerCase();
        if (!config.getBlockedTeleportCauses().contains(cause)) return;

        event.setCancelled(true);
        if (config.isChatMessagesEnabled()) {
            player.sendMessage(messages.get("teleport-blocked-cause"));
        }
    }
}
