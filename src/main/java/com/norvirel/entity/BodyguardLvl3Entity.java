package com.norvirel.entity;

import com.norvirel.MilitaryBaseConfig;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Lvl3 bodyguard. It carries only the guns of its tier (the keys of
 * MilitaryBaseConfig.LVL3_GUN_DAMAGE) and draws rounds from all three ammo slots.
 */
public class BodyguardLvl3Entity extends BodyguardEntity {

    private static final int[] AMMO_SLOTS = {SLOT_AMMO, SLOT_AMMO_2, SLOT_AMMO_3};

    public BodyguardLvl3Entity(EntityType<? extends BodyguardLvl3Entity> type, Level level) {
        super(type, level);
    }

    @Override
    protected int bodyguardTier() { return 3; }

    @Override
    protected String getGuardName() { return "Bodyguard Lvl3"; }

    /** Only the gun ids listed for this tier, matched on the id's path. */
    @Override
    protected boolean isAllowedGun(@Nullable ResourceLocation gunId) {
        return gunId != null && MilitaryBaseConfig.LVL3_GUN_DAMAGE.containsKey(gunId.m_135815_());
    }

    /** The first of SLOT_AMMO, SLOT_AMMO_2, SLOT_AMMO_3 holding the right ammo, or -1. */
    @Override
    protected int findFilledAmmoSlot() {
        SimpleContainer inv = getInventory();
        for (int slot : AMMO_SLOTS) {
            if (isCorrectAmmo(inv.m_8020_(slot))) return slot;
        }
        return -1;
    }

    @Override
    protected boolean isAllAmmoSlotsEmpty() {
        SimpleContainer inv = getInventory();
        for (int slot : AMMO_SLOTS) {
            if (!inv.m_8020_(slot).m_41619_()) return false;
        }
        return true;
    }
}
