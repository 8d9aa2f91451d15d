/*
 * Maps loosely typed entity names to Bukkit entity types through the vanilla registry, returning
 * null when nothing matches.
 */
package me.ivan.raidplugin.raid

import org.bukkit.NamespacedKey
import org.bukkit.Registry
import org.bukkit.entity.EntityType

object EntityTypeRegistry {
    @Suppress("DEPRECATION")
    fun find(raw: String): EntityType? {
        // For example, " Minecraft:Zombie Villager" becomes zombie_villager.
        val normalized = raw.trim().lowercase().removePrefix("minecraft:").replace(' ', '_')
        if (normalized.isBlank()) return null
        return Registry.ENTITY_TYPE.get(NamespacedKey.minecraft(normalized))
    }
}
