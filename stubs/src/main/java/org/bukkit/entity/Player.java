// Stand-in for the Paper server API: an online player. What the player receives is printed as
// "[name] ..." and kept in a list.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;

public class Player implements Entity, CommandSender {

    private final String name;
    private final UUID uuid;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> received = new ArrayList<>();
    private boolean online = true;
    private double health = 20;

    public Player(String name) {
        this.name = name;
        // The UUID an offline-mode server gives a name.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only permissions added here count, with no operator rights or plugin.yml defaults as on
        // Paper.
        return permissions.contains(permission);
    }

    /** Everything this player has received, oldest first. */
    public List<String> getReceived() {
        return received;
    }

    public void receive(String line) {
        received.add(line);
        System.out.println("[" + name + "] " + line);
    }

    @Override
    public void sendMessage(String message) {
        receive("chat: " + message);
    }

    public void sendActionBar(String message) {
        receive("action bar: " + message);
    }

    /** Health 0 or less kills a living player. */
    public void setHealth(double value) {
        // Any value is taken, where Paper throws for health below 0 or above the maximum.
        boolean dies = health > 0 && value <= 0;
        health = value;
        if (dies) {
            receive("died");
            Bukkit.getServer().getPluginManager().callEvent(new PlayerDeathEvent(this));
        }
    }

    public EntityScheduler getScheduler() {
        return new EntityScheduler(this);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        public void respawn() {
            // Revives even a living player, where Paper respawns only a dead, online one.
            health = 20;
            receive("respawned");
        }
    }
}
