// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A fixed number of item stacks addressed by index. */
public interface Container {

    int m_6643_(); // getContainerSize

    boolean m_7983_(); // isEmpty

    ItemStack m_8020_(int index); // getItem

    /** removeItem: splits up to {@code count} items off the stack at {@code index}. */
    default ItemStack m_7407_(int index, int count) {
        ItemStack stack = m_8020_(index);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(count);
        if (stack.m_41619_()) m_6836_(index, ItemStack.f_41583_);
        m_6596_();
        return taken;
    }

    /** removeItemNoUpdate: takes the whole stack out of {@code index}. */
    default ItemStack m_8016_(int index) {
        ItemStack stack = m_8020_(index);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        m_6836_(index, ItemStack.f_41583_);
        return stack;
    }

    void m_6836_(int index, ItemStack stack); // setItem

    void m_6596_(); // setChanged

    boolean m_6542_(Player player); // stillValid

    void m_6211_(); // clearContent

    /** Largest stack any slot of this container holds. */
    default int getMaxStackSize() {
        return 64;
    }
}
