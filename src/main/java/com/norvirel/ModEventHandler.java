/*
 * Registers attribute sets for all nine mod mobs and spawn placement rules for the soldier and
 * commander types. The class-level annotation makes Forge register its static @SubscribeEvent
 * methods on the mod bus, so neither method is called directly. Attributes must be in place before
 * entities of these types are created. Placements are queued inside common setup so that they are
 * written on the main thread.
 */
package com.norvirel;

import com.norvirel.entity.BodyguardEntity;
import com.norvirel.entity.BodyguardLvl2Entity;
import com.norvirel.entity.BodyguardLvl3Entity;
import com.norvirel.entity.DesertCommanderEntity;
import com.norvirel.entity.ModEntities;
import com.norvirel.entity.SoldierEntity;
import com.norvirel.entity.SwatCommanderEntity;
import com.norvirel.entity.SwatSoldierEntity;
import com.norvirel.entity.WinterCommanderEntity;
import com.norvirel.entity.WinterSoldierEntity;

import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod.EventBusSubscriber(modid = MilitaryBaseMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEventHandler {

    @SubscribeEvent
    public static void onAttributeCreate(EntityAttributeCreationEvent event) {
        // For each type, createAttributes returns a builder, and m_22265_ turns it into the value
        // that event.put stores for that entity type.
        event.put(ModEntities.SOLDIER.get(),
                SoldierEntity.createAttributes().m_22265_());
        event.put(ModEntities.WINTER_SOLDIER.get(),
                WinterSoldierEntity.createAttributes().m_22265_());
        event.put(ModEntities.SWAT_SOLDIER.get(),
                SwatSoldierEntity.createAttributes().m_22265_());
        event.put(ModEntities.DESERT_COMMANDER.get(),
                DesertCommanderEntity.createAttributes().m_22265_());
        event.put(ModEntities.WINTER_COMMANDER.get(),
                WinterCommanderEntity.createAttributes().m_22265_());
        event.put(ModEntities.SWAT_COMMANDER.get(),
                SwatCommanderEntity.createAttributes().m_22265_());
        // Each of the three bodyguard levels has its own class with its own createAttributes, so
        // the levels can differ in their stats.
        event.put(ModEntities.BODYGUARD_LVL1.get(),
                BodyguardEntity.createAttributes().m_22265_());
        event.put(ModEntities.BODYGUARD_LVL2.get(),
                BodyguardLvl2Entity.createAttributes().m_22265_());
        event.put(ModEntities.BODYGUARD_LVL3.get(),
                BodyguardLvl3Entity.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the block to the main thread, because common setup events from
        // different mods can run in parallel and the placement map is shared.
        event.enqueueWork(() -> {
            // Register spawn placements
            SpawnPlacements.m_21754_(
                    ModEntities.SOLDIER.get(),
                    SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    SoldierEntity::checkSpawnRules
            );
            SpawnPlacements.m_21754_(
                    ModEntities.WINTER_SOLDIER.get(),
                    SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    WinterSoldierEntity::checkSpawnRules
            );
            SpawnPlacements.m_21754_(
                    ModEntities.SWAT_SOLDIER.get(),
                    SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    SwatSoldierEntity::checkSpawnRules
            );
            // The commanders use the same placement type and heightmap as the soldiers, but each
            // uses its own rule check.
            SpawnPlacements.m_21754_(
                    ModEntities.DESERT_COMMANDER.get(),
                    SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    DesertCommanderEntity::checkSpawnRules
            );
            SpawnPlacements.m_21754_(
                    ModEntities.WINTER_COMMANDER.get(),
                    SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    WinterCommanderEntity::checkSpawnRules
            );
            // This is the last placement registered; the bodyguard types get attributes above but
            // no placement entry here.
            SpawnPlacements.m_21754_(
                    ModEntities.SWAT_COMMANDER.get(),
                    SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    SwatCommanderEntity::checkSpawnRules
            );
        });
    }
}
