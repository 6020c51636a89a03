/*
 * Handles the evlelio command and its tab completion. The arguments are checked before the
 * permission, so a sender who lacks evlelio.reload and types anything but a single reload word
 * gets the usage message rather than the refusal. Every branch returns true, so Bukkit never adds
 * plugin.yml's usage text after these messages.
 */
package com.evlelio.command;

import com.evlelio.EvleLio;
import com.evlelio.util.MessageManager;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * /evlelio reload reloads config.yml and messages.yml.
 */
public final class EvleLioCommand implements CommandExecutor, TabCompleter {

    private static final String RELOAD = "reload";
    private static final String RELOAD_PERMISSION = "evlelio.reload";

    private final EvleLio plugin;

    public EvleLioCommand(EvleLio plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        MessageManager messages = plugin.getMessageManager();
        if (args.length != 1 || !args[0].equalsIgnoreCase(RELOAD)) {
            sender.sendMessage(messages.get("usage"));
            return true;
        }
        if (!sender.hasPermission(RELOAD_PERMISSION)) {
            sender.sendMessage(messages.get("no-permission"));
            return true;
        }
        plugin.reloadConfigs();
        sender.sendMessage(messages.get("reload-success"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // A case-insensitive prefix match in which an empty word also matches: "evlelio " and
        // "evlelio RE" both offer reload, while a second argument gets nothing.
        if (args.length == 1 && RELOAD.startsWith(args[0].toLowerCase())) return List.of(RELOAD);
        return List.of();
    }
}
