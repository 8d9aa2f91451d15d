/*
 * Runs a multi-wave mob raid on a Bukkit server. A start method checks that no raid is running and
 * that enough players are online, records one or more center locations, creates a boss bar and
 * launches wave 1. Each wave spawns tagged mobs spread round-robin over the centers, tracks their
 * UUIDs, and schedules a once-per-second task that moves on to the next wave when the tracked set
 * empties or, with the timer on, when the seconds run out. handleMobDeath credits kills per
 * player, and stop removes leftover mobs, hands out rewards and returns the state to Idle.
 */
package me.ivan.raidplugin.raid

import java.io.File
import java.util.UUID
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import me.ivan.raidplugin.RaidPluginV30
import me.ivan.raidplugin.config.CfgPointStore
import me.ivan.raidplugin.util.cancelSafely
import me.ivan.raidplugin.util.legacyComponent
import me.ivan.raidplugin.world.EventPoint
import net.kyori.adventure.title.Title
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Sound
import org.bukkit.attribute.Attribute
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarStyle
import org.bukkit.boss.BossBar
import org.bukkit.entity.Entity
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Monster
import org.bukkit.entity.Player
import org.bukkit.event.entity.CreatureSpawnEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.scheduler.BukkitTask

class RaidManager(private val plugin: RaidPluginV30) {
    /**
     * The point store writes to the same file the config is loaded from, so addPoint and
     * removePoint reload afterwards to make config.points reflect the change.
     */
    private val configFile = File(plugin.dataFolder, "raid.cfg")
    private val pointStore = CfgPointStore(configFile, "raid")

    /**
     * Spawned raid mobs carry this tag so stop can also remove raid mobs near the centers that are
     * no longer tracked in activeMobIds.
     */
    private val raidMobTag = "raidplugin_raid_mob"

    private var config: RaidConfig = RaidConfig.load(configFile)
    /**
     * Moves Idle, then Running (replaced on each wave and tick), then Stopping only while stop
     * runs, then Idle again.
     */
    private var state: RaidState = RaidState.Idle

    /**
     * An empty set at a timer tick ends the current wave.
     */
    private val activeMobIds = linkedSetOf<UUID>()
    /**
     * Counts kills per player over the whole raid; it is cleared at start and only after rewards
     * are handed out.
     */
    private val kills = linkedMapOf<UUID, Int>()
    /**
     * Spawn number i goes to center i % size.
     */
    private val centers = mutableListOf<Location>()

    private var bossBar: BossBar? = null
    /**
     * There is at most one timer, because startWave cancels the previous one before scheduling a
     * new one.
     */
    private var waveTask: BukkitTask? = null

    /**
     * Every later read goes through config, so a running raid uses the new values from its next
     * tick on.
     */
    fun reload(): RaidConfig {
        config = RaidConfig.load(configFile)
        plugin.logger.info("Raid config loaded: ${config.waves.size} waves.")
        return config
    }

    fun startDynamic(): StartResult {
        if (state !is RaidState.Idle) return StartResult.AlreadyRunning

        val players = Bukkit.getOnlinePlayers().toList()
        if (players.size < config.minOnline) {
            return StartResult.NotEnoughPlayers(config.minOnline, players.size)
        }

        // Gives one center per online player, for example three players give three centers. Each
        // center is a random safe spot near the player, or the player's own position if none is
        // found.
        val locations = players.map { p ->
            findSafeLoadedLocation(p.location) ?: p.location
        }

        return startAtPoints(locations)
    }

    fun startAt(location: Location): StartResult {
        if (state !is RaidState.Idle) return StartResult.AlreadyRunning
        if (location.world == null) return StartResult.InvalidLocation

        val players = Bukkit.getOnlinePlayers().toList()
        if (players.size < config.minOnline) {
            return StartResult.NotEnoughPlayers(config.minOnline, players.size)
        }

        // Clears what a previous raid left behind. The state is still Idle here until startWave
        // sets it to Running.
        centers.clear()
        centers.add(location.clone())

        kills.clear()
        activeMobIds.clear()

        val newBar = Bukkit.createBossBar(
            plugin.messages.get("raid-bossbar-preparing"),
            BarColor.RED,
            BarStyle.SEGMENTED_10
        )
        // Only players online now are added to the bar; tickBossBar adds later joiners every
        // second.
        players.forEach { newBar.addPlayer(it) }
        bossBar = newBar

        plugin.messages.broadcast("raid-broadcast-started")
        startWave(1)

        return StartResult.Started
    }

    fun startAtPoint(name: String): StartResult {
        // The name match ignores case. An unknown name, or a point whose location cannot be
        // resolved, gives InvalidLocation.
        val loc = pointByName(name) ?: return StartResult.InvalidLocation
        return startAt(loc)
    }

