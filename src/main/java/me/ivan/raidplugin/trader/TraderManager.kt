/*
 * Runs one trader camp at a time. It picks or checks a surface spot, hands the config and camp
 * centre to a TraderTask, and tracks progress in a state that moves from Idle to Active to
 * Restoring and back to Idle. The task reports back through rememberBlock, updateActive and
 * finishFromTask, and stop ends a camp from outside. Named camp points are kept in the cfg file
 * and are read back into config after each edit.
 */
package me.ivan.raidplugin.trader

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

class TraderManager(private val plugin: RaidPluginV30) {

    private val configFile = File(plugin.dataFolder, "traders.cfg")

    private val pointStore = CfgPointStore(configFile, "settings")

    /**
     * Replaced as a whole by reload; a running TraderTask keeps the config object it was started
     * with.
     */
    private var config = TraderConfig.load(configFile)

    /**
     * putIfAbsent keeps only the first captured state per position, so rollback restores the block
     * and a container's contents as they were before the camp touched them.
     */
    private val blockBackup = LinkedHashMap<BlockPos, BlockState>()

    private var activeTask: TraderTask? = null

    private var state: TraderState = TraderState.Idle

    fun reload(): TraderConfig {
        config = TraderConfig.load(configFile)
        plugin.logger.info("Trader config loaded: ${config.traders.size} traders.")
        return config
    }

    fun startDynamic(): TraderStartResult {
        if (activeTask != null) return TraderStartResult.AlreadyRunning
        if (config.traders.isEmpty()) return TraderStartResult.NoTraders

        // Fails with NoPlayers when nobody is online, or with NoSafeLocation when every search
        // attempt around the chosen player misses.
        val randomPlayer = Bukkit.getOnlinePlayers().toList().randomOrNull() ?: return TraderStartResult.NoPlayers
        val safeLocation = findSafeLoadedLocation(randomPlayer.location) ?: return TraderStartResult.NoSafeLocation
        return startAt(safeLocation)
    }

    fun startAt(location: Location): TraderStartResult {
        if (activeTask != null) return TraderStartResult.AlreadyRunning
        if (config.traders.isEmpty()) return TraderStartResult.NoTraders

        val campCenter = resolveCampCenter(location) ?: return TraderStartResult.InvalidLocation
        val centerPos = BlockPos.from(campCenter) ?: return TraderStartResult.InvalidLocation
        // Cleared here so that rollback for this camp only restores blocks recorded after this
        // start.
        blockBackup.clear()

        val task = TraderTask(plugin, this, config, campCenter)
        activeTask = task
        state = TraderState.Active(
            center = centerPos,
            secondsLeft = config.staySeconds,
            villagerCount = 0,
            cachedBlocks = 0
        )
        task.start()
        plugin.messages.broadcast("trader-arrived")
        return TraderStartResult.Started
    }

    fun startAtPoint(name: String): TraderStartResult {
        val point = pointByName(name) ?: return TraderStartResult.InvalidLocation
        return startAt(point)
    }

    fun startAtRandomSavedPoint(): TraderStartResult {
        // An empty point list and a point whose toLocation returns null both give InvalidLocation.
        val point = config.points.randomOrNull()?.toLocation() ?: return TraderStartResult.InvalidLocation
        return startAt(point)
    }

    fun addPoint(name: String, location: Location): Boolean {
        val point = EventPoint.fromLocation(name, location) ?: return false
        pointStore.add(point)
        // Reloading makes config.points, and so pointNames and pointByName, see the stored change.
        reload()
        return true
    }

    fun removePoint(name: String) {
        pointStore.remove(name)
        reload()
    }

    fun pointNames(): List<String> = config.points.map { it.name }

    /**
     * Matches names ignoring case and returns the first match in stored order.
     */
    fun pointByName(name: String): Location? = config.points.firstOrNull { it.name.equals(name, ignoreCase = true) }?.toLocation()

