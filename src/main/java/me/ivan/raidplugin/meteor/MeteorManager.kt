/*
 * Runs a single meteor event at a time, with a start guard on activeTask and a progress record in
 * state. That state moves from Idle to Flying when a run starts, to Exploded when the task reports
 * impact, then through Restoring back to Idle. The task calls back through the internal methods to
 * mark the explosion, count down, finish or abort. A terrain snapshot is filled at the explosion
 * and put back at the end of a run. Saved impact points live in the config file, and config is
 * reloaded after every edit so the point lists match the file.
 */
package me.ivan.raidplugin.meteor

import java.io.File
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import me.ivan.raidplugin.RaidPluginV30
import me.ivan.raidplugin.config.CfgPointStore
import me.ivan.raidplugin.world.BlockPos
import me.ivan.raidplugin.world.EventPoint
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.block.BlockState

class MeteorManager(private val plugin: RaidPluginV30) {
    private val configFile = File(plugin.dataFolder, "meteors.cfg")
    private val pointStore = CfgPointStore(configFile, "meteor")
    /**
     * Holds the block states saved at the explosion, keyed by position. It is cleared when a run
     * starts and emptied again by restoreTerrain.
     */
    private val terrainSnapshot = linkedMapOf<BlockPos, BlockState>()

    private var config: MeteorConfig = MeteorConfig.load(configFile)
    /**
     * A non-null task means a run is in progress, and every start path refuses to start another.
     */
    private var activeTask: MeteorTask? = null
    private var state: MeteorState = MeteorState.Idle

    fun reload(): MeteorConfig {
        config = MeteorConfig.load(configFile)
        plugin.logger.info("Meteor config loaded: ${config.loot.size} loot entries.")
        return config
    }

    fun startDynamic(): MeteorStartResult {
        if (activeTask != null) return MeteorStartResult.AlreadyRunning
        val players = Bukkit.getOnlinePlayers().toList()
        val target = players.randomOrNull() ?: return MeteorStartResult.NoPlayers
        val location = findSafeLoadedLocation(target.location) ?: return MeteorStartResult.NoSafeLocation
        return startAt(location)
    }

    fun startAt(target: Location): MeteorStartResult {
        if (activeTask != null) return MeteorStartResult.AlreadyRunning
        val world = target.world ?: return MeteorStartResult.InvalidLocation
        // Chunk coordinates are block coordinates shifted right by 4, which rounds down: block -17
        // falls in chunk -2.
        if (!world.isChunkLoaded(target.blockX shr 4, target.blockZ shr 4)) return MeteorStartResult.ChunkNotLoaded
        val aligned = resolveImpactLocation(target) ?: return MeteorStartResult.InvalidLocation

        terrainSnapshot.clear()
        val task = MeteorTask(plugin, this, config, aligned)
        activeTask = task
        state = MeteorState.Flying(BlockPos.from(aligned) ?: return MeteorStartResult.InvalidLocation)
        task.start()
        plugin.messages.broadcast("meteor-spotted")
        return MeteorStartResult.Started
    }

    fun startAtPoint(name: String): MeteorStartResult {
        val point = pointByName(name) ?: return MeteorStartResult.InvalidLocation
        return startAt(point)
    }

    fun startAtRandomSavedPoint(): MeteorStartResult {
        val randomPoint = config.points.randomOrNull()?.toLocation() ?: return MeteorStartResult.InvalidLocation
        return startAt(randomPoint)
    }

    fun addPoint(name: String, location: Location): Boolean {
        val point = EventPoint.fromLocation(name, location) ?: return false
        pointStore.add(point)
        // Reloading pulls the new point from the file into config.points, which the lookups below
        // read.
        reload()
        return true
    }

    fun removePoint(name: String) {
        pointStore.remove(name)
        reload()
    }

    fun pointNames(): List<String> = config.points.map { it.name }

    /**
     * The name match ignores case, and the first match wins.
     */
    fun pointByName(name: String): Location? = config.points.firstOrNull { it.name.equals(name, ignoreCase = true) }?.toLocation()

    /**
     * Clearing activeTask before cancelling lets a new run start as soon as this returns.
     */
    fun stop() {
        val task = activeTask
        activeTask = null
        // statusTarget reads the state that is still current, so Restoring keeps the old target.
        state = MeteorState.Restoring(statusTarget())
        task?.cancel()
        restoreTerrain()
        state = MeteorState.Idle
    }

    fun status(): MeteorStatus =
        MeteorStatus(
            state,
            activeTask?.isRunning() == true,
            terrainSnapshot.size,
        )

