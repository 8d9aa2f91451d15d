/*
 * Holds one parsed trade line and converts it into a Bukkit merchant recipe with a caller-chosen
 * use limit.
 */
package me.ivan.raidplugin.trader

import org.bukkit.inventory.MerchantRecipe

data class ParsedTrade(
    val inputs: List<TradeIngredient>,
    val output: TradeIngredient
) {
    fun toMerchantRecipe(maxUses: Int): MerchantRecipe {
        // The recipe starts at zero uses with no experience reward, and its ingredients are added
        // in input order.
        val recipe = MerchantRecipe(output.itemStack(), 0, maxUses, false)
        inputs.forEach { recipe.addIngredient(it.itemStack()) }
        return recipe
    }
}
