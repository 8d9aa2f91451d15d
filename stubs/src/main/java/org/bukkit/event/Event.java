// Stand-in for the server API (org.bukkit.event.Event), written for RaidPlugin; not the real server.
package org.bukkit.event;

public abstract class Event {
}
