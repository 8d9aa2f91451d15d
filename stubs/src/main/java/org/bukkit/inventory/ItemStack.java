// Stand-in for the server API (org.bukkit.inventory.ItemStack), written for RaidPlugin; not the
// real server.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    private int amount;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * This prints as type x amount, shorter than Bukkit's ItemStack{...} text.
     */
    @Override
    public String toString() {
        return type + " x" + amount;
    }
}
