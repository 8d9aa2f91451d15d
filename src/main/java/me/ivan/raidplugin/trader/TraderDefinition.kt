/*
 * Holds a trader's id, name, profession and parsed trades, and turns each trade into a merchant
 * recipe with one shared use cap.
 */
package me.ivan.raidplugin.trader

import org.bukkit.entity.Villager
import org.bukkit.inventory.MerchantRecipe

data class TraderDefinition(
    val id: String,
    val name: String,
    val profession: Villager.Profession,
    val trades: List<ParsedTrade>
) {
    fun recipes(maxUses: Int = 9999): List<MerchantRecipe> {
        return trades.map { it.toMerchantRecipe(maxUses) }
    }
}