    fun startAtSavedPoints(): StartResult {
        // Points that resolve to null are skipped; the start is refused only when none remain.
        val locations = config.points.mapNotNull { it.toLocation() }
        if (locations.isEmpty()) return StartResult.InvalidLocation
        return startAtPoints(locations)
    }

    fun addPoint(name: String, location: Location): Boolean {
        // If the location cannot become a point, nothing is written and false is returned.
        val point = EventPoint.fromLocation(name, location) ?: return false
        pointStore.add(point)
        reload()
        return true
    }

    fun removePoint(name: String) {
        pointStore.remove(name)
        reload()
    }

    fun pointNames(): List<String> {
        return config.points.map { it.name }
    }

    fun pointByName(name: String): Location? {
        return config.points.firstOrNull { it.name.equals(name, ignoreCase = true) }?.toLocation()
    }

    private fun startAtPoints(points: List<Location>): StartResult {
        if (state !is RaidState.Idle) return StartResult.AlreadyRunning

        // Cloning keeps later changes to the caller's Location objects from moving the centers.
        // Points without a world are dropped.
        val validPoints = points.map { it.clone() }.filter { it.world != null }
        if (validPoints.isEmpty()) return StartResult.InvalidLocation

        val players = Bukkit.getOnlinePlayers().toList()
        if (players.size < config.minOnline) {
            return StartResult.NotEnoughPlayers(config.minOnline, players.size)
        }

        centers.clear()
        centers.addAll(validPoints)

        kills.clear()
        activeMobIds.clear()

        val newBar = Bukkit.createBossBar(
            plugin.messages.get("raid-bossbar-preparing"),
            BarColor.RED,
            BarStyle.SEGMENTED_10
        )
        players.forEach { newBar.addPlayer(it) }
        bossBar = newBar

        plugin.messages.broadcast("raid-broadcast-started")
        startWave(1)

        return StartResult.Started
    }

    fun stop() {
        if (state is RaidState.Idle) return

        // Setting Stopping first makes handleMobDeath and the timer callback ignore events while
        // the cleanup runs.
        state = RaidState.Stopping

        // The timer is cancelled before cleanup so that no tick can start another wave in the
        // middle of stopping.
        waveTask?.cancelSafely()
        waveTask = null

        cleanupActiveMobs()
        // A second pass removes tagged Monsters within cleanupRadius of each center, including
        // ones not in activeMobIds.
        cleanupTaggedMobsNearCenters()

        activeMobIds.clear()

        bossBar?.removeAll()
        bossBar = null

        // Must run before kills.clear() below, because rewards are read from kills.
        giveRewards()

        plugin.messages.broadcast("raid-broadcast-finished")

        kills.clear()
        centers.clear()
        state = RaidState.Idle
    }

    /**
     * wave and secondsLeft are null unless the state is Running.
     */
    fun status(): RaidStatus {
        // taskRunning reflects the timer task, not the state object.
        val running = state as? RaidState.Running
        return RaidStatus(
            state = state,
            activeMobCount = activeMobIds.size,
            taskRunning = waveTask?.isCancelled == false,
            wave = running?.wave,
            secondsLeft = running?.secondsLeft
        )
    }

    fun shouldBlockNaturalHostileSpawn(): Boolean {
        return config.blockNaturalHostileSpawn
    }

    fun handleMobDeath(entity: Entity, killer: Player?) {
        if (state !is RaidState.Running) return
        // remove returns false for an entity that is not tracked or was already counted, so each
        // raid mob counts at most once. A death with no player killer still untracks the mob but
        // credits no one.
        if (!activeMobIds.remove(entity.uniqueId)) return

        if (killer != null) {
            kills[killer.uniqueId] = (kills[killer.uniqueId] ?: 0) + 1
            killer.playSound(killer.location, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.5f)
        }
    }

