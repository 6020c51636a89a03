// Stand-in for the Paper server API: the host. It loads the plug-in from its plugin.yml, holds the
// online players, runs scheduled tasks tick by tick and dispatches commands.
package org.bukkit;

import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A class here, whereas Bukkit's Server is an interface.
 */
public class Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<ScheduledTask> tasks = new ArrayList<>();
    private long currentTick;
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Creates the main class that plugin.yml on the classpath names and enables it. */
    public void enable() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the classpath");
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(label -> commands.put(String.valueOf(label).toLowerCase(), new PluginCommand()));
        }
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new PluginMeta(name, String.valueOf(description.get("version"))),
                new File(folder, "plugins/" + name));
        plugin.onEnable();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void disable() {
        if (plugin != null) plugin.onDisable();
        plugin = null;
    }

    public PluginCommand getPluginCommand(String label) {
        return commands.get(label.toLowerCase());
    }

    /** Runs a command line, without its slash, as the sender. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** The completions for a command line, without its slash, whose last word is being typed. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * This matches only the exact name, ignoring case, whereas Bukkit's getPlayer(String) also
     * matches a name prefix when no exact match exists.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public void join(String name) {
        if (getPlayer(name) != null) throw new IllegalArgumentException(name + " is already online");
        Player player = new Player(name);
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        players.remove(player.getName().toLowerCase());
    }

    /** Schedules a task, of a player or global when the player is null, to run after the delay. */
    public ScheduledTask schedule(Player player, Consumer<ScheduledTask> body, Runnable retired, long delay, long period) {
        ScheduledTask task = new ScheduledTask(player, body, retired, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Runs the given number of ticks, 50 ms each. */
    public void tick(long count) throws InterruptedException {
        for (long i = 0; i < count; i++) {
            // Ticks pass only when this is called, on the caller's thread and after a 50 ms sleep
            // each, rather than on a tick loop of the server's own.
            Thread.sleep(50);
            currentTick++;
            for (ScheduledTask task : List.copyOf(tasks)) {
                if (!task.runIfDue(currentTick)) tasks.remove(task);
            }
        }
    }
}
