/*
 * Cancels slash commands from combat-tagged players when the command's label is in the configured
 * blocked list, and can tell the player which label was blocked. The tag state and the blocked
 * list are read fresh on each event, so a config reload applies from the next command.
 */
package com.evlelio.listener;

import com.evlelio.combat.CombatManager;
import com.evlelio.util.ConfigManager;
import com.evlelio.util.MessageManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public final class CommandListener implements Listener {

    private final CombatManager combat;
    private final ConfigManager config;
    private final MessageManager messages;

    public CommandListener(CombatManager combat, ConfigManager config, MessageManager messages) {
        this.combat = combat;
        this.config = config;
        this.messages = messages;
    }

    /**
     * HIGHEST priority runs this handler after lower-priority ones, so its cancel decision comes
     * late in the chain.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        if (!combat.isTagged(player)) return;

        String message = event.getMessage().stripLeading();
        // Once leading whitespace is dropped, a line that does not start with a slash is not a
        // command and passes through untouched.
        if (message.isEmpty() || message.charAt(0) != '/') return;

        // First word with its slashes and namespace removed, lowercased to match the lowercased
        // config list: "//TP home" and "/minecraft:tp" give "tp".
        String label = message.substring(1).split(" ")[0].replaceAll("^/+", "").toLowerCase();
        label = label.substring(label.indexOf(':') + 1);
        if (!config.getBlockedCommands().contains(label)) return;

        event.setCancelled(true);
        if (config.isChatMessagesEnabled()) {
            player.sendMessage(messages.get("teleport-blocked-command", "command", label));
        }
    }
}