    fun stop() {
        val task = activeTask
        // The task reference is cleared before forceStop, so startAt no longer reports
        // AlreadyRunning while the rollback below runs.
        activeTask = null
        state = TraderState.Restoring(statusCenter())
        task?.forceStop()
        rollback()
        state = TraderState.Idle
    }

    /**
     * The running flag is true only when a task exists and reports itself as running.
     */
    fun status(): TraderStatus = TraderStatus(state, activeTask?.isRunning() == true, blockBackup.size)

    internal fun rememberBlock(pos: BlockPos, saved: BlockState) {
        blockBackup.putIfAbsent(pos, saved)
    }

    internal fun updateActive(secondsLeft: Int, villagerCount: Int) {
        // Calls that arrive when the camp is not Active, such as after stop, are ignored.
        val current = state as? TraderState.Active ?: return
        state = current.copy(secondsLeft = secondsLeft, villagerCount = villagerCount, cachedBlocks = blockBackup.size)
    }

    internal fun finishFromTask() {
        activeTask = null
        state = TraderState.Restoring(statusCenter())
        rollback()
        state = TraderState.Idle
        plugin.messages.broadcast("trader-left")
    }

    internal fun rollback() {
        if (blockBackup.isEmpty()) return
        for ((pos, saved) in blockBackup) {
            // Positions for which block() returns null are skipped, but they are still dropped by
            // the clear below.
            pos.block() ?: continue
            // Bukkit's update(true, false) forces the saved type back even if the block has
            // changed, without applying physics.
            saved.update(true, false)
        }
        blockBackup.clear()
    }

    // Picks a random solid surface block in a loaded chunk at a random distance from the origin.
    private fun findSafeLoadedLocation(origin: Location): Location? {
        val world = origin.world ?: return null
        // A bad range collapses: with minDistance 40 and maxDistance 20, both become 20, and every
        // attempt uses a distance of 20.
        val minDistance = config.minDistance.coerceAtMost(config.maxDistance)
        val maxDistance = config.maxDistance.coerceAtLeast(minDistance)
        repeat(config.searchAttempts) {
            val angle = Random.nextDouble(0.0, PI * 2.0)
            val distance = if (maxDistance > minDistance) Random.nextDouble(minDistance, maxDistance) else minDistance
            val x = origin.blockX + (cos(angle) * distance).toInt()
            val z = origin.blockZ + (sin(angle) * distance).toInt()
            // Shifting by 4 turns block coordinates into chunk coordinates, for example x 37 into
            // chunk 2 and x -1 into chunk -1.
            if (!world.isChunkLoaded(x shr 4, z shr 4)) return@repeat
            val y = world.getHighestBlockYAt(x, z)
            if (y !in world.minHeight until world.maxHeight) return@repeat
            val block = world.getBlockAt(x, y, z)
            if (block.type == Material.WATER || block.type == Material.LAVA) return@repeat
            if (block.type.isAir || !block.type.isSolid) return@repeat
            // The returned point is the horizontal centre of the block above the solid surface
            // block.
            return block.location.add(0.5, 1.0, 0.5)
        }
        return null
    }

    private fun resolveCampCenter(location: Location): Location? {
        val world = location.world ?: return null
        val x = location.blockX
        val z = location.blockZ
        // Unlike the dynamic search, this only snaps to the column's highest block and does not
        // reject water, lava or non-solid tops.
        if (!world.isChunkLoaded(x shr 4, z shr 4)) return null
        val y = world.getHighestBlockYAt(x, z)
        if (y !in world.minHeight until world.maxHeight) return null
        return world.getBlockAt(x, y, z).location.add(0.5, 1.0, 0.5)
    }

    private fun statusCenter(): BlockPos? = when (val current = state) {
        TraderState.Idle -> null
        is TraderState.Active -> current.center
        is TraderState.Restoring -> current.center
    }
}
