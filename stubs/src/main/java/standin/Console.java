// Stand-in for the Paper server API: the server's console. It starts the server with the plug-in
// that plugin.yml names and reads lines on which a person plays the players.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public final class Console implements CommandSender {

    private final Server server;

    /** Starts a server in the given folder; the plug-in's data lands in its plugins/ folder. */
    public Console(File folder) throws Exception {
        this.server = new Server(folder);
        server.enable();
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        }
        Console console = new Console(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!console.run(line)) return;
        }
        console.run("stop");
    }

    public Server getServer() {
        return server;
    }

    /**
     * Runs one console line: join, quit, perm, hit, chat, tab, teleport, kill, wait, stop, else a
     * command as the console. False after stop.
     */
    public boolean run(String line) {
        String[] words = line.strip().split(" +");
        // Keeps a chat or tab line's text as typed, leading spaces included.
        String[] parts = line.split(" ", 3);
        String text = parts.length == 3 ? parts[2] : "";
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    server.disable();
                    return false;
                }
                case "join" -> server.join(words[1]);
                case "quit" -> server.quit(player(words[1]));
                case "perm" -> player(words[1]).addPermission(words[2]);
                case "hit" -> call(new EntityDamageByEntityEvent(player(words[1]), player(words[2])));
                case "chat" -> chat(player(words[1]), text);
                case "tab" -> System.out.println(server.tabComplete(player(words[1]), text.stripLeading().substring(1)));
                case "teleport" -> teleport(player(words[1]), words[2]);
                case "kill" -> player(words[1]).setHealth(0);
                case "wait" -> server.tick(Long.parseLong(words[1]));
                default -> server.dispatchCommand(this, line.strip());
            }
        } catch (Exception e) {
            System.out.println("Cannot run '" + line + "': " + e);
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " is online");
        return player;
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    /** A command line goes through the preprocess event and, unless cancelled, runs. */
    private void chat(Player player, String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        call(event);
        String command = message.strip();
        if (!event.isCancelled()) server.dispatchCommand(player, command.startsWith("/") ? command.substring(1) : command);
    }

    private void teleport(Player player, String cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(player, PlayerTeleportEvent.TeleportCause.valueOf(cause.toUpperCase()));
        call(event);
        System.out.println(player.getName() + (event.isCancelled() ? " did not teleport" : " teleported") + " (" + cause + ")");
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(message);
    }

    /** The console holds every permission. */
    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
