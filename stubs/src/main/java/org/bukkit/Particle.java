// Stand-in for the server API (org.bukkit.Particle), written for RaidPlugin; not the real server.
// Particles are not drawn: spawning one does nothing.
package org.bukkit;

public enum Particle {
    EXPLOSION,
    EXPLOSION_EMITTER,
    FLAME,
    LARGE_SMOKE,
    SMOKE,
    HAPPY_VILLAGER
}
