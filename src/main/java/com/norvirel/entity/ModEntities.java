/*
 * Declares every entity type through one DeferredRegister. Each type goes through humanoid, so all
 * nine share the same size and tracking range. The category matters beyond spawning:
 * WorldEventHandler.onZoneAttack lets outsiders hit MONSTER mobs inside a zone. Soldiers and
 * commanders can therefore be fought there, while CREATURE bodyguards cannot be, unless zone
 * combat is allowed.
 */
package com.norvirel.entity;

import com.norvirel.MilitaryBaseMod;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every entity type of the mod. Registry names are the constants in lower case. The soldiers and
 * commanders are MONSTER, since the biome modifier adds the commanders to MONSTER spawns.
 */
public class ModEntities {

    /**
     * Every RegistryObject below resolves through this register. Calling get() before the
     * entity-type registry event has run fails.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MilitaryBaseMod.MOD_ID);

    // ── Biome soldiers ───────────────────────────────────────────────────────
    public static final RegistryObject<EntityType<SoldierEntity>> SOLDIER =
            humanoid("soldier", SoldierEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<WinterSoldierEntity>> WINTER_SOLDIER =
            humanoid("winter_soldier", WinterSoldierEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<SwatSoldierEntity>> SWAT_SOLDIER =
            humanoid("swat_soldier", SwatSoldierEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<DesertCommanderEntity>> DESERT_COMMANDER =
            humanoid("desert_commander", DesertCommanderEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<WinterCommanderEntity>> WINTER_COMMANDER =
            humanoid("winter_commander", WinterCommanderEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<SwatCommanderEntity>> SWAT_COMMANDER =
            humanoid("swat_commander", SwatCommanderEntity::new, MobCategory.MONSTER);

    // ── Bodyguards (player-owned) ────────────────────────────────────────────
    public static final RegistryObject<EntityType<BodyguardEntity>> BODYGUARD_LVL1 =
            humanoid("bodyguard_lvl1", BodyguardEntity::new, MobCategory.CREATURE);
    /**
     * Lvl1 uses the base BodyguardEntity class, while lvl2 and lvl3 use their subclasses, which
     * change the allowed guns and ammo slots.
     */
    public static final RegistryObject<EntityType<BodyguardLvl2Entity>> BODYGUARD_LVL2 =
            humanoid("bodyguard_lvl2", BodyguardLvl2Entity::new, MobCategory.CREATURE);
    public static final RegistryObject<EntityType<BodyguardLvl3Entity>> BODYGUARD_LVL3 =
            humanoid("bodyguard_lvl3", BodyguardLvl3Entity::new, MobCategory.CREATURE);

    /** A player-sized type (0.6 x 1.95) tracked within 8 chunks. */
    private static <T extends Entity> RegistryObject<EntityType<T>> humanoid(
            String name, EntityType.EntityFactory<T> factory, MobCategory category) {
        // The builder runs inside the supplier, so the type is only built when the registry event
        // fires. The string passed to m_20712_ is the namespaced id, for example
        // "norvirel:soldier".
        return ENTITIES.register(name, () -> EntityType.Builder.m_20704_(factory, category)
                .m_20699_(0.6F, 1.95F)
                .m_20702_(8)
                .m_20712_(MilitaryBaseMod.MOD_ID + ":" + name));
    }

    /**
     * A static holder that is never instantiated.
     */
    private ModEntities() {}
}
