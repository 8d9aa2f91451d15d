// Stand-in for the server API (org.bukkit.plugin.Plugin), written for RaidPlugin; not the real
// server.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