    internal fun markExploded(target: Location, secondsLeft: Int) {
        snapshotTerrain(target)
        // The snapshot is taken before the state changes, so the blocks are saved as they stand at
        // impact.
        state = MeteorState.Exploded(BlockPos.from(target) ?: return, secondsLeft)
    }

    internal fun updateExploded(secondsLeft: Int) {
        // A countdown that arrives when the state is not Exploded is ignored.
        state = (state as? MeteorState.Exploded)?.copy(secondsLeft = secondsLeft) ?: return
    }

    internal fun finishFromTask() {
        activeTask = null
        state = MeteorState.Restoring(statusTarget())
        restoreTerrain()
        state = MeteorState.Idle
    }

    internal fun abortFromTask(reason: String) {
        plugin.logger.warning("[Meteor] $reason")
        activeTask = null
        state = MeteorState.Restoring(statusTarget())
        restoreTerrain()
        state = MeteorState.Idle
    }

    internal fun lootEntries(): List<MeteorLootEntry> = config.loot

    // Saves the loaded blocks around the impact, with a container's contents, so restoreTerrain
    // can put them back.
    private fun snapshotTerrain(center: Location) {
        terrainSnapshot.clear()
        val world = center.world ?: return
        // With craterRadius 3, the box is 9 by 5 by 9, so at most 405 states are saved.
        val radius = config.craterRadius + 1
        for (x in -radius..radius) {
            for (y in -2..2) {
                for (z in -radius..radius) {
                    val bx = center.blockX + x
                    val by = center.blockY + y
                    val bz = center.blockZ + z
                    if (!world.isChunkLoaded(bx shr 4, bz shr 4)) continue
                    val block = world.getBlockAt(bx, by, bz)
                    val pos = BlockPos(world.uid, bx, by, bz)
                    terrainSnapshot[pos] = block.state
                }
            }
        }
    }

    fun restoreTerrain() {
        if (terrainSnapshot.isEmpty()) return
        terrainSnapshot.forEach { (pos, saved) ->
            pos.block() ?: return@forEach
            // The saved state puts back the block and a container's contents. Physics is off, so
            // restored blocks do not update or break their neighbours.
            saved.update(true, false)
        }
        terrainSnapshot.clear()
    }

    /**
     * Picks the first attempt that lands on a solid, dry top block in a loaded chunk, or returns
     * null once searchAttempts tries have all failed.
     */
    private fun findSafeLoadedLocation(origin: Location): Location? {
        val world = origin.world ?: return null
        // The bounds are put in order first: minDistance 50 with maxDistance 30 gives min 30 and
        // max 30, so every attempt is exactly 30 blocks out.
        val min = config.minDistance.coerceAtMost(config.maxDistance)
        val max = config.maxDistance.coerceAtLeast(min)

        repeat(config.searchAttempts) {
            val angle = Random.nextDouble(0.0, PI * 2.0)
            // Random.nextDouble needs max greater than min, so equal bounds use min.
            val distance = if (max > min) Random.nextDouble(min, max) else min
            // toInt truncates toward zero, so an offset of -3.7 becomes -3.
            val x = origin.blockX + (cos(angle) * distance).toInt()
            val z = origin.blockZ + (sin(angle) * distance).toInt()
            if (!world.isChunkLoaded(x shr 4, z shr 4)) return@repeat
            val y = world.getHighestBlockYAt(x, z)
            if (y < world.minHeight || y >= world.maxHeight) return@repeat
            val block = world.getBlockAt(x, y, z)
            val type = block.type
            if (type != Material.WATER && type != Material.LAVA && !type.isAir && type.isSolid) {
                return block.location.add(0.5, 1.0, 0.5)
            }
        }
        return null
    }

    /**
     * A solid top block moves the target onto its surface: a top block at (10, 64, -3) gives
     * (10.5, 65.0, -2.5). Water, lava, air or a non-solid block keeps the raw location.
     */
    private fun resolveImpactLocation(raw: Location): Location? {
        val world = raw.world ?: return null
        val x = raw.blockX
        val z = raw.blockZ
        if (!world.isChunkLoaded(x shr 4, z shr 4)) return null
        val y = world.getHighestBlockYAt(x, z)
        if (y < world.minHeight || y >= world.maxHeight) return null
        val block = world.getBlockAt(x, y, z)
        val type = block.type
        if (type == Material.WATER || type == Material.LAVA || type.isAir || !type.isSolid) return raw.clone()
        return block.location.add(0.5, 1.0, 0.5)
    }

    private fun statusTarget(): BlockPos? =
        when (val current = state) {
            MeteorState.Idle -> null
            is MeteorState.Flying -> current.target
            is MeteorState.Exploded -> current.target
            is MeteorState.Restoring -> current.target
        }
}
