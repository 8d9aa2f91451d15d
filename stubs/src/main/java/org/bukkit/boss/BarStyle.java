// Stand-in for the server API (org.bukkit.boss.BarStyle), written for RaidPlugin; not the real
// server.
package org.bukkit.boss;

public enum BarStyle {
    SOLID,
    SEGMENTED_10
}
