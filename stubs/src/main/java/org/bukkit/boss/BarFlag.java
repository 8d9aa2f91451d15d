// Stand-in for the server API (org.bukkit.boss.BarFlag), written for RaidPlugin; not the real
// server. Flags are accepted and have no effect.
package org.bukkit.boss;

public enum BarFlag {
}
