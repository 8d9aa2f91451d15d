// Stand-in for the server API (org.bukkit.Sound), written for RaidPlugin; not the real server.
// Sounds are not played: playing one does nothing.
package org.bukkit;

public enum Sound {
    BLOCK_CAMPFIRE_CRACKLE,
    BLOCK_NOTE_BLOCK_CHIME,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_GENERIC_EXPLODE,
    ENTITY_LIGHTNING_BOLT_THUNDER,
    ENTITY_ZOMBIE_VILLAGER_CURE
}
