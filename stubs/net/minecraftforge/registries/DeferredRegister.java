// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Entries of one registry for one mod, registered when the registry's RegisterEvent reaches the
 * bus this was attached to with {@link #register(IEventBus)}. Each entry's supplier runs then.
 */
public class DeferredRegister<T> {

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private IEventBus attachedBus;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    /** Adds an entry "modid:name"; its supplier is called when the registry is filled. */
    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> handle = new RegistryObject<>(registryKey, id);
        if (entries.containsKey(handle)) {
            throw new IllegalArgumentException("Duplicate registration " + id);
        }
        entries.put((RegistryObject<T>) handle, supplier);
        return handle;
    }

    /**
     * Attaches this register to a mod bus: its entries are registered when that bus gets the
     * RegisterEvent of this registry. Each load has a new mod bus, so a new attach is allowed then;
     * attaching twice to the same bus is an error.
     */
    public void register(IEventBus bus) {
        if (bus == attachedBus) {
            throw new IllegalStateException("DeferredRegister for " + registryKey.m_135782_()
                    + " is already attached to this bus");
        }
        attachedBus = bus;
        RegistryManager.get(registryKey);
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    /** The handles of every entry, in the order they were added. */
    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) {
            return;
        }
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            event.register(registryKey, e.getKey().getId(), (Supplier<T>) e.getValue());
        }
    }
}
