// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Keeps every registered mod config and loads them from the config directory. */
public class ConfigTracker {

    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    private ConfigTracker() {
    }

    /** Tracks a config; registering the same config twice keeps one entry. */
    public void register(ModConfig config) {
        if (configs.stream().noneMatch(c -> c == config)) {
            configs.add(config);
        }
    }

    /** Loads every tracked config from {@code configDir/<file name>}. */
    public void loadConfigs(Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create config directory " + configDir, e);
        }
        for (ModConfig config : configs) {
            Path file = configDir.resolve(config.getFileName());
            config.getSpec().load(file);
            config.setFullPath(file);
        }
    }

    /** The tracked configs in registration order. */
    public List<ModConfig> configs() {
        return List.copyOf(configs);
    }

    /** Unloads every tracked config (their values throw again until loaded) and forgets them. */
    public void reset() {
        for (ModConfig config : configs) {
            config.getSpec().unload();
            config.setFullPath(null);
        }
        configs.clear();
    }
}
