// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

/**
 * A handle on a registry entry by id. {@link #get()} reads the registry each time, so it throws
 * until the registry holds the entry (before RegisterEvent, or after a reset).
 */
public final class RegistryObject<T> implements Supplier<T> {

    private final ResourceKey<? extends Registry<?>> registryKey;
    private final ResourceLocation id;

    RegistryObject(ResourceKey<? extends Registry<?>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    /** A handle on the entry {@code name} of the given registry. */
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(registry.getRegistryKey(), name);
    }

    /**
     * The registered value.
     *
     * @throws NullPointerException when the registry does not hold it (yet)
     */
    @Override
    public T get() {
        T value = lookup();
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + id
                    + " (registry " + registryKey.m_135782_() + " has not registered it yet)");
        }
        return value;
    }

    public boolean isPresent() {
        return lookup() != null;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** The entry's key: (registry, id). */
    @SuppressWarnings("unchecked")
    public ResourceKey<T> getKey() {
        return ResourceKey.create((ResourceKey<? extends Registry<T>>) registryKey, id);
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        return (T) RegistryManager.get((ResourceKey<? extends Registry<Object>>) registryKey).getValue(id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RegistryObject<?> r && r.registryKey.equals(registryKey) && r.id.equals(id);
    }

    @Override
    public int hashCode() {
        return 31 * registryKey.hashCode() + id.hashCode();
    }

    @Override
    public String toString() {
        return "RegistryObject[" + registryKey.m_135782_() + " / " + id + "]";
    }
}
