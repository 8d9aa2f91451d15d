// Stand-in for the server API (org.bukkit.block.Chest), written for RaidPlugin; not the real server.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/** The state of a chest block; its inventory stays with the block in the world. */
public class Chest extends BlockState {
    public Chest(Block block) {
        super(block);
    }

    public Inventory getInventory() {
        Block block = getBlock();
        return block.getWorld().getChestInventory(block.getX(), block.getY(), block.getZ());
    }
}
