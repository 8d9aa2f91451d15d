// Stand-in for the server API (org.bukkit.block.BlockState), written for RaidPlugin; not the real
// server.
package org.bukkit.block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
