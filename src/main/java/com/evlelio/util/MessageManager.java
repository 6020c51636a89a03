/*
 * Loads messages.yml, upgrading or completing it against the copy bundled in the jar, then
 * flattens it into a map from dotted key paths to raw strings. get looks up a key, turns a missing
 * one into a visible placeholder and applies ColorUtil.translate; the varargs overload then fills
 * {name} placeholders. reload swaps in the whole map at once, so lookups never see a partly built
 * one.
 */
package com.evlelio.util;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class MessageManager {

    private final JavaPlugin plugin;
    private volatile Map<String, String> messages;

    public MessageManager(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        FileConfiguration built = loadFromFile();

        Map<String, String> map = new HashMap<>();
        // The deep key walk gives paths such as a.b for nested entries. Sections, lists and
        // numbers are skipped.
        for (String key : built.getKeys(true)) {
            if (built.isString(key)) {
                map.put(key, built.getString(key));
            }
        }
        this.messages = map;
    }

    private FileConfiguration loadFromFile() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        FileConfiguration built = YamlConfiguration.loadConfiguration(file);

        InputStream stream = plugin.getResource("messages.yml");
        if (stream == null) return built;

        // Any exception in this block is swallowed, and whatever configuration was loaded so far
        // is returned.
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            FileConfiguration defaults = YamlConfiguration.loadConfiguration(reader);
            // A missing message-version counts as 0 in the deployed file but 1 in the bundled one.
            // So unless the bundled file sets a lower version, a file without the key, or no file
            // at all, gets replaced.
            int bundledVersion = defaults.getInt("message-version", 1);
            int deployedVersion = built.getInt("message-version", 0);

            // Outdated file: back it up and replace it with the bundled one
            if (deployedVersion < bundledVersion) {
                File backup = new File(plugin.getDataFolder(), "messages.yml.old");
                // Replaces a backup left by an earlier upgrade.
                if (file.exists()) {
                    Files.move(file.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                plugin.saveResource("messages.yml", false);
                built = YamlConfiguration.loadConfiguration(file);
            } else {
                built.setDefaults(defaults);
                built.options().copyDefaults(true);
                built.save(file);
            }
        } catch (Exception ignored) {}

        return built;
    }

    public String get(String key) {
        String msg = messages.get(key);
        return ColorUtil.translate(msg == null ? "&cMissing message: " + key : msg);
    }

    public String get(String key, String... replacements) {
        String msg = get(key);
        // Arguments are read as name/value pairs, and an odd trailing one is ignored:
        // get("teleport-blocked-command", "command", "tp") turns {command} into tp. Values are
        // inserted after color translation, so any codes inside them stay untranslated.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            msg = msg.replace("{" + replacements[i] + "}", replacements[i + 1]);
        }
        return msg;
    }
}
