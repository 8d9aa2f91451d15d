// Stand-in for the server API (org.bukkit.inventory.EntityEquipment), written for RaidPlugin; not
// the real server.
package org.bukkit.inventory;

/**
 * This holds only the helmet and chestplate, while Bukkit's EntityEquipment also covers the hands,
 * leggings and boots.
 */
public class EntityEquipment {
    private ItemStack helmet;
    private ItemStack chestplate;
    private float helmetDropChance = 0.085f;
    private float chestplateDropChance = 0.085f;

    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }

    public ItemStack getChestplate() {
        return chestplate;
    }

    public void setChestplate(ItemStack chestplate) {
        this.chestplate = chestplate;
    }

    public float getHelmetDropChance() {
        return helmetDropChance;
    }

    public void setHelmetDropChance(float chance) {
        helmetDropChance = chance;
    }

    public float getChestplateDropChance() {
        return chestplateDropChance;
    }

    public void setChestplateDropChance(float chance) {
        chestplateDropChance = chance;
    }
}
