/*
 * Resolves a free-form profession name to a villager profession, falling back to NONE when the
 * name is blank or unknown.
 */
package me.ivan.raidplugin.trader

import org.bukkit.NamespacedKey
import org.bukkit.Registry
import org.bukkit.entity.Villager

object ProfessionRegistry {
    fun find(raw: String): Villager.Profession {
        // Example: " Minecraft:Tool Smith " is lowercased before the prefix is removed, so it
        // becomes "tool_smith".
        val key = raw.trim()
            .lowercase()
            .removePrefix("minecraft:")
            .replace(' ', '_')
        if (key.isBlank()) return Villager.Profession.NONE
        return Registry.VILLAGER_PROFESSION.get(NamespacedKey.minecraft(key)) ?: Villager.Profession.NONE
    }
}
