// Stand-in for the server API (org.bukkit.block.Chest), written for RaidPlugin; not the real server.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/**
 * The state of a chest block; its inventory stays with the block in the world, and update puts
 * back the contents it had when the state was taken.
 */
public class Chest extends BlockState {
    private final Inventory taken = new Inventory(27);

    public Chest(Block block) {
        super(block);
        taken.setContents(getInventory().getContents());
    }

    public Inventory getInventory() {
        Block block = getBlock();
        return block.getWorld().getChestInventory(block.getX(), block.getY(), block.getZ());
    }

    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        if (!super.update(force, applyPhysics)) {
            return false;
        }
        getInventory().setContents(taken.getContents());
        return true;
    }
}
