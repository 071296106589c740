// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.level.biome;

import net.minecraftforge.common.world.ModifiableBiomeInfo;

/**
 * A biome; the stand-in keeps only its mob spawns. Biome modifiers change them through
 * {@link #modifiableBiomeInfo()}, which keeps the original settings apart from the modified ones.
 */
public class Biome {

    private final ModifiableBiomeInfo modifiableBiomeInfo;

    public Biome(MobSpawnSettings mobSettings) {
        this.modifiableBiomeInfo = new ModifiableBiomeInfo(new ModifiableBiomeInfo.BiomeInfo(mobSettings));
    }

    /** The mob spawns, with biome modifiers applied once they have run. */
    public MobSpawnSettings getMobSettings() {
        return modifiableBiomeInfo.get().getMobSpawnSettings();
    }

    public ModifiableBiomeInfo modifiableBiomeInfo() {
        return modifiableBiomeInfo;
    }
}
