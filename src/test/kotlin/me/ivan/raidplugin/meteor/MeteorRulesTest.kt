/*
 * Checks that meteor loot lines and meteors.cfg are read with their values clamped and that bad
 * entries are dropped.
 */
package me.ivan.raidplugin.meteor

import java.io.File
import org.bukkit.Material
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class MeteorRulesTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun `MeteorLootEntry parse clamps amounts and chance and rejects short or unknown lines`() {
        // Material names ignore case; max 2 is raised to min 5, chance 1.5 becomes 1.0, and the
        // extra part is ignored.
        assertEquals(MeteorLootEntry(Material.DIAMOND, 5, 5, 1.0), MeteorLootEntry.parse("diamond, 5, 2, 1.5, extra"))
        // min 0 becomes 1, max 100 becomes 64, and chance -1 becomes 0.0.
        assertEquals(MeteorLootEntry(Material.IRON_INGOT, 1, 64, 0.0), MeteorLootEntry.parse("IRON_INGOT,0,100,-1"))
        // Three parts, an unknown material or a non-number amount give null.
        listOf("DIAMOND,1,2", "STARDUST,1,2,0.5", "DIAMOND,a,2,0.5").forEach { assertNull(MeteorLootEntry.parse(it), it) }
    }

    @Test
    fun `MeteorConfig clamps its values and keeps a block as the visual material`() {
        val file = File(dir, "meteors.cfg").apply {
            writeText("[meteor]\ncrater-radius=20\nflight-speed=100\nvisual-material=DIAMOND\ntrail-particle-every-ticks=0\nloot=bad\nloot=GOLD_INGOT,1,2,0.5\n")
        }
        val config = MeteorConfig.load(file)
        // Radius 20 becomes 16, speed 100 becomes 8.0, DIAMOND is replaced by MAGMA_BLOCK, and
        // trail 0 becomes 1.
        assertEquals(listOf(16, 8.0, Material.MAGMA_BLOCK, 1), listOf(config.craterRadius, config.flightSpeed, config.visualMaterial, config.trailParticleEveryTicks))
        // The unparsable loot line is skipped.
        assertEquals(listOf(Material.GOLD_INGOT), config.loot.map { it.material })
    }
}
