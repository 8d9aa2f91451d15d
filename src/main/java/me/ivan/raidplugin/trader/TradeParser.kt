/*
 * Parses trade lines such as "stone(2) + dirt(1) = diamond(3)" into ParsedTrade, returning null
 * for any line it cannot accept.
 */
package me.ivan.raidplugin.trader

import org.bukkit.Material

object TradeParser {
    fun parseLine(raw: String): ParsedTrade? {
        // A line with no '=' or with more than one '=' rejects the whole line.
        val sides = raw.split('=').map { it.trim() }
        if (sides.size != 2) return null

        val inputs = sides[0]
            .split('+')
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .mapNotNull { parseIngredient(it) }
        // Bad ingredients are dropped rather than failing the line, so "stone(1) + ?? = dirt(1)"
        // keeps one input.
        if (inputs.isEmpty() || inputs.size > 2) return null

        val output = parseIngredient(sides[1]) ?: return null
        return ParsedTrade(inputs, output)
    }

    private val ingredientRegex = Regex("""([A-Za-z0-9_:\-]+)\((\d+)\)""")

    private fun parseIngredient(raw: String): TradeIngredient? {
        val match = ingredientRegex.matchEntire(raw.trim()) ?: return null
        val materialName = match.groupValues[1].uppercase()
        val material = Material.matchMaterial(materialName) ?: return null
        val amount = match.groupValues[2].toIntOrNull() ?: return null
        // Amounts are clamped, so "(0)" becomes 1 and "(100)" becomes 64; digit strings too large
        // for Int fail toIntOrNull instead.
        return TradeIngredient(material, amount.coerceIn(1, 64))
    }
}
