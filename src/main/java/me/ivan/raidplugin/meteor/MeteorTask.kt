/*
 * Runs one meteor from spawn to cleanup. start() places a block display 150 blocks above the
 * target, offset 30 on X and Z, and a per-tick timer moves it in a straight line until it reaches
 * the impact height. explode() then reports to the manager, turns the solid blocks nearby into
 * obsidian or magma, places a loot chest, and starts a once-per-second countdown that drives a
 * boss bar and the manager. If a needed chunk is unloaded at any stage, cancel() runs and then
 * manager.abortFromTask. The finished flag lets cancel() tear down both timers, the bar and the
 * display exactly once.
 */
package me.ivan.raidplugin.meteor

import kotlin.random.Random

import me.ivan.raidplugin.RaidPluginV30
import me.ivan.raidplugin.util.cancelSafely

import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.block.Chest
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarStyle
import org.bukkit.boss.BossBar
import org.bukkit.entity.BlockDisplay
import org.bukkit.inventory.ItemStack
import org.bukkit.scheduler.BukkitTask
import org.bukkit.util.Vector

class MeteorTask(
    private val plugin: RaidPluginV30,
    private val manager: MeteorManager,
    private val config: MeteorConfig,
    target: Location
) {
    /**
     * Cloned because Location.add mutates in place, and currentLocation below is moved every tick.
     */
    private val targetLocation = target.clone()
    // The meteor starts high above the impact point, offset diagonally
    private val currentLocation = target.clone().add(30.0, 150.0, 30.0)
    /**
     * Unit vector from start to target: the offset (-30,-150,-30) has length sqrt(24300) ≈ 155.88,
     * giving about (-0.192,-0.962,-0.192).
     */
    private val direction: Vector = targetLocation.toVector()
        .subtract(currentLocation.toVector())
        .normalize()
    /**
     * About 155.88 for this fixed offset, so at a flightSpeed of 2 the flight ends after 78 ticks;
     * the floor of 1.0 keeps the length positive.
     */
    private val totalDistance = currentLocation.distance(targetLocation).coerceAtLeast(1.0)
    /**
     * Squared so later checks can compare against distanceSquared without a square root, e.g. 64
     * becomes 4096.
     */
    private val particleViewDistanceSquared = config.particleViewDistance * config.particleViewDistance
    private var travelled = 0.0
    private var ticks = 0
    private var flightTask: BukkitTask? = null
    private var lifecycleTask: BukkitTask? = null
    private var bossBar: BossBar? = null
    private var visualBlock: BlockDisplay? = null
    /**
     * Set once by cancel(); tickFlight checks it so that a tick already queued does nothing after
     * teardown.
     */
    private var finished = false

    /**
     * The display is spawned before the timer, and if it cannot spawn yet, moveVisualBlock retries
     * on every tick.
     */
    fun start() {
        spawnVisualBlock()
        flightTask = Bukkit.getScheduler().runTaskTimer(plugin, Runnable {
            tickFlight()
        }, 0L, 1L)
    }

    /**
     * Sets finished before any teardown, so calls made again from the aborting paths return at
     * once.
     */
    fun cancel() {
        if (finished) return
        finished = true
        flightTask.cancelSafely()
        lifecycleTask.cancelSafely()
        bossBar?.removeAll()
        bossBar = null
        removeVisualBlock()
    }

    fun isRunning(): Boolean {
        // A null task counts as not running; during the countdown flightTask is null and only
        // lifecycleTask keeps this true.
        return flightTask?.isCancelled == false || lifecycleTask?.isCancelled == false
    }

    private fun tickFlight() {
        if (finished) return
        // Both the moving point and the impact chunk must stay loaded, or the meteor is aborted
        // instead of being moved.
        if (!isLoaded(currentLocation) || !isLoaded(targetLocation)) {
            cancel()
            manager.abortFromTask("Meteor stopped because its chunk unloaded.")
            return
        }

        // Counted before the modulo check, so the first trail appears on tick
        // trailParticleEveryTicks; that value must be positive, because the modulo by zero throws.
        ticks++
        currentLocation.add(direction.clone().multiply(config.flightSpeed))
        // Adding flightSpeed works because direction is a unit vector, so each step is exactly
        // flightSpeed long.
        travelled += config.flightSpeed
        moveVisualBlock()

        if (ticks % config.trailParticleEveryTicks == 0) {
            spawnVisibleTrailParticles()
        }

        // The height check ends the flight even if rounding leaves travelled just under
        // totalDistance; the display is removed before explode so it does not linger at the
        // crater.
        if (travelled >= totalDistance || currentLocation.y <= targetLocation.y) {
            flightTask.cancelSafely()
            flightTask = null
            removeVisualBlock()
            explode()
        }
    }

    private fun explode() {
        if (!isLoaded(targetLocation)) {
            cancel()
            manager.abortFromTask("Meteor impact chunk is not loaded.")
            return
        }

        // The manager is switched to the exploded state before any blocks change.
        manager.markExploded(targetLocation, config.staySeconds)
        targetLocation.world?.spawnParticle(Particle.EXPLOSION_EMITTER, targetLocation, 2)
        // Sounds play at each nearby listener's own position rather than at the impact point.
        Bukkit.getOnlinePlayers().forEach { player ->
            if (player.world == targetLocation.world && player.location.distanceSquared(targetLocation) <= particleViewDistanceSquared) {
                player.playSound(player.location, Sound.ENTITY_GENERIC_EXPLODE, 1f, 0.5f)
                player.playSound(player.location, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.8f, 0.8f)
            }
        }

        generateCrater()
        startLifecycle()
    }

    /**
     * Returns with visualBlock still null if the world is missing or the chunk is unloaded.
     */
    private fun spawnVisualBlock() {
        val world = currentLocation.world ?: return
        if (!isLoaded(currentLocation)) return
        // The spawn callback sets up the display before it enters the world.
        visualBlock = world.spawn(currentLocation, BlockDisplay::class.java) { display ->
            display.block = config.visualMaterial.createBlockData()
            display.isInvulnerable = true
        }
    }

    private fun moveVisualBlock() {
        val display = visualBlock
        // A display that was removed or became invalid is replaced by a new one at the current
        // point.
        if (display != null && display.isValid) {
            display.teleport(currentLocation)
        } else {
            spawnVisualBlock()
        }
    }

    private fun removeVisualBlock() {
        visualBlock?.remove()
        visualBlock = null
    }

    /**
     * Scans a (2r+1)×3×(2r+1) box and keeps points within distance r. The fractional parts of the
     * coordinates cancel, so the distance is sqrt(x²+y²+z²); with r=3, (2,1,2) gives 3 and is
     * kept, while (3,1,0) gives √10 and is skipped.
     */
    private fun generateCrater() {
        val world = targetLocation.world ?: return
        val radius = config.craterRadius
        for (x in -radius..radius) {
            for (y in -1..1) {
                for (z in -radius..radius) {
                    val blockLocation = targetLocation.clone().add(x.toDouble(), y.toDouble(), z.toDouble())
                    if (!isLoaded(blockLocation)) continue
                    if (targetLocation.distance(blockLocation) > radius.toDouble()) continue
                    val block = world.getBlockAt(blockLocation)
                    // Air stays air; each solid block becomes obsidian with 70% odds, otherwise
                    // magma.
                    if (!block.type.isAir) {
                        block.type = if (Random.nextDouble() < 0.7) Material.OBSIDIAN else Material.MAGMA_BLOCK
                    }
                }
            }
        }

        // The chest replaces whatever block sits one above the target; if its state is not a
        // Chest, no loot is added.
        val above = targetLocation.clone().add(0.0, 1.0, 0.0)
        val chestBlock = above.block
        chestBlock.type = Material.CHEST
        val chest = chestBlock.state as? Chest ?: return
        fillLoot(chest)
    }

    private fun fillLoot(chest: Chest) {
        val inventory = chest.inventory
        inventory.clear()
        // Each entry rolls on its own, and a chance of 1.0 always passes because nextDouble is
        // below 1.
        manager.lootEntries().forEach { entry ->
            if (Random.nextDouble() <= entry.chance) {
                // The upper bound is exclusive, so min 2 and max 4 give 2 to 4; minAmount must not
                // exceed maxAmount, or nextInt throws.
                val amount = Random.nextInt(entry.minAmount, entry.maxAmount + 1)
                inventory.addItem(ItemStack(entry.material, amount))
            }
        }
    }

    private fun startLifecycle() {
        // Captured by the timer lambda and decremented once per run, so the runs go staySeconds,
        // …, 1 and then 0 finishes.
        var secondsLeft = config.staySeconds
        // Integer division, so 90 seconds is announced as 1 minute.
        plugin.messages.broadcast("meteor-landed", "minutes" to (config.staySeconds / 60))

        bossBar = Bukkit.createBossBar("", BarColor.RED, BarStyle.SOLID).also { bar ->
            Bukkit.getOnlinePlayers().forEach(bar::addPlayer)
        }

        lifecycleTask = Bukkit.getScheduler().runTaskTimer(plugin, Runnable {
            if (!isLoaded(targetLocation)) {
                cancel()
                manager.abortFromTask("Meteor lifecycle stopped because target chunk unloaded.")
                return@Runnable
            }

            // Teardown happens before the manager is told the meteor finished, so no timer or bar
            // outlives that call.
            if (secondsLeft <= 0) {
                cancel()
                manager.finishFromTask()
                plugin.messages.broadcast("meteor-restored")
                return@Runnable
            }

            // Checked in order, so with staySeconds 300 the status is hot for 300–151, cooling for
            // 150–11 and evaporating for 10–1.
            val statusKey = when {
                secondsLeft <= 10                       -> "meteor-status-evaporating"
                secondsLeft <= config.staySeconds / 2   -> "meteor-status-cooling"
                else                                    -> "meteor-status-hot"
            }

            // Fires exactly once, at 150 for a value of 300 or 301; with staySeconds 1 the half is
            // 0, which the finish branch takes first.
            if (secondsLeft == config.staySeconds / 2) {
                coolDown()
            }
            if (secondsLeft == 10) {
                // Removes the loot chest ten seconds before the end.
                targetLocation.clone().add(0.0, 1.0, 0.0).block.type = Material.AIR
            }

            updateBossBar(secondsLeft, statusKey)
            spawnVisibleIdleParticles()
            // Reports the value before it is decremented, matching what the bar shows.
            manager.updateExploded(secondsLeft)
            secondsLeft--
        }, 0L, 20L)
    }

    /**
     * Has no distance filter, so magma anywhere in the box, including corners outside the crater,
     * becomes netherrack.
     */
    private fun coolDown() {
        val world = targetLocation.world ?: return
        val radius = config.craterRadius
        for (x in -radius..radius) {
            for (y in -1..1) {
                for (z in -radius..radius) {
                    val blockLocation = targetLocation.clone().add(x.toDouble(), y.toDouble(), z.toDouble())
                    if (!isLoaded(blockLocation)) continue
                    val block = world.getBlockAt(blockLocation)
                    if (block.type == Material.MAGMA_BLOCK) {
                        block.type = Material.NETHERRACK
                    }
                }
            }
        }
    }

    /**
     * Particles are sent only to players within range in the same world.
     */
    private fun spawnVisibleTrailParticles() {
        Bukkit.getOnlinePlayers().forEach { player ->
            if (player.world == currentLocation.world && player.location.distanceSquared(currentLocation) <= particleViewDistanceSquared) {
                player.spawnParticle(Particle.FLAME, currentLocation, 6, 0.1, 0.1, 0.1, 0.02)
                player.spawnParticle(Particle.LARGE_SMOKE, currentLocation, 3, 0.2, 0.2, 0.2, 0.01)
            }
        }
    }

    /**
     * Smoke is centred 1.2 above the target and spread 1.4 on X and Z.
     */
    private fun spawnVisibleIdleParticles() {
        val location = targetLocation.clone().add(0.0, 1.2, 0.0)
        Bukkit.getOnlinePlayers().forEach { player ->
            if (player.world == location.world && player.location.distanceSquared(location) <= particleViewDistanceSquared) {
                player.spawnParticle(Particle.SMOKE, location, 8, 1.4, 0.4, 1.4, 0.01)
            }
        }
    }

    private fun updateBossBar(seconds: Int, statusKey: String) {
        val bar = bossBar ?: return
        Bukkit.getOnlinePlayers().forEach { player ->
            if (!bar.players.contains(player)) bar.addPlayer(player)
        }
        // These keys must match the strings chosen in startLifecycle, or the colour falls back to
        // red.
        bar.color = when (statusKey) {
            "meteor-status-evaporating" -> BarColor.WHITE
            "meteor-status-cooling"     -> BarColor.YELLOW
            else                        -> BarColor.RED
        }
        // Shown as minutes and seconds, e.g. 125 becomes "02:05".
        val time  = "%02d:%02d".format(seconds / 60, seconds % 60)
        bar.setTitle(plugin.messages.get(
            "meteor-bossbar",
            "status" to plugin.messages.get(statusKey),
            "time"   to time,
            "x"      to targetLocation.blockX,
            "z"      to targetLocation.blockZ
        ))
        // 150 of 300 gives 0.5; coerceIn keeps the value in the 0 to 1 range a boss bar accepts.
        bar.progress = (seconds.toDouble() / config.staySeconds).coerceIn(0.0, 1.0)
    }

    private fun isLoaded(location: Location): Boolean {
        val world = location.world ?: return false
        // shr 4 maps block coordinates to 16-block chunk indices, e.g. -17 becomes -2; a missing
        // world counts as not loaded, so callers abort.
        return world.isChunkLoaded(location.blockX shr 4, location.blockZ shr 4)
    }
}
