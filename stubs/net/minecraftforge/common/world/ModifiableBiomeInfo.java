// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.common.world;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

/** A biome's original info and, once biome modifiers have run, the modified info. */
public class ModifiableBiomeInfo {

    private final BiomeInfo originalBiomeInfo;
    private BiomeInfo modifiedBiomeInfo;

    public ModifiableBiomeInfo(BiomeInfo originalBiomeInfo) {
        this.originalBiomeInfo = originalBiomeInfo;
    }

    /** The modified info when modifiers have run, else the original. */
    public BiomeInfo get() {
        return modifiedBiomeInfo != null ? modifiedBiomeInfo : originalBiomeInfo;
    }

    public BiomeInfo getOriginalBiomeInfo() {
        return originalBiomeInfo;
    }

    /** Null until {@link #applyBiomeModifiers} has run. */
    public BiomeInfo getModifiedBiomeInfo() {
        return modifiedBiomeInfo;
    }

    /**
     * Starts from the original info and runs every modifier on it, phase by phase (each phase
     * over all modifiers in order); the result becomes the modified info. Running it again starts
     * again from the original, so modifiers are never applied twice.
     */
    public void applyBiomeModifiers(Holder<Biome> biome, List<BiomeModifier> modifiers) {
        BiomeInfo.Builder builder = BiomeInfo.Builder.copyOf(originalBiomeInfo);
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
            for (BiomeModifier modifier : modifiers) {
                modifier.modify(biome, phase, builder);
            }
        }
        modifiedBiomeInfo = builder.build();
    }

    /** The parts of a biome that modifiers may change; the stand-in has its mob spawns only. */
    public static class BiomeInfo {
        private final MobSpawnSettings mobSpawnSettings;

        public BiomeInfo(MobSpawnSettings mobSpawnSettings) {
            this.mobSpawnSettings = mobSpawnSettings;
        }

        public MobSpawnSettings getMobSpawnSettings() {
            return mobSpawnSettings;
        }

        public static class Builder {
            private final MobSpawnSettings.Builder mobSpawnSettings;

            private Builder(MobSpawnSettings.Builder mobSpawnSettings) {
                this.mobSpawnSettings = mobSpawnSettings;
            }

            /** A builder holding a copy of {@code info}. */
            public static Builder copyOf(BiomeInfo info) {
                return new Builder(MobSpawnSettings.Builder.copyOf(info.getMobSpawnSettings()));
            }

            public MobSpawnSettings.Builder getMobSpawnSettings() {
                return mobSpawnSettings;
            }

            public BiomeInfo build() {
                return new BiomeInfo(mobSpawnSettings.build());
            }
        }
    }
}
