/*
 * Registers the mod's items through one DeferredRegister. Each spawn egg receives its entity
 * type's RegistryObject as a Supplier, so the egg can be built before entity types resolve. The
 * three bodyguard eggs are the only ones WorldEventHandler.onBodyguardEggUse reacts to: it checks
 * the owner limit and records the pending owner. Tools are limited to stacks of one, and eggs keep
 * the default stack size.
 */
package com.norvirel.item;

import com.norvirel.MilitaryBaseMod;
import com.norvirel.entity.ModEntities;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's items: a spawn egg for each entity type (colours are background, then spots), the
 * zone marker and the marshal's baton. Registry names are the constants in lower case.
 */
public class ModItems {

    /**
     * The RegistryObject fields below resolve only after the item registry event has run through
     * this register.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MilitaryBaseMod.MOD_ID);

    // ── Spawn eggs ───────────────────────────────────────────────────────────
    public static final RegistryObject<Item> SOLDIER_SPAWN_EGG =
            egg("soldier_spawn_egg", ModEntities.SOLDIER, 0xC2A36B, 0x5E4B2A);
    public static final RegistryObject<Item> WINTER_SOLDIER_SPAWN_EGG =
            egg("winter_soldier_spawn_egg", ModEntities.WINTER_SOLDIER, 0xE8EEF2, 0x7A8A99);
    public static final RegistryObject<Item> SWAT_SOLDIER_SPAWN_EGG =
            egg("swat_soldier_spawn_egg", ModEntities.SWAT_SOLDIER, 0x2B2F36, 0x5A6270);
    /**
     * All three commander eggs share the spot colour 0x8B1A1A; only their backgrounds differ.
     */
    public static final RegistryObject<Item> DESERT_COMMANDER_SPAWN_EGG =
            egg("desert_commander_spawn_egg", ModEntities.DESERT_COMMANDER, 0xA8844A, 0x8B1A1A);
    public static final RegistryObject<Item> WINTER_COMMANDER_SPAWN_EGG =
            egg("winter_commander_spawn_egg", ModEntities.WINTER_COMMANDER, 0xD0DCE4, 0x8B1A1A);
    public static final RegistryObject<Item> SWAT_COMMANDER_SPAWN_EGG =
            egg("swat_commander_spawn_egg", ModEntities.SWAT_COMMANDER, 0x1A1C20, 0x8B1A1A);
    /**
     * The bodyguard eggs share the 0x303030 background and differ only in spot colour.
     * WorldEventHandler compares them by identity, so only these three are counted and capped.
     */
    public static final RegistryObject<Item> BODYGUARD_LVL1_SPAWN_EGG =
            egg("bodyguard_lvl1_spawn_egg", ModEntities.BODYGUARD_LVL1, 0x303030, 0xB0B0B0);
    public static final RegistryObject<Item> BODYGUARD_LVL2_SPAWN_EGG =
            egg("bodyguard_lvl2_spawn_egg", ModEntities.BODYGUARD_LVL2, 0x303030, 0x4A7BD0);
    public static final RegistryObject<Item> BODYGUARD_LVL3_SPAWN_EGG =
            egg("bodyguard_lvl3_spawn_egg", ModEntities.BODYGUARD_LVL3, 0x303030, 0xD4AF37);

    // ── Tools ────────────────────────────────────────────────────────────────
    public static final RegistryObject<Item> ZONE_MARKER =
            ITEMS.register("zone_marker", () -> new ZoneMarkerItem(new Item.Properties().m_41487_(1)));
    /**
     * Each use cycles the formation of the user's following bodyguards, through MarshalsBatonItem.
     */
    public static final RegistryObject<Item> MARSHALS_BATON =
            ITEMS.register("marshals_baton", () -> new MarshalsBatonItem(new Item.Properties().m_41487_(1)));

    /**
     * type is the entity's RegistryObject, which ForgeSpawnEggItem queries later, not at
     * registration.
     */
    private static RegistryObject<Item> egg(String name,
            Supplier<? extends EntityType<? extends Mob>> type, int background, int spots) {
        // Plain properties, so an egg stacks to the default size, unlike the two tools.
        return ITEMS.register(name,
                () -> new ForgeSpawnEggItem(type, background, spots, new Item.Properties()));
    }

    /**
     * A static holder that is never instantiated.
     */
    private ModItems() {}
}
