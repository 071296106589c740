// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.Set;

/** A registry: values by id, in registration order. */
public interface IForgeRegistry<V> extends Iterable<V> {

    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getRegistryName();

    /** The value registered under the id, or null. */
    V getValue(ResourceLocation key);

    /** The id the value was registered under, or null. */
    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    boolean containsValue(V value);

    Collection<V> getValues();

    Set<ResourceLocation> getKeys();

    boolean isEmpty();

    /** Adds a value; an id or value already present is an error. */
    void register(ResourceLocation key, V value);

    /** Adds a value under "namespace:path" (namespace minecraft when missing). */
    void register(String key, V value);
}
