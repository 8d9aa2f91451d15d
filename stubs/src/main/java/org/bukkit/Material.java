// Stand-in for the server API (org.bukkit.Material), written for RaidPlugin; not the real server.
// It holds the materials that the plugin's code and its default .cfg texts name, and the ground.
package org.bukkit;

import java.util.Locale;
import org.bukkit.block.data.BlockData;

public enum Material {
    AIR(true, false),
    GRASS_BLOCK(true, true),
    DIRT(true, true),
    WATER(true, false),
    LAVA(true, false),
    OBSIDIAN(true, true),
    MAGMA_BLOCK(true, true),
    NETHERRACK(true, true),
    CHEST(true, true),
    COBBLESTONE(true, true),
    GRAVEL(true, true),
    COARSE_DIRT(true, true),
    CAMPFIRE(true, true),
    OAK_FENCE(true, true),
    LANTERN(true, true),
    BARREL(true, true),
    HAY_BLOCK(true, true),
    IRON_HELMET(false, false),
    IRON_CHESTPLATE(false, false),
    IRON_SWORD(false, false),
    IRON_INGOT(false, false),
    GOLD_INGOT(false, false),
    GOLD_NUGGET(false, false),
    DIAMOND(false, false),
    DIAMOND_CHESTPLATE(false, false),
    EMERALD(false, false),
    ENCHANTED_GOLDEN_APPLE(false, false),
    ROTTEN_FLESH(false, false),
    GLOWSTONE_DUST(false, false),
    HOST_ARMOR_TRIM_SMITHING_TEMPLATE(false, false);

    private final boolean block;
    private final boolean solid;

    Material(boolean block, boolean solid) {
        this.block = block;
        this.solid = solid;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public BlockData createBlockData() {
        return new BlockData(this);
    }

    /** Accepts "diamond", "minecraft:diamond" or "DIAMOND"; an unknown name gives null. */
    public static Material matchMaterial(String name) {
        String normalized = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        if (normalized.startsWith("MINECRAFT:")) {
            normalized = normalized.substring("MINECRAFT:".length());
        }
        for (Material material : values()) {
            if (material.name().equals(normalized)) {
                return material;
            }
        }
        return null;
    }
}
