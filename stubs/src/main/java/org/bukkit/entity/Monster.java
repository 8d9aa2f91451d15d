// Stand-in for the server API (org.bukkit.entity.Monster), written for RaidPlugin; not the real
// server. Every hostile type spawns as a Monster.
package org.bukkit.entity;

import org.bukkit.Location;

public class Monster extends LivingEntity {
    public Monster(EntityType type, Location location) {
        super(type, location);
    }
}
