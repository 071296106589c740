/*
 * Tests how the mod's commanders and soldiers spawn on their own, under MilitaryBaseConfig. The
 * biome modifier must add one norvirel monster entry, with the configured weight, in each chosen
 * biome. The active squad spawner must place commanders of each biome's kind around overworld
 * players, within distance and spacing limits. Squads spawned at default settings must stay near a
 * player who stands still. The registered spawn rules must refuse peaceful difficulty and places
 * near the same kind. One server runs on a biome function that splits the world into quadrants.
 */
package com.norvirel.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norvirel.MilitaryBaseConfig;
import com.norvirel.entity.DesertCommanderEntity;
import com.norvirel.entity.ModEntities;
import com.norvirel.entity.SwatCommanderEntity;
import com.norvirel.entity.WinterCommanderEntity;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;

/** Natural spawns: the biome modifier, the active squad spawner and the spawn rules. */
class SpawningTest {
    @TempDir Path gameDir;

    /**
     * Only this mod's monster-category entries, read from the Biomes holder rather than from a
     * running server.
     */
    private static List<MobSpawnSettings.SpawnerData> ours(ResourceKey<Biome> biome) {
        return Biomes.holder(biome).value().getMobSettings().getMobs(MobCategory.MONSTER).stream()
                .filter(d -> d.type.getKey().getNamespace().equals("norvirel")).toList();
    }

    @Test
    void modifierAddsEachKindWithTheConfiguredWeight() {
        // The weight is set between two starts, and only the later start is checked.
        Launcher.stop(Launcher.start(gameDir, false));
        MilitaryBaseConfig.SPAWN_WEIGHT.set(7);
        MinecraftServer server = Launcher.start(gameDir, false);
        Map<ResourceKey<Biome>, EntityType<?>> expected = Map.of(Biomes.BADLANDS, ModEntities.DESERT_COMMANDER.get(),
                Biomes.SNOWY_TAIGA, ModEntities.WINTER_COMMANDER.get(), Biomes.PLAINS, ModEntities.SWAT_COMMANDER.get());
        expected.forEach((biome, type) -> {
            List<MobSpawnSettings.SpawnerData> d = ours(biome);
            // Exactly one entry per biome, so restarts must not add the entry twice and no other
            // kind may appear.
            assertEquals(1, d.size(), biome.toString());
            assertEquals(type, d.get(0).type);
            assertEquals(7, d.get(0).getWeight());
        });
        // Ocean, river and deep dark get no entries.
        assertTrue(ours(Biomes.OCEAN).isEmpty() && ours(Biomes.RIVER).isEmpty() && ours(Biomes.DEEP_DARK).isEmpty());
        MilitaryBaseConfig.SPAWN_WEIGHT.set(0);
        Launcher.stop(server);
        Launcher.stop(Launcher.start(gameDir, false));
        // After a start with weight 0, plains have no entry left at all, not an entry of weight 0.
        assertTrue(ours(Biomes.PLAINS).isEmpty());
    }

    private static List<Entity> commanders(ServerLevel level) {
        return level.getEntities().stream().filter(e -> e instanceof DesertCommanderEntity
                || e instanceof WinterCommanderEntity || e instanceof SwatCommanderEntity).toList();
    }

    @Test
    void spawnerPlacesSquadsOfTheBiomesKindAroundOverworldPlayers() {
        // Quadrants: desert (+x +z), snowy plains (-x +z, a pond in it), forest (-x -z),
        // ocean (+x -z) with a river at z = -20..-30; a second player in a nether level.
        MinecraftServer server = Launcher.start(gameDir, false, p -> p.m_123341_() >= 0
                ? (p.m_123343_() >= 0 ? Biomes.DESERT : p.m_123343_() > -20 || p.m_123343_() < -30 ? Biomes.OCEAN : Biomes.RIVER)
                : (p.m_123343_() >= 0 ? Biomes.SNOWY_PLAINS : Biomes.FOREST));
        // A weight of 1000 and 12-block spacing, with active spawning off for the first 400 ticks.
        MilitaryBaseConfig.SPAWN_WEIGHT.set(1000);
        MilitaryBaseConfig.SQUAD_MIN_DISTANCE.set(12);
        MilitaryBaseConfig.ACTIVE_SQUAD_SPAWNING.set(false);
        server.addPlayer("Alice");
        // Bob is in a separate nether level ticked by hand, so an overworld spawner that served
        // him would put squads where none should be.
        ServerLevel nether = new ServerLevel(server, Level.NETHER, gameDir.resolve("nether"), p -> Biomes.holder(Biomes.PLAINS));
        nether.addPlayer(new ServerPlayer(server, nether, "Bob"));
        ServerLevel overworld = server.m_129783_();
        // A water pond on the ground layer of the snowy quadrant, x from -50 to -1 and z from 30
        // to 50.
        for (int x = -50; x < 0; x++) for (int z = 30; z <= 50; z++) {
            overworld.setBlock(new BlockPos(x, Level.GROUND_Y - 1, z), Blocks.WATER.defaultBlockState());
        }
        server.runTicks(400);
        assertTrue(commanders(overworld).isEmpty(), "spawning off");

        MilitaryBaseConfig.ACTIVE_SQUAD_SPAWNING.set(true);
        List<Entity> seen = new ArrayList<>();
        for (int t = 0; t < 600; t++) {
            server.tick();
            nether.tick();
            for (Entity c : commanders(overworld)) {
                // Each commander is checked once, on the tick it is first seen.
                if (seen.contains(c)) continue;
                seen.add(c);
                BlockPos pos = c.m_20183_();
                for (Entity o : commanders(overworld)) {
                    // Every other commander must be at least 12 blocks away on the horizontal
                    // plane, which is the squad minimum distance.
                    assertTrue(o == c || Math.hypot(o.m_20185_() - c.m_20185_(), o.m_20189_() - c.m_20189_()) >= 12);
                }
                double d = Math.hypot(c.m_20185_() - 0.5, c.m_20189_() - 0.5);
                // The horizontal distance from the point (0.5, 0.5) must lie between 11 and 50.
                assertTrue(d >= 11 && d <= 50, "distance " + d);
                assertEquals(Level.GROUND_Y, pos.m_123342_(), "on open ground, not in the pond");
                ResourceKey<Biome> biome = overworld.m_204166_(pos).m_203543_().orElseThrow();
                // Desert calls for the desert commander and snowy plains for the winter one. Every
                // other biome, here the forest, calls for the SWAT one, while ocean and river fail
                // outright.
                Class<?> kind = biome == Biomes.DESERT ? DesertCommanderEntity.class
                        : biome == Biomes.SNOWY_PLAINS ? WinterCommanderEntity.class : SwatCommanderEntity.class;
                assertTrue(biome != Biomes.OCEAN && biome != Biomes.RIVER && kind.isInstance(c), biome + " " + c);
            }
        }
        // At least two distinct commanders must appear within 600 ticks.
        assertTrue(seen.size() >= 2, "spawned " + seen.size());
        assertTrue(commanders(nether).isEmpty(), "no squads in another dimension");
        Launcher.stop(server);
    }

