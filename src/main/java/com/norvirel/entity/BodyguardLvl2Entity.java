package com.norvirel.entity;

import com.norvirel.MilitaryBaseConfig;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Lvl2 bodyguard. It carries only the guns of its tier (the keys of
 * MilitaryBaseConfig.LVL2_GUN_DAMAGE) and draws rounds from all three ammo slots; lvl3 builds on it.
 */
public class BodyguardLvl2Entity extends BodyguardEntity {

    private static final int[] AMMO_SLOTS = {SLOT_AMMO, SLOT_AMMO_2, SLOT_AMMO_3};

    public BodyguardLvl2Entity(EntityType<? extends BodyguardLvl2Entity> type, Level level) {
        super(type, level);
    }

    @Override
    protected int bodyguardTier() { return 2; }

    @Override
    protected String getGuardName() { return "Bodyguard Lvl2"; }

    /** The tier's gun table in MilitaryBaseConfig, keyed by gun id path. */
    protected Map<String, ForgeConfigSpec.DoubleValue> tierGuns() { return MilitaryBaseConfig.LVL2_GUN_DAMAGE; }

    /** Only the gun ids listed for this tier, matched on the id's path. */
    @Override
    protected boolean isAllowedGun(@Nullable ResourceLocation gunId) {
        return gunId != null && tierGuns().containsKey(gunId.m_135815_());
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
