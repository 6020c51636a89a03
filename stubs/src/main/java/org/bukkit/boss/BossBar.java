// Stand-in for the Paper server API: a boss bar, whose changes its players receive as lines.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.entity.Player;

public class BossBar {

    private final String title;
    private final BarColor color;
    private final BarStyle style;
    private final List<Player> players = new ArrayList<>();
    private boolean visible = true;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public void addPlayer(Player player) {
        players.add(player);
        if (visible) player.receive("boss bar shown: " + title + " (" + color + ", " + style + ")");
    }

    public void removePlayer(Player player) {
        if (players.remove(player)) player.receive("boss bar removed");
    }

    public void removeAll() {
        List.copyOf(players).forEach(this::removePlayer);
    }

    /**
     * Only players added later are affected here, whereas Bukkit hides the bar at once from those
     * already shown it.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setProgress(double progress) {
        for (Player player : players) {
            player.receive(String.format(Locale.ROOT, "boss bar progress: %.2f", progress));
        }
    }
}