    @Test
    void atTheDefaultDistanceSpawnedSquadsStayNearAStandingPlayer() {
        MinecraftServer server = Launcher.start(gameDir, false);
        MilitaryBaseConfig.SPAWN_WEIGHT.set(1000);
        ServerPlayer alice = server.addPlayer("Alice");
        ServerLevel overworld = server.m_129783_();
        // Ticks at most 200 times and stops at the first tick that has a commander.
        for (int t = 0; t < 200 && commanders(overworld).isEmpty(); t++) server.tick();
        List<Entity> squads = overworld.getEntities().stream()
                .filter(e -> e.m_6095_().getKey().getNamespace().equals("norvirel")).toList();
        // Members are counted by namespace, so commanders and followers both count.
        assertTrue(squads.size() >= 3, "spawned " + squads);
        // Every member must appear within 100 blocks of the player.
        for (Entity e : squads) assertTrue(e.m_20270_(alice) <= 100, e + " appeared out of the despawn range");
        // Each stays for 100 ticks unless it wanders more than 100 blocks off.
        Map<Entity, Float> lastDistance = new HashMap<>();
        for (int t = 0; t < 100; t++) {
            // Each entity's distance is recorded before every tick, so a removal can be compared
            // with where it was just before.
            for (Entity e : squads) if (!e.isRemoved()) lastDistance.put(e, e.m_20270_(alice));
            server.tick();
        }
        for (Entity e : squads) {
            // An entity may be gone only if it was last seen more than 100 blocks away.
            assertTrue(!e.isRemoved() || lastDistance.get(e) > 100, e + " gone at " + lastDistance.get(e));
        }
        Launcher.stop(server);
    }

    @Test
    void spawnRulesRefuseOnPeacefulAndNearTheirKind() {
        MinecraftServer server = Launcher.start(gameDir, false);
        ServerLevel level = server.m_129783_();
        MilitaryBaseConfig.SQUAD_MIN_DISTANCE.set(30);
        List<EntityType<?>> types = List.of(ModEntities.SOLDIER.get(), ModEntities.WINTER_SOLDIER.get(),
                ModEntities.SWAT_SOLDIER.get(), ModEntities.DESERT_COMMANDER.get(), ModEntities.WINTER_COMMANDER.get(),
                ModEntities.SWAT_COMMANDER.get());
        // The origin at ground level, checked first with no mob of the mod nearby.
        BlockPos at = new BlockPos(0, Level.GROUND_Y, 0);
        for (EntityType<?> type : types) {
            assertTrue(SpawnPlacements.isRegistered(type), type.toString());
            assertTrue(SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, at, level.m_213780_()));
            level.setDifficulty(Difficulty.PEACEFUL);
            // Peaceful refuses every type, and the difficulty goes back to normal before the next
            // type.
            assertFalse(SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, at, level.m_213780_()));
            level.setDifficulty(Difficulty.NORMAL);
        }
        // One of each type is put at x 100: 100 blocks from the origin and 20 from x 80.
        for (EntityType<?> type : types) type.spawn(level, new BlockPos(100, Level.GROUND_Y, 0), MobSpawnType.SPAWN_EGG);
        for (EntityType<?> type : types) {
            boolean commander = types.indexOf(type) >= 3;
            // Soldiers keep 128 blocks from their kind, commanders squadMinDistance (30).
            assertEquals(commander, SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, at, level.m_213780_()));
            // At x 80 the same kind is 20 blocks away, inside both limits, so every type is
            // refused.
            assertFalse(SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL,
                    new BlockPos(80, Level.GROUND_Y, 0), level.m_213780_()), type.toString());
        }
        Launcher.stop(server);
    }
}
