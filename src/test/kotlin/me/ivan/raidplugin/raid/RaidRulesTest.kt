/*
 * Checks how wave lines are parsed and how RaidConfig picks a wave and clamps its settings.
 */
package me.ivan.raidplugin.raid

import java.io.File
import org.bukkit.entity.EntityType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class RaidRulesTest {
    @TempDir
    lateinit var dir: File

    private fun load(text: String) = RaidConfig.load(File(dir, "raid.cfg").apply { writeText(text) })

    @Test
    fun `RaidWaveConfig parse takes a positive number, a living spawnable type and seconds`() {
        // A namespaced, mixed-case type name is accepted, and missing seconds default to 60.
        assertEquals(NumberedWaveConfig(2, RaidWaveConfig(EntityType.SKELETON, 60)), RaidWaveConfig.parse("2, Minecraft:Skeleton"))
        // Seconds 0 are raised to 1.
        assertEquals(RaidWaveConfig(EntityType.HUSK, 1), RaidWaveConfig.parse("1,husk,0")!!.config)
        // null for one part, wave 0, a non-living type, a player, or an unknown name.
        listOf("1", "0,zombie", "1,block_display", "1,player", "1,dragon").forEach { assertNull(RaidWaveConfig.parse(it), it) }
    }

    @Test
    fun `RaidConfig falls back to the last lower wave and clamps its values`() {
        val config = load("[raid]\nwave=2,zombie,10\nwave=4,husk,30\nwave=bad\nelite-chance=3\nspawn-radius=0\nmin-online=-2\ndefault-wave-seconds=45\n")
        // Wave 3 has no line, so the last lower one, wave 2, is used.
        assertEquals(RaidWaveConfig(EntityType.ZOMBIE, 10), config.waveConfig(3))
        assertEquals(RaidWaveConfig(EntityType.HUSK, 30), config.waveConfig(9))
        // Below the lowest wave, zombie is used with default-wave-seconds 45.
        assertEquals(RaidWaveConfig(EntityType.ZOMBIE, 45), config.waveConfig(1))
        // maxWaves 4 is the highest wave number, elite-chance 3 becomes 1.0, spawn-radius 0
        // becomes 1.0, and min-online -2 becomes 0.
        assertEquals(listOf(4, 1.0, 1.0, 0), listOf(config.maxWaves, config.eliteChance, config.spawnRadius, config.minOnline))
        // With no valid wave line, one zombie wave of 60 s is used.
        assertEquals(mapOf(1 to RaidWaveConfig(EntityType.ZOMBIE, 60)), load("[raid]\nwave=0,zombie\n").waves)
    }
}
