// Stand-in for the server API (org.bukkit.event.Cancellable), written for RaidPlugin; not the real
// server.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
