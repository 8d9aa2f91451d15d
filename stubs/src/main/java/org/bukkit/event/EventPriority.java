// Stand-in for the server API (org.bukkit.event.EventPriority), written for RaidPlugin; not the real
// server. Handlers run in this order, LOWEST first.
package org.bukkit.event;

public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
