/*
 * Pairs a material with a count and builds a new ItemStack on every call.
 */
package me.ivan.raidplugin.trader

import org.bukkit.Material
import org.bukkit.inventory.ItemStack

data class TradeIngredient(
    val material: Material,
    val amount: Int
) {
    fun itemStack(): ItemStack = ItemStack(material, amount)
}
