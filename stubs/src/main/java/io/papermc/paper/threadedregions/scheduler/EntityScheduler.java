// Stand-in for the Paper server API: schedules tasks of one player, which run only while the
// player is online; otherwise the retired callback, if any, runs instead.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class EntityScheduler {

    private final Player player;

    public EntityScheduler(Player player) {
        this.player = player;
    }

    /** Runs on the next tick. */
    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return runDelayed(plugin, task, retired, 1);
    }

    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
        return Bukkit.getServer().schedule(player, task, retired, delayTicks, 0);
    }

    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired,
                                        long initialDelayTicks, long periodTicks) {
        return Bukkit.getServer().schedule(player, task, retired, initialDelayTicks, periodTicks);
    }
}
