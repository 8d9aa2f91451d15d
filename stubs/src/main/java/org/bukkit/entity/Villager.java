// Stand-in for the server API (org.bukkit.entity.Villager), written for RaidPlugin; not the real
// server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.MerchantRecipe;

public class Villager extends LivingEntity {
    /** The professions that the plugin and its default .cfg texts name. */
    public enum Profession implements Keyed {
        NONE,
        ARMORER,
        CLERIC;

        @Override
        public NamespacedKey getKey() {
            return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
        }
    }

    private Profession profession = Profession.NONE;
    private int villagerLevel = 1;
    private List<MerchantRecipe> recipes = new ArrayList<>();

    public Villager(EntityType type, Location location) {
        super(type, location);
    }

    public Profession getProfession() {
        return profession;
    }

    public void setProfession(Profession profession) {
        this.profession = profession;
    }

    public int getVillagerLevel() {
        return villagerLevel;
    }

    /**
     * There is no range check here, while Bukkit rejects levels outside 1 to 5 with
     * IllegalArgumentException.
     */
    public void setVillagerLevel(int level) {
        villagerLevel = level;
    }

    public List<MerchantRecipe> getRecipes() {
        return new ArrayList<>(recipes);
    }

    public void setRecipes(List<MerchantRecipe> recipes) {
        this.recipes = new ArrayList<>(recipes);
    }
}
