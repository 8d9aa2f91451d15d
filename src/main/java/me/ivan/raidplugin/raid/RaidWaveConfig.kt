/*
 * Parses comma-separated wave entries into numbered mob-and-duration configs.
 */
package me.ivan.raidplugin.raid

import org.bukkit.entity.EntityType

data class RaidWaveConfig(
    val mobType: EntityType,
    val seconds: Int,
) {
    companion object {
        /**
         * Returns null without two fields, a positive number and a living spawnable type.
         */
        fun parse(raw: String): NumberedWaveConfig? {
            val parts = raw.split(',').map { it.trim() }
            if (parts.size < 2) {
                return null
            }

            val number = parts[0].toIntOrNull()?.takeIf { it > 0 } ?: return null
            val mobType = EntityTypeRegistry.find(parts[1])?.takeIf { it.isAlive && it.isSpawnable } ?: return null
            // Missing or non-numeric seconds default to 60; 0 or negatives become 1.
            val seconds = parts.getOrNull(2)?.toIntOrNull()?.coerceAtLeast(1) ?: 60
            return NumberedWaveConfig(number, RaidWaveConfig(mobType, seconds))
        }
    }
}
