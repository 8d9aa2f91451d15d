// Stand-in for the server API (org.bukkit.block.BlockState), written for RaidPlugin; not the real
// server.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

/** The block at one position as it was when the state was taken. */
public class BlockState {
    private final Block block;
    private final BlockData data;

    public BlockState(Block block) {
        this.block = block;
        this.data = block.getBlockData();
    }

    public Block getBlock() {
        return block;
    }

    /** Puts the taken block back; without force, only onto a block of the same type. */
    public boolean update(boolean force, boolean applyPhysics) {
        if (!force && block.getType() != data.getMaterial()) {
            return false;
        }
        block.setBlockData(data, applyPhysics);
        return true;
    }
}