    /**
     * Wave numbers past maxWaves end the raid. With maxWaves 3, clearing wave 3 calls
     * startWave(4), which calls stop.
     */
    private fun startWave(waveNumber: Int) {
        waveTask?.cancelSafely()
        waveTask = null

        if (waveNumber > config.maxWaves) {
            stop()
            return
        }

        cleanupDeadMobIds()

        val currentWave = config.waveConfig(waveNumber)
        val spawned = spawnWave(currentWave)

        // initialMobCount is the number actually spawned, which tickBossBar uses as the
        // denominator when the timer is off.
        state = RaidState.Running(
            wave = waveNumber,
            secondsLeft = currentWave.seconds,
            initialMobCount = spawned
        )

        Bukkit.getOnlinePlayers().forEach { player ->
            bossBar?.addPlayer(player)
            player.playSound(player.location, Sound.BLOCK_NOTE_BLOCK_CHIME, 1.0f, 1.0f)
            player.showTitle(
                Title.title(
                    legacyComponent(plugin.messages.get("raid-title-wave", "wave" to waveNumber)),
                    legacyComponent(plugin.messages.get("raid-title-subtitle")),
                    Title.Times.times(
                        java.time.Duration.ofMillis(500),
                        java.time.Duration.ofSeconds(2),
                        java.time.Duration.ofMillis(500)
                    )
                )
            )
        }

        tickBossBar()

        // The task first runs after 20 ticks and then every 20 ticks, about once a second.
        waveTask = Bukkit.getScheduler().runTaskTimer(plugin, Runnable {
            // Does nothing while Stopping or Idle.
            val running = state as? RaidState.Running ?: return@Runnable

            cleanupDeadMobIds()

            // With every mob gone, the next wave starts at once whether or not the timer is on.
            if (activeMobIds.isEmpty()) {
                startWave(running.wave + 1)
                return@Runnable
            }

            // Without the timer, secondsLeft never changes and a wave ends only when its mobs are
            // gone.
            val nextSeconds = if (config.useTimer) running.secondsLeft - 1 else running.secondsLeft

            // With seconds 60, the count reaches 0 on the 60th tick. The remaining mobs are then
            // removed uncredited and the next wave starts.
            if (config.useTimer && nextSeconds <= 0) {
                cleanupActiveMobs()
                // cleanupActiveMobs only removes the entities, so the IDs are cleared here.
                activeMobIds.clear()
                startWave(running.wave + 1)
                return@Runnable
            }

            state = running.copy(secondsLeft = nextSeconds)
            tickBossBar()
            glowLastMobsIfNeeded()
        }, 20L, 20L)
    }

    private fun spawnWave(wave: RaidWaveConfig): Int {
        val players = Bukkit.getOnlinePlayers().size
        // With baseMobs 5, mobsPerPlayer 2 and 4 players, the amount is 13. With two centers, 7
        // spawn around the first and 6 around the second.
        val amount = config.baseMobs + (players * config.mobsPerPlayer)
        if (amount <= 0 || centers.isEmpty()) return 0

        var spawned = 0

        repeat(amount) { i ->
            val center = centers[i % centers.size]
            // If no safe spot is found in 32 tries, the mob spawns at the exact center.
            val spawnLoc = findSafeLoadedLocation(center) ?: center.clone()

            // A spawn that fails or gives a non-living entity is skipped and not counted, so the
            // result can be below amount.
            val mob = spawnLoc.world
                ?.spawnEntity(spawnLoc, wave.mobType, CreatureSpawnEvent.SpawnReason.CUSTOM) as? LivingEntity
                ?: return@repeat

            mob.addScoreboardTag(raidMobTag)
            // Keeps raid mobs from despawning when players move away.
            mob.removeWhenFarAway = false
            applyEliteLogic(mob)

            activeMobIds.add(mob.uniqueId)
            spawned++
        }

        return spawned
    }

    private fun applyEliteLogic(entity: LivingEntity) {
        // A mob is elite when the roll is at most eliteChance. A chance of 0.25 makes about a
        // quarter elite, and 1.0 makes every mob elite.
        if (Random.nextDouble() > config.eliteChance) return

        entity.customName(legacyComponent(plugin.messages.get("raid-elite-name", "type" to entity.type.key.key.uppercase())))
        entity.isCustomNameVisible = true

        // 20 * 60 * 30 = 36000 ticks, which is 30 minutes; amplifier 1 is level II.
        entity.addPotionEffect(PotionEffect(PotionEffectType.STRENGTH, 20 * 60 * 30, 1))

        entity.equipment?.apply {
            helmet = ItemStack(Material.IRON_HELMET)
            chestplate = ItemStack(Material.IRON_CHESTPLATE)
            // The armor never drops on death.
            helmetDropChance = 0.0f
            chestplateDropChance = 0.0f
        } ?: return

        // A scale of 1.1 makes the mob 10% larger where the attribute exists.
        entity.getAttribute(Attribute.SCALE)?.baseValue = 1.1
    }

