/*
 * Adds one commander entry to the MONSTER spawn list of each biome whose id is in one of three
 * fixed sets, and only during Forge's ADD phase. The spawn weight is read from the config each
 * time modify runs, and a weight of zero or less adds nothing. A single shared instance is exposed
 * through a unit codec, so the modifier carries no serialized fields.
 */
package com.norvirel.world;

import com.norvirel.MilitaryBaseConfig;
import com.norvirel.entity.ModEntities;
import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;

/**
 * Adds commanders to the MONSTER spawn list of their matching biomes,
 * weighted by the configured spawn weight.
 */
public class SquadSpawnsBiomeModifier implements BiomeModifier {
    public static final SquadSpawnsBiomeModifier INSTANCE = new SquadSpawnsBiomeModifier();
    /**
     * A unit codec encodes no data and decodes to INSTANCE, so every decoded reference to this
     * modifier is the same object.
     */
    public static final Codec<SquadSpawnsBiomeModifier> CODEC = Codec.unit(INSTANCE);

    /**
     * Ids are compared as full namespaced strings such as minecraft:desert, so only exact matches
     * count.
     */
    private static final Set<String> DESERT = Set.of(
            "minecraft:desert", "minecraft:badlands", "minecraft:eroded_badlands", "minecraft:wooded_badlands");
    private static final Set<String> WINTER = Set.of(
            "minecraft:snowy_plains", "minecraft:ice_spikes", "minecraft:taiga", "minecraft:snowy_taiga",
            "minecraft:old_growth_pine_taiga", "minecraft:old_growth_spruce_taiga");
    // Land biomes that get SWAT commanders.
    private static final Set<String> SWAT = Set.of(
            "minecraft:plains", "minecraft:sunflower_plains", "minecraft:meadow", "minecraft:cherry_grove",
            "minecraft:forest", "minecraft:flower_forest", "minecraft:birch_forest", "minecraft:old_growth_birch_forest",
            "minecraft:dark_forest", "minecraft:grove", "minecraft:windswept_forest", "minecraft:windswept_hills",
            "minecraft:windswept_gravelly_hills", "minecraft:savanna", "minecraft:savanna_plateau",
            "minecraft:windswept_savanna", "minecraft:jungle", "minecraft:sparse_jungle", "minecraft:bamboo_jungle",
            "minecraft:swamp", "minecraft:mangrove_swamp", "minecraft:beach", "minecraft:snowy_beach", "minecraft:stony_shore",
            "minecraft:mushroom_fields", "minecraft:snowy_slopes", "minecraft:frozen_peaks",
            "minecraft:jagged_peaks", "minecraft:stony_peaks");

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // The ADD phase is the only one handled, so the spawn entry is added once per biome and
        // never again in a later phase.
        if (phase != Phase.ADD) return;
        int weight = MilitaryBaseConfig.spawnWeight();
        if (weight <= 0) return;

        Optional<ResourceKey<Biome>> key = biome.m_203543_();
        // A holder with no registry key has no id to match, so that biome is left unchanged.
        if (key.isEmpty()) return;
        String id = key.get().m_135782_().toString();

        EntityType<?> type;
        // Desert is checked first, then winter, then SWAT; an id in none of the sets, such as
        // minecraft:ocean, returns early and gets no commander.
        if (DESERT.contains(id)) type = ModEntities.DESERT_COMMANDER.get();
        else if (WINTER.contains(id)) type = ModEntities.WINTER_COMMANDER.get();
        else if (SWAT.contains(id)) type = ModEntities.SWAT_COMMANDER.get();
        else return;

        // Minimum and maximum group size are both 1, so each natural spawn places one commander,
        // and the weight competes with the biome's other MONSTER entries.
        builder.getMobSpawnSettings()
                .m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(type, weight, 1, 1));
    }

    @Override
    public Codec<? extends BiomeModifier> codec() {
        return CODEC;
    }
}
