// Stand-in for the server API (org.bukkit.scheduler.BukkitTask), written for RaidPlugin; not the
// real server.
package org.bukkit.scheduler;

public interface BukkitTask {
    boolean isCancelled();

    void cancel();
}
