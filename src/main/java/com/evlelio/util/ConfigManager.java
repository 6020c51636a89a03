/*
 * Loads config.yml from the plugin's data folder and fills in keys it lacks from the copy bundled
 * in the jar. The checked values are then stored as one immutable snapshot that the getters read.
 * The constructor calls reload, so after construction the getters have a snapshot to read, and
 * each later reload swaps in a whole new one.
 */
package com.evlelio.util;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {

    private final JavaPlugin plugin;
    /**
     * Volatile, so a reload on one thread publishes the new snapshot to readers on other threads.
     * A caller reading two getters across a reload may still get values from both snapshots.
     */
    private volatile ConfigData data;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        FileConfiguration built = loadFromFile();
        mergeDefaults(built);

        // The literal fallbacks apply when a key is absent. Combat time is clamped to 5 through
        // 300 seconds, so 400 becomes 300 and 2 becomes 5.
        this.data = new ConfigData(
                clamp(built.getInt("combat-time-seconds", 10), 5, 300),
                built.getBoolean("clear-tag-on-opponent-logout", true),
                built.getBoolean("chat-messages-enabled", true),
                built.getBoolean("action-bar-enabled", true),
                built.getBoolean("boss-bar-enabled", false),
                built.getString("boss-bar-color", "RED"),
                built.getString("boss-bar-style", "SOLID"),
                built.getString("boss-bar-title", "&cYou are in combat!"),
                sanitizeList(built.getStringList("blocked-teleport-causes")),
                sanitizeList(built.getStringList("blocked-commands"))
        );
    }

    private FileConfiguration loadFromFile() {
        // Writes the bundled config.yml only when no file exists, so the file read next is present
        // on first start.
        plugin.saveDefaultConfig();
        File file = new File(plugin.getDataFolder(), "config.yml");
        return YamlConfiguration.loadConfiguration(file);
    }

    private void mergeDefaults(FileConfiguration target) {
        InputStream stream = plugin.getResource("config.yml");
        if (stream == null) return;

        // Missing keys are copied in from the bundled defaults and written back, so new options
        // appear in the user's file. On any failure a warning is logged and the values already
        // read from the file stay in use.
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            FileConfiguration defaults = YamlConfiguration.loadConfiguration(reader);
            target.setDefaults(defaults);
            target.options().copyDefaults(true);
            target.save(new File(plugin.getDataFolder(), "config.yml"));
        } catch (Exception e) {
            plugin.getLogger().warning("Could not merge config defaults: " + e.getMessage());
        }
    }

    private List<String> sanitizeList(List<String> raw) {
        List<String> result = new ArrayList<>();
        // Null and blank entries are dropped and the rest are trimmed and lowercased, so [" TP ",
        // ""] becomes ["tp"]. A null list gives an empty one.
        if (raw == null) return result;
        for (String s : raw) {
            if (s == null || s.isBlank()) continue;
            result.add(s.trim().toLowerCase());
        }
        return result;
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public int getCombatTimeSeconds() { return data.combatTimeSeconds(); }
    public boolean isClearTagOnOpponentLogout() { return data.clearTagOnOpponentLogout(); }
    public boolean isChatMessagesEnabled() { return data.chatMessagesEnabled(); }
    public boolean isActionBarEnabled() { return data.actionBarEnabled(); }
    public boolean isBossBarEnabled() { return data.bossBarEnabled(); }
    public String getBossBarColor() { return data.bossBarColor(); }
    public String getBossBarStyle() { return data.bossBarStyle(); }
    public String getBossBarTitle() { return data.bossBarTitle(); }
    public List<String> getBlockedTeleportCauses() { return data.blockedTeleportCauses(); }
    public List<String> getBlockedCommands() { return data.blockedCommands(); }

    private record ConfigData(
            int combatTimeSeconds,
            boolean clearTagOnOpponentLogout,
            boolean chatMessagesEnabled,
            boolean actionBarEnabled,
            boolean bossBarEnabled,
            String bossBarColor,
            String bossBarStyle,
            String bossBarTitle,
            List<String> blockedTeleportCauses,
            List<String> blockedCommands
    ) {}
}
