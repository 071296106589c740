// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One place in a menu: a container index drawn at (x, y) inside the screen's panel. */
public class Slot {
    public final Container container;
    /** Index in the container. */
    private final int slot;
    /** Index in the menu, set when the menu adds this slot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int index, int x, int y) {
        this.container = container;
        this.slot = index;
        this.x = x;
        this.y = y;
    }

    /** The index of this slot in its container. */
    public int getContainerSlot() {
        return slot;
    }

    public ItemStack m_7993_() { // getItem
        return container.m_8020_(slot);
    }

    public boolean m_6657_() { // hasItem
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) { // set
        container.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() { // setChanged
        container.m_6596_();
    }

    public boolean m_5857_(ItemStack stack) { // mayPlace
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.m_41741_());
    }

    /** Splits up to {@code amount} items off this slot's stack. */
    public ItemStack remove(int amount) {
        return container.m_7407_(slot, amount);
    }
}
