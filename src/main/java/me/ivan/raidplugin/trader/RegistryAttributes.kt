/*
 * Looks up the movement speed and knockback resistance attributes by their vanilla keys, returning
 * null when the registry lacks them.
 */
package me.ivan.raidplugin.trader

import org.bukkit.NamespacedKey
import org.bukkit.Registry
import org.bukkit.attribute.Attribute

object RegistryAttributes {
    fun movementSpeed(): Attribute? =
        Registry.ATTRIBUTE.get(NamespacedKey.minecraft("movement_speed"))

    fun knockbackResistance(): Attribute? =
        Registry.ATTRIBUTE.get(NamespacedKey.minecraft("knockback_resistance"))
}
