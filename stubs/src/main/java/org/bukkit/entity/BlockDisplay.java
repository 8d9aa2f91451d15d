// Stand-in for the server API (org.bukkit.entity.BlockDisplay), written for RaidPlugin; not the
// real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class BlockDisplay extends Entity {
    private BlockData block = Material.AIR.createBlockData();

    public BlockDisplay(EntityType type, Location location) {
        super(type, location);
    }

    public BlockData getBlock() {
        return block;
    }

    public void setBlock(BlockData block) {
        this.block = block;
    }
}
