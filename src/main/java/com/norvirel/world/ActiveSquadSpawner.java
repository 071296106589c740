package com.norvirel.world;

import com.norvirel.MilitaryBaseConfig;
import com.norvirel.entity.DesertCommanderEntity;
import com.norvirel.entity.ModEntities;
import com.norvirel.entity.SwatCommanderEntity;
import com.norvirel.entity.WinterCommanderEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Periodically spawns biome-appropriate commanders near players in the overworld.
 * The config is read on every interval, so changes to the spawn weight and the
 * minimum squad distance apply without a restart.
 *
 * The periodic tick itself is wrapped defensively: an unexpected exception anywhere
 * in spawning logic skips that attempt instead of breaking the server tick.
 */
@Mod.EventBusSubscriber(modid = "norvirel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ActiveSquadSpawner {
    private ActiveSquadSpawner() {}

    private static final Set<String> DESERT = Set.of(
            "minecraft:desert", "minecraft:badlands", "minecraft:eroded_badlands", "minecraft:wooded_badlands");
    private static final Set<String> WINTER = Set.of(
            "minecraft:snowy_plains", "minecraft:ice_spikes", "minecraft:taiga", "minecraft:snowy_taiga",
            "minecraft:old_growth_pine_taiga", "minecraft:old_growth_spruce_taiga");

    // ~10 seconds at 20 tps.
    private static final int INTERVAL_TICKS = 200;
    private static final int ATTEMPTS_PER_INTERVAL = 6;

    /**
     * Shared by every level that reaches it. It only advances after the dimension, toggle and
     * weight checks pass, so it pauses while spawning is off or the weight is 0 or less.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        try {
            if (event.phase != TickEvent.Phase.END) return;
            if (!(event.level instanceof ServerLevel level)) return;
            if (level.m_46472_() != Level.f_46428_) return;
            if (!MilitaryBaseConfig.activeSquadSpawning()) return;

            int weight = MilitaryBaseConfig.spawnWeight();
            if (weight <= 0) return;

            tickCounter++;
            // Incrementing before the modulo makes the first pass run on counted tick 200, not 0,
            // and then every 200 counted ticks after that.
            if (tickCounter % INTERVAL_TICKS != 0) return;

            // minDist is never below 8. The radius is three times minDist, clamped to 48..96, so that
            // squads land inside the 100-block despawn range. For example, a setting of 10 gives
            // radius 48, 20 gives 60, and 32 or more gives 96.
            int minDist = Math.max(8, MilitaryBaseConfig.squadMinDistance());
            int radius = Math.max(48, Math.min(96, minDist * 3));
            // Per-attempt probability scales with the configured weight, capped at 1.
            double chance = Math.min(1.0, weight / 100.0);

            for (ServerPlayer player : level.m_6907_()) {
                try {
                    trySpawnForPlayer(level, player, minDist, radius, chance);
                } catch (Throwable ignored) {
                    // Never let one player/attempt's failure abort the rest of the tick.
                }
            }
        } catch (Throwable ignored) {
            // Top-level guard: a failure here must leave the server ticking normally.
        }
    }

    private static void trySpawnForPlayer(ServerLevel level, ServerPlayer player, int minDist,
                                           int radius, double chance) {
        RandomSource rand = level.m_213780_();
        // Records this pass's spawns so later attempts also stay minDist apart from them, not only
        // from commanders already in the world.
        List<BlockPos> spawnedThisPass = new ArrayList<>();

        for (int attempt = 0; attempt < ATTEMPTS_PER_INTERVAL; attempt++) {
            if (rand.m_188500_() > chance) continue;

            double ang = rand.m_188500_() * Math.PI * 2;
            // The distance runs from min(minDist, radius / 2) to radius, for example 10 to 48 blocks
            // for a setting of 10, and 48 to 96 for the default 100.
            int nearest = Math.min(minDist, radius / 2);
            double dist = nearest + rand.m_188500_() * (radius - nearest);
            // Flooring, not a plain cast, so that negative coordinates land on the block actually
            // under the point.
            int x = (int) Math.floor(player.m_20185_() + Math.cos(ang) * dist);
            int z = (int) Math.floor(player.m_20189_() + Math.sin(ang) * dist);

            if (!level.m_46805_(new BlockPos(x, level.m_141937_(), z))) continue;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos ground = new BlockPos(x, y, z);
            if (!isSpawnable(level, ground)) continue;

            EntityType<? extends Mob> type = pickType(level, ground);
            if (type == null) continue;

            // Runs after the biome pick, so biomes that get no commander skip the entity query.
            if (tooCloseToSquad(level, x, y, z, minDist, spawnedThisPass)) continue;

            Entity entity = type.m_20615_(level);
            if (entity instanceof Mob mob) {
                // Centres the mob on the block with a random yaw.
                mob.m_7678_(x + 0.5, y, z + 0.5, rand.m_188501_() * 360.0F, 0.0F);
                mob.m_6518_(level, level.m_6436_(ground), MobSpawnType.NATURAL, null, null);
                level.m_7967_(mob);
                // Recorded only after the mob is added, so failed attempts do not block later
                // ones.
                spawnedThisPass.add(ground);
            } else if (entity != null) {
                // A non-Mob result is discarded and never added to the level.
                entity.m_146870_();
            }
        }
    }

    /**
     * True if any of our commanders are already within minDist (loaded entities only),
     * or a spawn from this pass is closer than minDist horizontally.
     */
    private static boolean tooCloseToSquad(ServerLevel level, int x, int y, int z, int minDist,
                                            List<BlockPos> spawnedThisPass) {
        AABB spacing = new AABB(x - minDist, y - 64, z - minDist, x + minDist, y + 64, z + minDist);
        if (!level.m_6443_(Mob.class, spacing,
                ActiveSquadSpawner::isCommander).isEmpty()) {
            return true;
        }
        long sq = (long) minDist * minDist;
        for (BlockPos p : spawnedThisPass) {
            long dx = p.m_123341_() - x, dz = p.m_123343_() - z;
            if (dx * dx + dz * dz < sq) return true;
        }
        return false;
    }

    private static boolean isCommander(Entity e) {
        return e instanceof DesertCommanderEntity
                || e instanceof WinterCommanderEntity
                || e instanceof SwatCommanderEntity;
    }

    /** Full standing-space check: sturdy floor, no fluid, 2-block clear space. */
    private static boolean isSpawnable(ServerLevel level, BlockPos ground) {
        BlockPos below = ground.m_7495_();
        BlockState floor = level.m_8055_(below);
        if (!floor.m_60783_(level, below, Direction.UP)) return false;
        if (!floor.m_60819_().m_76178_()) return false;
        if (!level.m_6425_(ground).m_76178_()) return false;
        if (!level.m_8055_(ground).m_60812_(level, ground).m_83281_()) return false;
        BlockPos head = ground.m_7494_();
        if (!level.m_8055_(head).m_60812_(level, head).m_83281_()) return false;
        return true;
    }

    private static EntityType<? extends Mob> pickType(ServerLevel level, BlockPos pos) {
        String biome = level.m_204166_(pos).m_203543_().map(k -> k.m_135782_().toString()).orElse("");
        if (DESERT.contains(biome)) return ModEntities.DESERT_COMMANDER.get();
        if (WINTER.contains(biome)) return ModEntities.WINTER_COMMANDER.get();
        if (biome.isEmpty() || biome.contains("ocean") || biome.contains("river")
                || biome.contains("the_void") || biome.contains("deep_dark")) return null;
        return ModEntities.SWAT_COMMANDER.get();
    }
}
