// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every registry by its key, created on first use. Registries that only have a key (creative
 * tabs, biome modifier serializers, ...) are found here the same way as ForgeRegistries' ones.
 */
public final class RegistryManager {

    private static final Map<ResourceKey<? extends Registry<?>>, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private RegistryManager() {
    }

    /** The registry for the key, created empty when it does not exist yet. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized <T> IForgeRegistry<T> get(ResourceKey<? extends Registry<T>> key) {
        return (IForgeRegistry<T>) REGISTRIES.computeIfAbsent(key, k -> new ForgeRegistry((ResourceKey) k));
    }

    /** The keys of every registry created so far, in creation order. */
    public static synchronized List<ResourceKey<? extends Registry<?>>> keys() {
        return new ArrayList<>(REGISTRIES.keySet());
    }

    /** Empties every registry; the registry objects themselves stay (ForgeRegistries keeps them). */
    public static synchronized void reset() {
        for (ForgeRegistry<?> registry : REGISTRIES.values()) {
            registry.clear();
        }
    }
}
