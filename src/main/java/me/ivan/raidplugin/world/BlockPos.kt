package me.ivan.raidplugin.world

import java.util.UUID
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.block.Block

data class BlockPos(
    val worldId: UUID,
    val x: Int,
    val y: Int,
    val z: Int
) {
    // Returns null if the world is missing or the chunk is not loaded, so no chunk gets loaded here
    fun block(): Block? {
        val world = Bukkit.getWorld(worldId) ?: return null
        // The shift floors toward negative infinity, so x = -1 gives chunk -1, where dividing by
        // 16 would give 0.
        val chunkX = x shr 4
        val chunkZ = z shr 4
        if (!world.isChunkLoaded(chunkX, chunkZ)) {
            return null
        }
        return world.getBlockAt(x, y, z)
    }

    companion object {
        /**
         * Null when the location has no world. Coordinates are floored to block integers.
         */
        fun from(location: Location): BlockPos? {
            val worldId = location.world?.uid ?: return null
            return BlockPos(worldId, location.blockX, location.blockY, location.blockZ)
        }
    }
}
