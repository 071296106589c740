// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.common.world;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraftforge.common.crafting.ClasspathJsonFiles;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reads a mod's biome modifiers ({@code data/<modId>/forge/biome_modifier/*.json}) and applies
 * them to the stand-in's biomes, as the server does while it starts.
 */
public final class BiomeModifierLoader {

    private BiomeModifierLoader() {
    }

    /** Reads every modifier, decoding each through the codec registered under its "type". */
    public static List<BiomeModifier> load(String modId) {
        List<BiomeModifier> modifiers = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonObject> entry
                : ClasspathJsonFiles.read(modId, "forge/biome_modifier").entrySet()) {
            modifiers.add(decode(entry.getKey(), entry.getValue()));
        }
        return modifiers;
    }

    /** Reads every mod's modifiers and applies them all to every biome {@link Biomes} holds. */
    public static List<BiomeModifier> loadAndApply(Collection<String> modIds) {
        List<BiomeModifier> modifiers = new ArrayList<>();
        for (String modId : modIds) {
            modifiers.addAll(load(modId));
        }
        for (Holder<Biome> biome : Biomes.all()) {
            biome.value().modifiableBiomeInfo().applyBiomeModifiers(biome, modifiers);
        }
        return modifiers;
    }

    private static BiomeModifier decode(ResourceLocation file, JsonObject json) {
        JsonElement type = json.get("type");
        if (type == null || !type.isJsonPrimitive()) {
            throw new JsonSyntaxException("Biome modifier " + file + " has no \"type\"");
        }
        ResourceLocation typeId = ResourceLocation.tryParse(type.getAsString());
        Codec<? extends BiomeModifier> codec = typeId == null ? null
                : ForgeRegistries.BIOME_MODIFIER_SERIALIZERS.get().getValue(typeId);
        if (codec == null) {
            throw new JsonSyntaxException("Biome modifier " + file + ": unknown type " + type.getAsString());
        }
        JsonObject fields = json.deepCopy();
        fields.remove("type");
        return codec.decodeJson(fields);
    }
}
