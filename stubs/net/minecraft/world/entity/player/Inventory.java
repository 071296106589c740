// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's inventory. Container indexes: 0-8 hotbar and 9-35 main ({@link #items}), 36-39
 * armour from feet to head ({@link #armor}), 40 off hand ({@link #offhand}).
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;

    public final Player player;
    public final List<ItemStack> items = emptyList(INVENTORY_SIZE);
    public final List<ItemStack> armor = emptyList(4);
    public final List<ItemStack> offhand = emptyList(1);
    /** Selected hotbar slot, 0-8. */
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    /** The stack in the selected hotbar slot. */
    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.f_41583_;
    }

    /**
     * add: puts {@code stack} onto stacks of the same item first, then into empty slots (hotbar
     * first), and shrinks it by what went in. True if anything went in.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            ItemStack there = items.get(i);
            if (there.m_41619_() || !ItemStack.m_150942_(there, stack)) continue;
            int n = Math.min(stack.m_41613_(),
                    Math.min(there.m_41741_(), getMaxStackSize()) - there.m_41613_());
            if (n > 0) {
                there.m_41769_(n);
                stack.m_41774_(n);
            }
        }
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            if (!items.get(i).m_41619_()) continue;
            int n = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), getMaxStackSize()));
            items.set(i, stack.m_41620_(n));
        }
        if (stack.m_41613_() != before) m_6596_();
        return stack.m_41613_() != before;
    }

    /** The list holding container index {@code index}, or null when out of range. */
    private List<ItemStack> listFor(int index) {
        if (index < 0) return null;
        if (index < items.size()) return items;
        if (index < items.size() + armor.size()) return armor;
        if (index < m_6643_()) return offhand;
        return null;
    }

    private int indexIn(int index) {
        if (index < items.size()) return index;
        if (index < items.size() + armor.size()) return index - items.size();
        return index - items.size() - armor.size();
    }

    @Override
    public int m_6643_() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean m_7983_() {
        for (int i = 0; i < m_6643_(); i++) {
            if (!m_8020_(i).m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int index) {
        List<ItemStack> list = listFor(index);
        return list == null ? ItemStack.f_41583_ : list.get(indexIn(index));
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        List<ItemStack> list = listFor(index);
        if (list != null) list.set(indexIn(index), stack == null || stack.m_41619_() ? ItemStack.f_41583_ : stack);
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return player == this.player && player.m_6084_();
    }

    @Override
    public void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
    }
}
