/*
 * Cancels natural monster spawns while RaidManager asks for blocking, and reports every entity
 * death with its killer to RaidManager.
 */
package me.ivan.raidplugin.raid

import org.bukkit.entity.Monster
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.entity.CreatureSpawnEvent
import org.bukkit.event.entity.EntityDeathEvent

class RaidListener(
    private val raidManager: RaidManager,
) : Listener {
    /**
     * HIGHEST lets this cancel after lower-priority handlers; already-cancelled spawns are
     * skipped.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    fun onCreatureSpawn(event: CreatureSpawnEvent) {
        if (!raidManager.shouldBlockNaturalHostileSpawn()) {
            return
        }

        if (event.spawnReason != CreatureSpawnEvent.SpawnReason.NATURAL) {
            return
        }
        if (event.entity !is Monster) {
            return
        }

        event.isCancelled = true
    }

    @EventHandler
    fun onEntityDeath(event: EntityDeathEvent) {
        // The killer is the player credited with the kill, or null.
        raidManager.handleMobDeath(
            entity = event.entity,
            killer = event.entity.killer,
        )
    }
}
