/*
 * Checks the trade line parser, and how TraderConfig splits traders.cfg into shared settings and
 * one trader per trader section.
 */
package me.ivan.raidplugin.trader

import java.io.File
import org.bukkit.Material
import org.bukkit.entity.Villager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class TraderRulesTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun `TradeParser parseLine takes one or two prices and a single good`() {
        // Material names ignore case; two prices and one good are read.
        assertEquals(
            ParsedTrade(listOf(TradeIngredient(Material.EMERALD, 3), TradeIngredient(Material.IRON_INGOT, 8)), TradeIngredient(Material.IRON_SWORD, 1)),
            TradeParser.parseLine("emerald(3) + IRON_INGOT(8) = iron_sword(1)"),
        )
        // The unknown stardust price is dropped, EMERALD(0) becomes 1, and DIAMOND(100) becomes
        // 64.
        assertEquals(
            ParsedTrade(listOf(TradeIngredient(Material.EMERALD, 1)), TradeIngredient(Material.DIAMOND, 64)),
            TradeParser.parseLine("stardust(2) + EMERALD(0) = DIAMOND(100)"),
        )
        // Three prices, two goods, two = signs, or a missing count each give null.
        listOf(
            "EMERALD(1) + DIAMOND(1) + GOLD_INGOT(1) = IRON_SWORD(1)",
            "IRON_SWORD(1) = EMERALD(3) + IRON_INGOT(8)",
            "EMERALD(1) = DIAMOND(1) = GOLD_INGOT(1)",
            "EMERALD = DIAMOND(1)",
        ).forEach { assertNull(TradeParser.parseLine(it), it) }
    }

    @Test
    fun `TraderConfig reads settings from traders without settings and a trader from each trader section`() {
        val file = File(dir, "traders.cfg").apply {
            writeText("[traders]\ncamp-radius=20\nstay-seconds=0\n[Trader-A]\nprofession=minecraft:Cleric\ntrade=junk\n[shop]\nname=x\n[traderB]\nname=Bob\nprofession=pilot\n")
        }
        val config = TraderConfig.load(file)
        // camp-radius 20 becomes 12 and stay-seconds 0 becomes 1.
        assertEquals(listOf(12, 1), listOf(config.campRadius, config.staySeconds))
        // Sections named trader…, in any case, become traders with lower-case ids; [shop] is
        // skipped.
        assertEquals(listOf("trader-a", "traderb"), config.traders.map { it.id })
        // A trader without a name gets the default name.
        assertEquals(listOf("§fТорговец", "Bob"), config.traders.map { it.name })
        // minecraft:Cleric becomes CLERIC; an unknown profession becomes NONE.
        assertEquals(listOf(Villager.Profession.CLERIC, Villager.Profession.NONE), config.traders.map { it.profession })
        // The unparsable trade line is dropped.
        assertEquals(emptyList<ParsedTrade>(), config.traders[0].trades)
    }
}
