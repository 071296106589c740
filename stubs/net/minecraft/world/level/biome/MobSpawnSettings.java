// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** Which mobs a biome spawns, per category, each with a weight and a group size. */
public class MobSpawnSettings {

    public static final MobSpawnSettings EMPTY = new MobSpawnSettings(Map.of());

    private final Map<MobCategory, List<SpawnerData>> spawners;

    private MobSpawnSettings(Map<MobCategory, List<SpawnerData>> spawners) {
        Map<MobCategory, List<SpawnerData>> copy = new LinkedHashMap<>();
        spawners.forEach((category, list) -> copy.put(category, List.copyOf(list)));
        this.spawners = Collections.unmodifiableMap(copy);
    }

    /** The spawn entries of a category (empty when it has none). */
    public List<SpawnerData> getMobs(MobCategory category) {
        return spawners.getOrDefault(category, List.of());
    }

    @Override
    public String toString() {
        return "MobSpawnSettings" + spawners;
    }

    public static class Builder {
        private final Map<MobCategory, List<SpawnerData>> spawners = new LinkedHashMap<>();

        public Builder() {
        }

        /** A builder holding every entry of {@code settings}. */
        public static Builder copyOf(MobSpawnSettings settings) {
            Builder builder = new Builder();
            settings.spawners.forEach((category, list) -> builder.spawners.put(category, new ArrayList<>(list)));
            return builder;
        }

        /** addSpawn: adds an entry to a category. */
        public Builder m_48376_(MobCategory category, SpawnerData data) {
            spawners.computeIfAbsent(category, c -> new ArrayList<>()).add(data);
            return this;
        }

        public MobSpawnSettings build() {
            return new MobSpawnSettings(spawners);
        }
    }

    /** One spawn entry: a type, its weight and how many spawn together. */
    public static class SpawnerData {
        public final EntityType<?> type;
        public final int minCount;
        public final int maxCount;
        private final int weight;

        public SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
            this.type = type;
            this.weight = weight;
            this.minCount = minCount;
            this.maxCount = maxCount;
        }

        public int getWeight() {
            return weight;
        }

        @Override
        public String toString() {
            return type + "*(" + minCount + "-" + maxCount + "):" + weight;
        }
    }
}