    // Picks a random solid surface block around the origin, only in already loaded chunks.
    private fun findSafeLoadedLocation(origin: Location): Location? {
        val world = origin.world ?: return null

        repeat(32) {
            val angle = Random.nextDouble(0.0, Math.PI * 2.0)
            // The distance falls in [2, spawnRadius). Random.nextDouble throws if spawnRadius is
            // not greater than 2.0.
            val dist = Random.nextDouble(2.0, config.spawnRadius)
            val x = origin.blockX + (cos(angle) * dist).toInt()
            val z = origin.blockZ + (sin(angle) * dist).toInt()
            // Shifting right by 4 turns block coordinates into chunk coordinates, for example x =
            // -17 gives chunk -2.
            val chunkX = x shr 4
            val chunkZ = z shr 4

            // Unloaded chunks are skipped so the search never loads chunks; such a try still uses
            // up one of the 32.
            if (!world.isChunkLoaded(chunkX, chunkZ)) return@repeat

            val y = world.getHighestBlockYAt(x, z)
            val ground = world.getBlockAt(x, y, z)
            // The solid check excludes air and fluids, so spawns never land on water or lava
            // surfaces.
            if (!ground.type.isAir && ground.type.isSolid && ground.type != Material.WATER && ground.type != Material.LAVA) {
                // Ground at (10, 64, -3) gives (10.5, 65.0, -2.5), the middle of the block one
                // above.
                return ground.location.add(0.5, 1.0, 0.5)
            }
        }

        return null
    }

    private fun cleanupDeadMobIds() {
        val iterator = activeMobIds.iterator()
        while (iterator.hasNext()) {
            val id = iterator.next()
            val entity = Bukkit.getEntity(id)
            // IDs whose entity can no longer be found, is dead or is invalid are dropped, so they
            // no longer hold a wave open.
            if (entity == null || entity.isDead || !entity.isValid) {
                iterator.remove()
            }
        }
    }

    private fun cleanupActiveMobs() {
        val iterator = activeMobIds.iterator()
        while (iterator.hasNext()) {
            val id = iterator.next()
            // Removes the entities but leaves their IDs; callers clear the set afterwards.
            Bukkit.getEntity(id)?.remove()
        }
    }

    private fun cleanupTaggedMobsNearCenters() {
        centers.forEach { center ->
            val world = center.world ?: return@forEach

            // Searches a box of half-size cleanupRadius around each center and keeps only tagged
            // Monsters.
            world.getNearbyEntities(center, config.cleanupRadius, config.cleanupRadius, config.cleanupRadius)
                .filterIsInstance<Monster>()
                .filter { it.scoreboardTags.contains(raidMobTag) }
                .forEach { it.remove() }
        }
    }

    private fun glowLastMobsIfNeeded() {
        // With glowCount 3, every tracked mob glows once 3 or fewer remain.
        if (!config.glowLastMobs || activeMobIds.size > config.glowCount) return

        activeMobIds.mapNotNull { Bukkit.getEntity(it) as? LivingEntity }
            .forEach { it.isGlowing = true }
    }

    private fun tickBossBar() {
        val running = state as? RaidState.Running ?: return
        // With the timer, 45 of 60 seconds left gives 0.75. Without it, 4 of 16 mobs left gives
        // 0.25, and a wave that spawned nothing gives 0.0 instead of dividing by zero.
        val progress = if (config.useTimer) {
            running.secondsLeft.toDouble() / config.waveConfig(running.wave).seconds.toDouble()
        } else {
            if (running.initialMobCount <= 0) 0.0 else activeMobIds.size.toDouble() / running.initialMobCount.toDouble()
        }

        val info = if (config.useTimer) {
            plugin.messages.get("raid-bossbar-timer", "seconds" to running.secondsLeft)
        } else {
            plugin.messages.get("raid-bossbar-cleanup")
        }

        bossBar?.title = plugin.messages.get(
            "raid-bossbar",
            "wave" to running.wave,
            "mobs" to activeMobIds.size,
            "info" to info
        )
        // Bukkit's BossBar rejects progress outside 0..1.
        bossBar?.progress = progress.coerceIn(0.0, 1.0)

        // Players who join mid-raid are added here each tick.
        Bukkit.getOnlinePlayers().forEach { player ->
            if (bossBar?.players?.contains(player) == false) {
                bossBar?.addPlayer(player)
            }
        }
    }

    private fun giveRewards() {
        // With no credited kills, not even the reward header is broadcast.
        if (kills.isEmpty()) return

        plugin.messages.broadcast("raid-rewards-title")

        kills.forEach { (uuid, killCount) ->
            val player = Bukkit.getPlayer(uuid) ?: return@forEach
            plugin.messages.broadcast("raid-rewards-line", "player" to player.name, "kills" to killCount)

            // Each command runs once per rewarded player from the console with %player% replaced;
            // the kill count does not scale it.
            config.rewardCommands.forEach { command ->
                Bukkit.dispatchCommand(
                    Bukkit.getConsoleSender(),
                    command.replace("%player%", player.name)
                )
            }
        }
    }
}
