// Stand-in for the server API (org.bukkit.inventory.Inventory), written for RaidPlugin; not the
// real server.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class Inventory {
    private static final int MAX_STACK = 64;
    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public void clear() {
        Arrays.fill(slots, null);
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    /** Puts copies of the items into the slots, so later changes to either side stay apart. */
    public void setContents(ItemStack[] items) {
        for (int slot = 0; slot < slots.length; slot++) {
            ItemStack item = slot < items.length ? items[slot] : null;
            slots[slot] = item == null ? null : new ItemStack(item.getType(), item.getAmount());
        }
    }

    /**
     * Tops up stacks of the same material, then fills empty slots; what does not fit is returned
     * by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            int remaining = items[index].getAmount();
            for (int slot = 0; slot < slots.length && remaining > 0; slot++) {
                if (slots[slot] != null && slots[slot].getType() == items[index].getType()) {
                    int moved = Math.min(remaining, MAX_STACK - slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < slots.length && remaining > 0; slot++) {
                if (slots[slot] == null) {
                    int moved = Math.min(remaining, MAX_STACK);
                    slots[slot] = new ItemStack(items[index].getType(), moved);
                    remaining -= moved;
                }
            }
            if (remaining > 0) {
                leftover.put(index, new ItemStack(items[index].getType(), remaining));
            }
        }
        return leftover;
    }

    @Override
    public String toString() {
        return Arrays.stream(slots).filter(Objects::nonNull).map(ItemStack::toString).toList().toString();
    }
}
