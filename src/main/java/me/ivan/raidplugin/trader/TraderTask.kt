/*
 * Sets up a temporary trader camp around a block-aligned center. It rewrites the nearby blocks,
 * spawns the configured villagers in a ring and shows a boss bar counting down the stay. Call
 * start once: it builds the camp, spawns the villagers and schedules tick every 20 server ticks.
 * Each tick refreshes the bar and reports the seconds left and the villager count to the manager.
 * When the countdown reaches zero, tick calls forceStop and then manager.finishFromTask. Original
 * block states go to the manager through rememberBlock, and this class never puts them back
 * itself.
 */
package me.ivan.raidplugin.trader

import java.util.UUID
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import me.ivan.raidplugin.RaidPluginV30
import me.ivan.raidplugin.util.cancelSafely
import me.ivan.raidplugin.util.legacyComponent
import me.ivan.raidplugin.world.BlockPos
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.block.Block
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarStyle
import org.bukkit.boss.BossBar
import org.bukkit.entity.Villager
import org.bukkit.scheduler.BukkitTask

class TraderTask(
    private val plugin: RaidPluginV30,
    private val manager: TraderManager,
    private val config: TraderConfig,
    center: Location
) {
    /**
     * Snapping to the block corner makes every offset below land on a whole block and gives the
     * boss bar integer x and z values.
     */
    private val center: Location = center.block.location
    private val villagerIds: MutableList<UUID> = mutableListOf()
    private var bossBar: BossBar? = null
    private var task: BukkitTask? = null
    /**
     * The counter drops by one per tick. With staySeconds 60 the bar shows 60 down to 1, and the
     * 61st tick, sixty seconds after the first, ends the camp.
     */
    private var secondsLeft: Int = config.staySeconds
    private var finished: Boolean = false

    fun start() {
        buildCamp()
        spawnVillagers()

        val bar = Bukkit.createBossBar(
            plugin.messages.get("trader-bossbar-arrived"),
            BarColor.YELLOW,
            BarStyle.SOLID
        )
        Bukkit.getOnlinePlayers().forEach(bar::addPlayer)
        bossBar = bar
        manager.updateActive(secondsLeft, villagerIds.size)

        // A delay of 0 runs the first tick right away, and a period of 20 ticks makes one
        // countdown step about one second.
        task = Bukkit.getScheduler().runTaskTimer(plugin, Runnable { tick() }, 0L, 20L)
    }

    fun forceStop() {
        // The finished flag makes repeated calls, from tick or from outside, do nothing.
        if (finished) return
        finished = true
        task.cancelSafely()
        task = null

        // The safe call skips any villager that Bukkit.getEntity cannot find.
        villagerIds.forEach { id ->
            Bukkit.getEntity(id)?.remove()
        }
        villagerIds.clear()

        bossBar?.removeAll()
        bossBar = null
    }

    /**
     * Returns false before start, because a null task compares unequal to false, and false again
     * after forceStop.
     */
    fun isRunning(): Boolean = task?.isCancelled == false

    private fun tick() {
        if (finished) return

        if (secondsLeft <= 0) {
            forceStop()
            manager.finishFromTask()
            return
        }

        updateBossBar()
        // Ambient sound and particles play only on multiples of ten, such as 60, 50 and 40.
        if (secondsLeft % 10 == 0) {
            center.world.playSound(center, Sound.BLOCK_CAMPFIRE_CRACKLE, 1f, 1f)
            center.world.spawnParticle(Particle.HAPPY_VILLAGER, center.clone().add(0.0, 2.0, 0.0), 5, 2.0, 1.0, 2.0)
        }
        manager.updateActive(secondsLeft, villagerIds.size)
        secondsLeft--
    }

    private fun buildCamp() {
        val r = config.campRadius
        center.world.spawnParticle(Particle.EXPLOSION, center.clone().add(0.0, 1.0, 0.0), 3)
        center.world.playSound(center, Sound.ENTITY_ZOMBIE_VILLAGER_CURE, 1f, 1f)

        // With campRadius 3 this covers a 7 by 7 square across five layers, y from -1 to 3, which
        // is 245 blocks.
        for (x in -r..r) {
            for (z in -r..r) {
                for (y in -1..3) {
                    val loc = center.clone().add(x.toDouble(), y.toDouble(), z.toDouble())
                    val block = loadedBlockAt(loc) ?: continue
                    val pos = BlockPos.from(loc) ?: continue

                    // The original block state is recorded before any change so it can be put back.
                    // Blocks in unloaded chunks are skipped, and they are neither recorded nor
                    // changed.
                    manager.rememberBlock(pos, block.state)

                    if (y == 0) {
                        block.type = when {
                            // Each branch draws a fresh random number. That gives about 30%
                            // cobblestone, 0.7 × 0.6 = 42% gravel and 28% coarse dirt.
                            Random.nextDouble() > 0.7 -> Material.COBBLESTONE
                            Random.nextDouble() > 0.4 -> Material.GRAVEL
                            else -> Material.COARSE_DIRT
                        }
                    } else if (y < 0) {
                        // Below the floor only air or non-solid blocks are filled, so solid ground
                        // is kept as it is.
                        if (block.type.isAir || !block.type.isSolid) block.type = Material.COBBLESTONE
                    } else {
                        block.type = Material.AIR
                    }
                }
            }
        }

        // This must come after the loop, which cleared y = 1 to air. Its position was already
        // recorded there.
        setLoadedBlock(center.clone().add(0.0, 1.0, 0.0), Material.CAMPFIRE)

        listOf(
            r to r,
            -r to r,
            r to -r,
            -r to -r
        ).forEach { (x, z) ->
            val fence = center.clone().add(x.toDouble(), 1.0, z.toDouble())
            setLoadedBlock(fence, Material.OAK_FENCE)
            setLoadedBlock(fence.clone().add(0.0, 1.0, 0.0), Material.LANTERN)
        }

        setLoadedBlock(center.clone().add((r - 1).toDouble(), 1.0, 0.0), Material.BARREL)
        setLoadedBlock(center.clone().add(-(r - 1).toDouble(), 1.0, 1.0), Material.HAY_BLOCK)
    }

    private fun spawnVillagers() {
        val traders = config.traders
        if (traders.isEmpty()) return

        // With four traders the step is π/2, placing them at (R,0), (0,R), (-R,0) and (0,-R) from
        // the center.
        val angleStep = (Math.PI * 2) / traders.size
        traders.forEachIndexed { index, trader ->
            val x = cos(index * angleStep) * config.spawnRadius
            val z = sin(index * angleStep) * config.spawnRadius
            val loc = center.clone().add(x, 1.1, z)
            // The vector from the villager to the center turns each villager to face the campfire.
            loc.direction = center.clone().subtract(loc).toVector()

            val villager = loc.world.spawn(loc, Villager::class.java)
            applyTrader(villager, trader)
            villagerIds += villager.uniqueId
        }
    }

    private fun applyTrader(villager: Villager, trader: TraderDefinition) {
        villager.customName(legacyComponent(trader.name))
        villager.isCustomNameVisible = true
        villager.profession = trader.profession
        villager.setRecipes(trader.recipes())
        villager.villagerLevel = 5
        villager.setAI(true)
        villager.removeWhenFarAway = false
        // Not saved with its chunk, so a camp whose chunk unloads before forceStop leaves no
        // villager behind.
        villager.isPersistent = false
        villager.isCollidable = false
        villager.isSilent = true

        // Стоять на месте и не отлетать от ударов.
        RegistryAttributes.movementSpeed()?.let { villager.getAttribute(it)?.baseValue = 0.0 }
        RegistryAttributes.knockbackResistance()?.let { villager.getAttribute(it)?.baseValue = 1.0 }
    }

    private fun updateBossBar() {
        val bar = bossBar ?: return
        // Players who join after start are added on the next tick.
        Bukkit.getOnlinePlayers().forEach { player ->
            if (!bar.players.contains(player)) bar.addPlayer(player)
        }

        // For example, 125 seconds formats as "02:05".
        val time = "%02d:%02d".format(secondsLeft / 60, secondsLeft % 60)
        bar.setTitle(
            plugin.messages.get(
                "trader-bossbar",
                "time" to time,
                "x" to center.blockX,
                "z" to center.blockZ
            )
        )
        // For example, 30 of 60 seconds left gives progress 0.5.
        bar.progress = (secondsLeft.toDouble() / config.staySeconds.toDouble()).coerceIn(0.0, 1.0)
    }

    private fun loadedBlockAt(location: Location): Block? {
        val world = location.world ?: return null
        // Shifting by 4 turns a block coordinate into a chunk coordinate, so 17 becomes 1 and -1
        // stays -1. Unloaded chunks return null before getBlockAt is reached.
        if (!world.isChunkLoaded(location.blockX shr 4, location.blockZ shr 4)) return null
        return world.getBlockAt(location.blockX, location.blockY, location.blockZ)
    }

    private fun setLoadedBlock(location: Location, material: Material) {
        loadedBlockAt(location)?.type = material
    }
}
