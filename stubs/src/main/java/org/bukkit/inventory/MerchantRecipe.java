// Stand-in for the server API (org.bukkit.inventory.MerchantRecipe), written for RaidPlugin; not
// the real server.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe {
    private final ItemStack result;
    private final List<ItemStack> ingredients = new ArrayList<>();

    /** The stand-in keeps no use counts, so uses, maxUses and experienceReward are not stored. */
    public MerchantRecipe(ItemStack result, int uses, int maxUses, boolean experienceReward) {
        this.result = result;
    }

    public void addIngredient(ItemStack item) {
        ingredients.add(item);
    }

    @Override
    public String toString() {
        return String.join(" + ", ingredients.stream().map(ItemStack::toString).toList()) + " = " + result;
    }
}
