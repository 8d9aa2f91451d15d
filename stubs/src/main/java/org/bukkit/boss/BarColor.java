// Stand-in for the server API (org.bukkit.boss.BarColor), written for RaidPlugin; not the real
// server.
package org.bukkit.boss;

public enum BarColor {
    RED,
    YELLOW,
    WHITE
}
