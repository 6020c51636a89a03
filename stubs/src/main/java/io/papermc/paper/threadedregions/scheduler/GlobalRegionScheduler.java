// Stand-in for the Paper server API: schedules tasks that belong to no player.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class GlobalRegionScheduler {

    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks,
                                        long periodTicks) {
        return Bukkit.getServer().schedule(null, task, null, initialDelayTicks, periodTicks);
    }
}
