// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.fml;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * The plain loader: does what FML does to start the mods on the class path. See {@link #load}.
 */
public final class ModLoader {

    private static final Map<String, Object> MODS = new LinkedHashMap<>();
    /** Each mod's own event bus. */
    private static final Map<String, IEventBus> BUSES = new LinkedHashMap<>();

    private ModLoader() {
    }

    /**
     * Starts every mod on the class path, from a clean state:
     * <ol>
     * <li>resets the FORGE bus, the registries, configs, crafting condition serializers, default
     *     attributes and the loading context;</li>
     * <li>finds classes annotated {@code @Mod} and {@code @Mod.EventBusSubscriber} on the class path;</li>
     * <li>constructs each {@code @Mod} class with a mod bus of its own (its id active in
     *     ModLoadingContext), then registers the subscriber classes whose Dist list holds
     *     {@code dist} on their mod's bus or the FORGE bus;</li>
     * <li>each mod event below goes to every mod's bus with that mod active;</li>
     * <li>fires RegisterEvent for each registry (entity types, items, menu types, creative tabs,
     *     biome modifier serializers, then any other), then EntityAttributeCreationEvent;</li>
     * <li>loads the configs from {@code gameDir/config};</li>
     * <li>fires FMLCommonSetupEvent and runs its queued work; with {@link Dist#CLIENT}, fires
     *     EntityRenderersEvent.RegisterRenderers and FMLClientSetupEvent (running its work).</li>
     * </ol>
     */
    public static synchronized void load(Dist dist, Path gameDir) {
        MinecraftForge.reset();
        RegistryManager.reset();
        ConfigTracker.INSTANCE.reset();
        CraftingHelper.reset();
        DefaultAttributes.reset();
        ModLoadingContext.reset();
        MODS.clear();
        BUSES.clear();

        ClassLoader loader = classLoader();
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : ModClassScanner.candidates(loader)) {
            Class<?> c = loadClass(name, loader);
            if (c == null) {
                continue;
            }
            if (c.isAnnotationPresent(Mod.class)) {
                modClasses.add(c);
            }
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                subscribers.add(c);
            }
        }

        for (Class<?> modClass : modClasses) {
            String modId = modClass.getAnnotation(Mod.class).value();
            if (MODS.containsKey(modId)) {
                throw new IllegalStateException("Two classes declare @Mod(\"" + modId + "\"): "
                        + MODS.get(modId).getClass().getName() + " and " + modClass.getName());
            }
            ModLoadingContext.setActiveMod(modId);
            FMLJavaModLoadingContext.begin(BUSES.computeIfAbsent(modId, id -> new EventBus()));
            try {
                MODS.put(modId, construct(modClass, modId));
            } finally {
                ModLoadingContext.setActiveMod(null);
            }
        }

        for (Class<?> subscriber : subscribers) {
            Mod.EventBusSubscriber info = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (!Arrays.asList(info.value()).contains(dist)) {
                continue;
            }
            IEventBus bus = info.bus() == Mod.EventBusSubscriber.Bus.MOD
                    ? BUSES.computeIfAbsent(info.modid(), id -> new EventBus()) : MinecraftForge.EVENT_BUS;
            bus.register(subscriber);
        }

        for (ResourceKey<? extends Registry<?>> key : registrationOrder()) {
            RegisterEvent event = new RegisterEvent(key);
            postToMods(() -> event);
        }
        postToMods(EntityAttributeCreationEvent::new);

        ConfigTracker.INSTANCE.loadConfigs(gameDir.resolve("config"));

        postToMods(FMLCommonSetupEvent::new);
        if (dist == Dist.CLIENT) {
            postToMods(EntityRenderersEvent.RegisterRenderers::new);
            postToMods(FMLClientSetupEvent::new);
        }
    }


    /** The ids of the loaded mods, in load order. */
    public static Set<String> modIds() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(MODS.keySet()));
    }

    /** The constructed instance of a loaded mod, or null. */
    public static Object modInstance(String modId) {
        return MODS.get(modId);
    }

    /**
     * Posts the event to each mod's bus with that mod active in ModLoadingContext, running the work
     * a setup event queued.
     */
    private static void postToMods(Supplier<? extends Event> event) {
        BUSES.forEach((modId, bus) -> {
            Event e = event.get();
            ModLoadingContext.setActiveMod(modId);
            try {
                bus.post(e);
            } finally {
                ModLoadingContext.setActiveMod(null);
            }
            if (e instanceof ParallelDispatchEvent setup) {
                setup.runEnqueuedWork();
            }
        });
    }

    /** Entity types, items, menu types, creative tabs, biome modifier serializers, then the rest. */
    private static List<ResourceKey<? extends Registry<?>>> registrationOrder() {
        Set<ResourceKey<? extends Registry<?>>> order = new LinkedHashSet<>();
        order.add(ForgeRegistries.Keys.ENTITY_TYPES);
        order.add(ForgeRegistries.Keys.ITEMS);
        order.add(ForgeRegistries.Keys.MENU_TYPES);
        order.add(Registries.f_279569_);
        order.add(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS);
        order.addAll(RegistryManager.keys());
        return new ArrayList<>(order);
    }

    private static Object construct(Class<?> modClass, String modId) {
        try {
            Constructor<?> ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw new IllegalStateException("Mod " + modId + " (" + modClass.getName() + ") failed to construct: "
                    + cause, cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modId + " (" + modClass.getName()
                    + "): it needs a constructor without arguments", e);
        }
    }

    private static Class<?> loadClass(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            System.err.println("[ModLoader] skipping " + name + ": " + e);
            return null;
        }
    }

    private static ClassLoader classLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ModLoader.class.getClassLoader();
    }
}
