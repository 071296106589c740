package com.norvirel.menu;

import com.norvirel.entity.BodyguardEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

/** The lvl3 bodyguard's menu. */
public class BodyguardLvl3Menu extends BodyguardMenu {

    /** Client side: the entity id comes from the buffer; the slots show a blank container. */
    public BodyguardLvl3Menu(int containerId, Inventory playerInv, FriendlyByteBuf buf) {
        super(ModMenuTypes.BODYGUARD_LVL3_MENU.get(), containerId, playerInv,
                new SimpleContainer(GUARD_SLOTS), buf.readInt(), null);
    }

    /** Server side: the slots show the bodyguard's own inventory. */
    public BodyguardLvl3Menu(int containerId, Inventory playerInv, BodyguardEntity bodyguard) {
        super(ModMenuTypes.BODYGUARD_LVL3_MENU.get(), containerId, playerInv,
                bodyguard.getInventory(), bodyguard.m_19879_(), bodyguard);
    }
}
