/*
 * Holds one meteor loot drop, a material with an amount range and a chance, parsed from a
 * comma-separated line.
 */
package me.ivan.raidplugin.meteor

import org.bukkit.Material

data class MeteorLootEntry(
    val material: Material,
    val minAmount: Int,
    val maxAmount: Int,
    val chance: Double
) {
    companion object {
        /**
         * Returns null if there are fewer than four fields or any field fails to parse; extra
         * fields are ignored.
         */
        fun parse(raw: String): MeteorLootEntry? {
            val parts = raw.split(',').map { it.trim() }
            if (parts.size < 4) return null
            val material = Material.matchMaterial(parts[0]) ?: return null
            val min = parts[1].toIntOrNull()?.coerceIn(1, 64) ?: return null
            // Max is raised to at least min, so "STONE,5,2,0.5" gives 5 to 5.
            val max = parts[2].toIntOrNull()?.coerceIn(min, 64) ?: return null
            val chance = parts[3].toDoubleOrNull()?.coerceIn(0.0, 1.0) ?: return null
            return MeteorLootEntry(material, min, max, chance)
        }
    }
}
