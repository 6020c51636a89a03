// Stand-in for the Paper server API: a task that the server runs on its ticks.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.entity.Player;

public class ScheduledTask {

    private final Player player;
    private final Consumer<ScheduledTask> body;
    private final Runnable retired;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    /** A period of 0 runs the task once; a null player makes it a global task. */
    public ScheduledTask(Player player, Consumer<ScheduledTask> body, Runnable retired, long firstTick, long period) {
        this.player = player;
        this.body = body;
        this.retired = retired;
        this.nextTick = firstTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Runs the task when it is due at this tick, or its retired callback when its player has gone.
     * False once it will run no more.
     */
    public boolean runIfDue(long tick) {
        if (cancelled) return false;
        if (tick < nextTick) return true;
        if (player != null && !player.isOnline()) {
            if (retired != null) retired.run();
            return false;
        }
        body.accept(this);
        nextTick = tick + period;
        return period > 0 && !cancelled;
    }
}
