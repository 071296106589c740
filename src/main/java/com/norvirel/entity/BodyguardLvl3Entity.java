package com.norvirel.entity;

import com.norvirel.MilitaryBaseConfig;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Lvl3 bodyguard. Like lvl2 it draws rounds from all three ammo slots, but it carries only the
 * guns of its own tier (the keys of MilitaryBaseConfig.LVL3_GUN_DAMAGE).
 */
public class BodyguardLvl3Entity extends BodyguardLvl2Entity {

    public BodyguardLvl3Entity(EntityType<? extends BodyguardLvl3Entity> type, Level level) {
        super(type, level);
    }

    @Override
    protected int bodyguardTier() { return 3; }

    @Override
    protected String getGuardName() { return "Bodyguard Lvl3"; }

    @Override
    protected Map<String, ForgeConfigSpec.DoubleValue> tierGuns() { return MilitaryBaseConfig.LVL3_GUN_DAMAGE; }
}
