// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu: the slots a player sees while a container screen is open, plus the stack the player
 * carries on the cursor. {@link #clicked} does what a click on a slot does in the game.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Menu has no type");
        return menuType;
    }

    /** addSlot: appends the slot and gives it its menu index. */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return f_38839_.get(index);
    }

    /** quickMoveStack: shift-click on slot {@code index}; returns what moved, or EMPTY. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid: whether the player may keep this menu open. */
    public abstract boolean m_6875_(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack == null || stack.m_41619_() ? ItemStack.f_41583_ : stack;
    }

    /**
     * moveItemStackTo: moves as much of {@code stack} as fits into slots {@code start} (inclusive)
     * to {@code end} (exclusive), first onto stacks of the same item, then into empty slots that
     * accept it; from the end backwards when {@code reverse}. Shrinks {@code stack}; true if
     * anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.m_7993_();
                if (there.m_41619_() || !ItemStack.m_150942_(stack, there)) continue;
                int n = Math.min(stack.m_41613_(), slot.getMaxStackSize(there) - there.m_41613_());
                if (n > 0) {
                    there.m_41769_(n);
                    stack.m_41774_(n);
                    slot.m_6654_();
                    moved = true;
                }
            }
        }
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
            if (slot.m_6657_() || !slot.m_5857_(stack)) continue;
            int n = Math.min(stack.m_41613_(), slot.getMaxStackSize(stack));
            slot.m_5852_(stack.m_41620_(n));
            moved = true;
        }
        return moved;
    }

    /**
     * A click on slot {@code slotIndex}. QUICK_MOVE is a shift-click. PICKUP with the cursor
     * empty takes the stack (button 1: half of it); with a stack on the cursor it puts it down
     * (button 1: one item), merges it onto the same item, or swaps it with a different one.
     */
    public void clicked(int slotIndex, int button, ClickType type, Player player) {
        if (slotIndex < 0 || slotIndex >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotIndex);
        if (type == ClickType.QUICK_MOVE) {
            if (slot.mayPickup(player)) m_7648_(player, slotIndex);
            return;
        }
        ItemStack inSlot = slot.m_7993_();
        if (carried.m_41619_()) {
            if (inSlot.m_41619_() || !slot.mayPickup(player)) return;
            int n = button == 1 ? (inSlot.m_41613_() + 1) / 2 : inSlot.m_41613_();
            setCarried(slot.remove(n));
            slot.m_6654_();
        } else if (slot.m_5857_(carried)) {
            if (inSlot.m_41619_() || ItemStack.m_150942_(inSlot, carried)) {
                int n = button == 1 ? 1 : carried.m_41613_();
                n = Math.min(n, slot.getMaxStackSize(carried) - inSlot.m_41613_());
                if (n <= 0) return;
                if (inSlot.m_41619_()) {
                    slot.m_5852_(carried.m_41620_(n));
                } else {
                    inSlot.m_41769_(n);
                    carried.m_41774_(n);
                    slot.m_6654_();
                }
                setCarried(carried);
            } else if (carried.m_41613_() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                slot.m_5852_(carried);
                setCarried(inSlot);
            }
        }
    }
}
