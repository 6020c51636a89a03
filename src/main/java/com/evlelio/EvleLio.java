/*
 * Wires the combat-tag plugin together on enable. It builds the config, message, punishment,
 * combat and display managers and links the display back into the combat manager. It then starts
 * the display tick and the expiry sweep, registers six listeners and binds the command. On disable
 * it stops both repeating tasks, clears their state and writes punished players to disk.
 */
package com.evlelio;

import com.evlelio.combat.CombatDisplay;
import com.evlelio.combat.CombatManager;
import com.evlelio.combat.PunishmentManager;
import com.evlelio.command.EvleLioCommand;
import com.evlelio.listener.CombatListener;
import com.evlelio.listener.CommandListener;
import com.evlelio.listener.DeathListener;
import com.evlelio.listener.JoinListener;
import com.evlelio.listener.QuitListener;
import com.evlelio.listener.TeleportListener;
import com.evlelio.util.ConfigManager;
import com.evlelio.util.MessageManager;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class EvleLio extends JavaPlugin {

    private ConfigManager configManager;
    private MessageManager messageManager;
    private PunishmentManager punishmentManager;
    private CombatManager combatManager;
    private CombatDisplay combatDisplay;

    @Override
    public void onEnable() {
        // ConfigManager and MessageManager are built first because every later component takes one
        // or both in its constructor.
        this.configManager = new ConfigManager(this);
        this.messageManager = new MessageManager(this);
        this.punishmentManager = new PunishmentManager(this);
        this.combatManager = new CombatManager(this, configManager);
        this.combatDisplay = new CombatDisplay(this, configManager, messageManager, combatManager);
        // CombatManager is built before the display that depends on it, so the display is attached
        // afterwards; tags set before this line would produce no messages or bars.
        this.combatManager.setDisplay(combatDisplay);
        this.combatDisplay.startTask();
        this.combatManager.startSweep();

        var pm = getServer().getPluginManager();
        pm.registerEvents(new CombatListener(combatManager), this);
        pm.registerEvents(new DeathListener(this, combatManager, punishmentManager, messageManager), this);
        pm.registerEvents(new QuitListener(combatManager, punishmentManager, configManager), this);
        pm.registerEvents(new JoinListener(this, punishmentManager, configManager, messageManager), this);
        pm.registerEvents(new TeleportListener(combatManager, configManager, messageManager), this);
        pm.registerEvents(new CommandListener(combatManager, configManager, messageManager), this);

        PluginCommand command = getCommand("evlelio");
        // getCommand returns null when plugin.yml declares no "evlelio" command, and in that case
        // no executor is bound.
        if (command != null) {
            EvleLioCommand executor = new EvleLioCommand(this);
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        }

        getLogger().info("EvleLio v" + getPluginMeta().getVersion() + " enabled.");
    }

    @Override
    public void onDisable() {
        // Each field is null-checked because onDisable can run after an onEnable that failed
        // before assigning it.
        if (combatDisplay != null) {
            combatDisplay.stopTask();
            combatDisplay.clearAll();
        }
        if (combatManager != null) {
            combatManager.stopSweep();
            combatManager.clearAll();
        }
        if (punishmentManager != null) {
            punishmentManager.save();
        }
        getLogger().info("EvleLio disabled.");
    }

    /**
     * Only config and messages are reloaded; boss bars that already exist keep the title, colour
     * and style read when they were created.
     */
    public void reloadConfigs() {
        configManager.reload();
        messageManager.reload();
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }
}
