// Stand-in for the server API (org.bukkit.scheduler.BukkitScheduler), written for RaidPlugin; not
// the real server. Timers run tick by tick when the server ticks; a task may cancel itself and
// schedule new ones while it runs, and those first run on a later tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static final class Timer implements BukkitTask {
        private final Plugin plugin;
        private final Runnable body;
        private final long period;
        private long nextTick;
        private boolean cancelled;

        private Timer(Plugin plugin, Runnable body, long nextTick, long period) {
            this.plugin = plugin;
            this.body = body;
            this.nextTick = nextTick;
            this.period = period;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private final List<Timer> timers = new ArrayList<>();
    private long currentTick;

    /** A delay below one tick runs on the next tick, as the real scheduler does. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Timer timer = new Timer(plugin, task, currentTick + Math.max(1, delay), Math.max(1, period));
        timers.add(timer);
        return timer;
    }

    /** Advances one tick and runs the timers that are due (stand-in only; the server calls it). */
    public void tick() {
        currentTick++;
        for (Timer timer : new ArrayList<>(timers)) {
            if (!timer.cancelled && timer.nextTick <= currentTick) {
                timer.nextTick += timer.period;
                try {
                    timer.body.run();
                } catch (RuntimeException e) {
                    // As on a real server, a failing task is reported and the server goes on.
                    Bukkit.getServer().print("[WARNING] Task of " + timer.plugin.getName() + " generated an exception: " + e);
                }
            }
        }
        timers.removeIf(timer -> timer.cancelled);
    }
}
