// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** The plain registry behind every {@link IForgeRegistry}: two maps, cleared on reset. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {

    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public synchronized V getValue(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public synchronized boolean containsValue(V value) {
        return byValue.containsKey(value);
    }

    @Override
    public synchronized Collection<V> getValues() {
        return Collections.unmodifiableList(new ArrayList<>(byId.values()));
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet()));
    }

    @Override
    public synchronized boolean isEmpty() {
        return byId.isEmpty();
    }

    @Override
    public synchronized void register(ResourceLocation id, V value) {
        Objects.requireNonNull(id, "registry id");
        Objects.requireNonNull(value, () -> "value for " + id + " in registry " + getRegistryName());
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in registry " + getRegistryName());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value " + value + " is already registered as " + byValue.get(value)
                    + " in registry " + getRegistryName() + "; cannot register it again as " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public void register(String id, V value) {
        // An id without a namespace gets "minecraft" here, unlike Forge, which gives it the
        // namespace of the mod being loaded (ModLoadingContext's active namespace).
        register(new ResourceLocation(id), value);
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    /** Empties the registry (RegistryManager.reset). */
    synchronized void clear() {
        byId.clear();
        byValue.clear();
    }

    @Override
    public String toString() {
        return "Registry[" + getRegistryName() + "]";
    }
}
