package com.norvirel.menu;

import com.norvirel.entity.BodyguardEntity;
import com.norvirel.entity.BodyguardLvl2Entity;
import com.norvirel.entity.BodyguardLvl3Entity;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;

/**
 * The bodyguard's 8-slot inventory over the player's, laid out in the 176x202 panel the
 * bodyguard screens draw. Menu slots 0-7 are the bodyguard's container slots (same indices as
 * BodyguardEntity.SLOT_*), 8-34 the player's main inventory and 35-43 the hotbar.
 */
public class BodyguardMenu extends AbstractContainerMenu {

    /** Network id of the bodyguard; the screens use it for the live preview. */
    public final int entityId;

    /** The bodyguard on the server; null on the client, where the slots hold a blank container. */
    @Nullable private final BodyguardEntity bodyguard;

    protected static final int GUARD_SLOTS = 8;
    private static final int PLAYER_START = GUARD_SLOTS;
    private static final int PLAYER_END = PLAYER_START + 36;
    /** Beyond this distance from the bodyguard the menu closes. */
    private static final double MAX_DISTANCE = 8.0D;

    protected BodyguardMenu(MenuType<?> type, int containerId, Inventory playerInv,
                            Container guardInventory, int entityId, @Nullable BodyguardEntity bodyguard) {
        super(type, containerId);
        this.entityId = entityId;
        this.bodyguard = bodyguard;

        // Weapon and ammo sit right of their labels at (116, 21) and (116, 39); the two extra
        // ammo slots continue that column.
        this.m_38897_(new Slot(guardInventory, BodyguardEntity.SLOT_WEAPON, 152, 17));
        this.m_38897_(new Slot(guardInventory, BodyguardEntity.SLOT_AMMO,   152, 35));
        // Armour runs down the left edge, head to feet, beside the entity preview.
        this.m_38897_(new Slot(guardInventory, BodyguardEntity.SLOT_HELMET, 8, 18));
        this.m_38897_(new Slot(guardInventory, BodyguardEntity.SLOT_CHEST,  8, 36));
        this.m_38897_(new Slot(guardInventory, BodyguardEntity.SLOT_LEGS,   8, 54));
        this.m_38897_(new Slot(guardInventory, BodyguardEntity.SLOT_BOOTS,  8, 72));
        this.m_38897_(new Slot(guardInventory, BodyguardEntity.SLOT_AMMO_2, 152, 53));
        this.m_38897_(new Slot(guardInventory, BodyguardEntity.SLOT_AMMO_3, 152, 71));

        // Player inventory under the label row at y 108, hotbar below it.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInv, 9 + row * 9 + col, 8 + col * 18, 120 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, 178));
        }
    }

    /**
     * Shift-click. A bodyguard slot empties into the player's inventory (hotbar last). A player
     * stack goes to the ammo slots when it carries an ammo id or is arrows (the bow draws from
     * SLOT_AMMO), to the matching armour slot when it is armour, and to the weapon slot otherwise.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        boolean moved;
        if (index < GUARD_SLOTS) {
            moved = this.m_38903_(stack, PLAYER_START, PLAYER_END, true);
        } else if (BodyguardEntity.getAmmoIdFromStack(stack) != null || stack.m_41720_() instanceof ArrowItem) {
            moved = this.m_38903_(stack, BodyguardEntity.SLOT_AMMO, BodyguardEntity.SLOT_AMMO + 1, false)
                    | this.m_38903_(stack, BodyguardEntity.SLOT_AMMO_2, BodyguardEntity.SLOT_AMMO_3 + 1, false);
        } else if (stack.m_41720_() instanceof ArmorItem armor) {
            int target = armorSlot(armor.m_40402_());
            moved = this.m_38903_(stack, target, target + 1, false);
        } else {
            moved = this.m_38903_(stack, BodyguardEntity.SLOT_WEAPON, BodyguardEntity.SLOT_WEAPON + 1, false);
        }
        if (!moved) return ItemStack.f_41583_;

        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return original;
    }

    private static int armorSlot(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> BodyguardEntity.SLOT_HELMET;
            case CHEST -> BodyguardEntity.SLOT_CHEST;
            case LEGS -> BodyguardEntity.SLOT_LEGS;
            default -> BodyguardEntity.SLOT_BOOTS;
        };
    }

    /** Open while the bodyguard is alive and within 8 blocks of the player. */
    @Override
    public boolean m_6875_(Player player) {
        Entity guard = bodyguard != null ? bodyguard : player.m_9236_().m_6815_(entityId);
        return guard != null && guard.m_6084_() && player.m_20270_(guard) <= MAX_DISTANCE;
    }

    // ── Provider ─────────────────────────────────────────────────────────────

    /**
     * Opens the menu of the bodyguard's tier, titled with the bodyguard's name.
     */
    public static class Provider implements MenuProvider {
        private final BodyguardEntity bodyguard;

        public Provider(BodyguardEntity bodyguard) {
            this.bodyguard = bodyguard;
        }

        @Override
        public Component m_5446_() {
            return bodyguard.m_5446_();
        }

        @Override
        public AbstractContainerMenu m_7208_(int containerId, Inventory playerInv, Player player) {
            if (bodyguard instanceof BodyguardLvl3Entity) {
                return new BodyguardLvl3Menu(containerId, playerInv, bodyguard);
            }
            if (bodyguard instanceof BodyguardLvl2Entity) {
                return new BodyguardLvl2Menu(containerId, playerInv, bodyguard);
            }
            return new BodyguardLvl1Menu(containerId, playerInv, bodyguard);
        }
    }
}
