// Stand-in for the server API (org.bukkit.event.Listener), written for RaidPlugin; not the real
// server.
package org.bukkit.event;

public interface Listener {
}
