// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * What a mod's constructor registers with the loader: its configs and extension points (such as
 * its config screen). ModLoader makes a fresh one on every load and names the mod being built.
 */
public class ModLoadingContext {

    private static final String NO_MOD = "minecraft";
    private static ModLoadingContext current = new ModLoadingContext();

    private String activeNamespace = NO_MOD;
    /** mod id -> (extension point type -> supplier), in registration order. */
    private final Map<String, Map<Class<?>, Supplier<?>>> extensionPoints = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return current;
    }

    /** Registers the spec as the mod's config of this type, kept in {@code config/<fileName>}. */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        ConfigTracker.INSTANCE.register(new ModConfig(type, spec, activeNamespace, fileName));
    }

    public <T> void registerExtensionPoint(Class<? extends T> point, Supplier<T> extension) {
        extensionPoints.computeIfAbsent(activeNamespace, k -> new LinkedHashMap<>()).put(point, extension);
    }

    /**
     * The extension registered for the point by the active mod; with no mod active (after
     * loading), by the first mod that registered one.
     */
    public <T> Optional<T> getExtensionPoint(Class<T> point) {
        if (!NO_MOD.equals(activeNamespace)) {
            return getExtensionPoint(activeNamespace, point);
        }
        for (String modId : extensionPoints.keySet()) {
            Optional<T> found = getExtensionPoint(modId, point);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    /** The extension the given mod registered for the point. */
    public <T> Optional<T> getExtensionPoint(String modId, Class<T> point) {
        Supplier<?> supplier = extensionPoints.getOrDefault(modId, Map.of()).get(point);
        return supplier == null ? Optional.empty() : Optional.of(point.cast(supplier.get()));
    }

    /** The id of the mod being constructed, "minecraft" outside of that. */
    public String getActiveNamespace() {
        return activeNamespace;
    }

    /** A fresh context with no mod active (ModLoader.load). */
    static void reset() {
        current = new ModLoadingContext();
    }

    static void setActiveMod(String modId) {
        current.activeNamespace = modId == null ? NO_MOD : modId;
    }
}
