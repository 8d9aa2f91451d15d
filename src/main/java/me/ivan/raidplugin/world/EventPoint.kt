/*
 * Names a point by its world name and double coordinates. toCfgValue writes the five-field
 * name,world,x,y,z string that parse reads back, so the two must change together; toLocation and
 * fromLocation return null when the world is missing.
 */
package me.ivan.raidplugin.world

import org.bukkit.Bukkit
import org.bukkit.Location

data class EventPoint(
    val name: String,
    val worldName: String,
    val x: Double,
    val y: Double,
    val z: Double
) {
    fun toLocation(): Location? {
        // An unknown or unloaded world name gives null.
        val world = Bukkit.getWorld(worldName) ?: return null
        return Location(world, x, y, z)
    }

    fun toCfgValue(): String = "$name,$worldName,$x,$y,$z"

    companion object {
        fun fromLocation(name: String, location: Location): EventPoint? {
            val world = location.world ?: return null
            return EventPoint(
                name = name,
                worldName = world.name,
                x = location.x,
                y = location.y,
                z = location.z
            )
        }

        fun parse(raw: String): EventPoint? {
            val parts = raw.split(',').map { it.trim() }
            // For example, "spawn, world, 1.5, 64, -3" trims to five valid parts; four or six
            // parts give null.
            if (parts.size != 5) return null
            val name = parts[0].ifBlank { return null }
            val worldName = parts[1].ifBlank { return null }
            val x = parts[2].toDoubleOrNull() ?: return null
            val y = parts[3].toDoubleOrNull() ?: return null
            val z = parts[4].toDoubleOrNull() ?: return null
            return EventPoint(name, worldName, x, y, z)
        }
    }
}
