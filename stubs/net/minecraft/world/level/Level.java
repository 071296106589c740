// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * A flat world: stone below the ground height, grass on top, air above, plus the blocks set since; a biome per
 * position chosen by whoever creates the level; and the entities in it.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("minecraft", "the_nether"));
    public static final int GROUND_Y = 64;
    public static final int MIN_BUILD_HEIGHT = -64;

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Function<BlockPos, Holder<Biome>> biomes;
    private final RandomSource random = RandomSource.create();
    private final Map<Long, NavigableMap<Integer, BlockState>> columns = new HashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private Difficulty difficulty = Difficulty.NORMAL;
    private long gameTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension, Function<BlockPos, Holder<Biome>> biomes) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.biomes = biomes;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    @Override public Difficulty m_46791_() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    /**
     * Only the difficulty setting goes in here; the game also weighs the day time, the chunk's
     * inhabited time and the moon phase.
     */
    @Override public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(difficulty); }

    @Override public RandomSource m_213780_() { return random; }

    public long getGameTime() { return gameTime; }

    protected void advanceTime() { gameTime++; }

    @Override public Holder<Biome> m_204166_(BlockPos pos) { return biomes.apply(pos); }

    /**
     * Every position counts as loaded here, unlike the game, which gives false outside the build
     * height or where the chunk is not loaded.
     */
    @Override public boolean m_46805_(BlockPos pos) { return true; }

    @Override public int m_141937_() { return MIN_BUILD_HEIGHT; }

    // ── blocks ──

    private static long column(int x, int z) { return (long) x << 32 | z & 0xFFFFFFFFL; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        NavigableMap<Integer, BlockState> col = columns.get(column(pos.m_123341_(), pos.m_123343_()));
        BlockState set = col == null ? null : col.get(pos.m_123342_());
        if (set != null) return set;
        int y = pos.m_123342_();
        if (y >= GROUND_Y || y < MIN_BUILD_HEIGHT) return Blocks.AIR.defaultBlockState();
        return (y == GROUND_Y - 1 ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState();
    }

    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    public void setBlock(BlockPos pos, BlockState state) {
        columns.computeIfAbsent(column(pos.m_123341_(), pos.m_123343_()), k -> new TreeMap<>()).put(pos.m_123342_(), state);
    }

    public boolean removeBlock(BlockPos pos) {
        if (m_8055_(pos).isAir()) return false;
        // Always leaves air, where the game's removeBlock puts back the block of the position's
        // fluid.
        setBlock(pos, Blocks.AIR.defaultBlockState());
        return true;
    }

    /** The y just above the highest solid block of the column. */
    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and only isSolid decides, where the game keeps a separate
        // heightmap per type, some of which also count fluids.
        NavigableMap<Integer, BlockState> col = columns.get(column(x, z));
        int top = col == null ? GROUND_Y - 1 : Math.max(GROUND_Y - 1, col.lastKey());
        for (int y = top; y >= MIN_BUILD_HEIGHT; y--) {
            if (m_8055_(new BlockPos(x, y, z)).getBlock().isSolid()) return y + 1;
        }
        return MIN_BUILD_HEIGHT;
    }

    // ── entities ──

    @Nullable public Entity m_6815_(int id) { return entities.get(id); }

    /** Every entity in the level, players included. */
    public List<Entity> getEntities() { return new ArrayList<>(entities.values()); }

    @Nullable
    public Entity getEntityByUUID(UUID id) {
        for (Entity e : entities.values()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!e.isRemoved() && cls.isInstance(e) && e.m_20191_().intersects(box) && filter.test(cls.cast(e))) found.add(cls.cast(e));
        }
        return found;
    }

    @Override
    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); }

    public abstract List<? extends Player> players();

    /** The nearest player, within maxDistance unless that is negative. */
    @Override
    @Nullable
    public Player m_45930_(Entity from, double maxDistance) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            if (p.isRemoved() || p.isSpectator()) continue;
            double d = p.m_20280_(from);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    @Override
    @Nullable
    public Player m_46003_(UUID id) {
        for (Player p : players()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    @Override public boolean m_7967_(Entity entity) {
        // Replaces any entity with the same id and always gives true; the server's addFreshEntity
        // gives false for a removed entity, a UUID already present or a cancelled join event.
        entities.put(entity.m_19879_(), entity);
        return true;
    }
}
