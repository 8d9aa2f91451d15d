// Stand-in for the server API (org.bukkit.block.data.BlockData), written for RaidPlugin; not the
// real server. The stand-in's block data is its material alone.
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData implements Cloneable {
    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    @Override
    public BlockData clone() {
        return new BlockData(material);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockData that && that.material == material;
    }

    @Override
    public int hashCode() {
        return material.hashCode();
    }
}
