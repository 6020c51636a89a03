/*
 * Keeps a list of punished player UUIDs in punishments.yml in the plugin's data folder. The list
 * is loaded at construction and rewritten in full whenever it changes. A separate in-memory set of
 * UUIDs awaiting a title is never saved. The load, punish, clear and save methods are synchronized
 * so each save writes a consistent list, while reads use the copy-on-write list without locking.
 */
package com.evlelio.combat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class PunishmentManager {

    private final JavaPlugin plugin;
    private final File file;
    /**
     * A list rather than a set, so punish checks membership first to keep each UUID once.
     */
    private final List<UUID> punished = new CopyOnWriteArrayList<>();
    private final Set<UUID> pendingTitles = ConcurrentHashMap.newKeySet();

    public PunishmentManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "punishments.yml");
        load();
    }

    public synchronized void load() {
        punished.clear();
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // A missing file yields an empty configuration and so an empty list, and entries that are
        // not valid UUIDs are skipped.
        for (String s : yaml.getStringList("punished")) {
            try {
                punished.add(UUID.fromString(s));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public synchronized void punish(UUID uuid) {
        if (!punished.contains(uuid)) {
            punished.add(uuid);
            save();
        }
    }

    public boolean isPunished(UUID uuid) {
        return punished.contains(uuid);
    }

    public synchronized boolean clear(UUID uuid) {
        boolean removed = punished.remove(uuid);
        if (removed) save();
        return removed;
    }

    public void markTitle(UUID uuid) {
        pendingTitles.add(uuid);
    }

    public boolean isTitlePending(UUID uuid) {
        return pendingTitles.contains(uuid);
    }

    /**
     * Returns true only for the call that removes the UUID, so a pending title is acted on once.
     */
    public boolean consumeTitle(UUID uuid) {
        return pendingTitles.remove(uuid);
    }

    public synchronized void save() {
        YamlConfiguration yaml = new YamlConfiguration();
        List<String> list = new ArrayList<>();
        for (UUID uuid : punished) {
            list.add(uuid.toString());
        }
        yaml.set("punished", list);
        // A failed write is only logged; the in-memory list keeps the change, so the file may lag
        // behind it.
        try {
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save punishments.yml: " + e.getMessage());
        }
    }
}
