// Stand-in for the server API (org.bukkit.Keyed), written for RaidPlugin; not the real server.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
