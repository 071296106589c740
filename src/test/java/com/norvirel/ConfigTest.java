/*
 * Checks the common config file through real server starts. The first start writes the file with
 * its sections, comments and defaults, and edits made with edit between starts are read by the
 * next start. An out-of-range value is replaced both in memory and in the file, and the spawn-egg
 * recipes follow their switch.
 */
package com.norvirel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Launcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

/** The config file: written with sections, comments and defaults; edits read back; out of range put back. */
class ConfigTest {
    /**
     * Both starts in a test share this directory, so the file written by the first start is the
     * one the second start reads.
     */
    @TempDir Path gameDir;

    /** Sets {@code key = value} in the config file, as a player editing it would. */
    static void edit(Path gameDir, String key, String value) throws Exception {
        Path file = gameDir.resolve("config/norvirel-common.toml");
        // The multiline pattern matches each whole line that holds the key, keeps its indentation
        // through $1, and rewrites every such line in any section.
        Files.writeString(file, Files.readString(file).replaceAll("(?m)^(\\s*)" + key + " = .*$", "$1" + key + " = " + value));
    }

    @Test
    void fileWrittenWithDefaultsEditsReadAfterRestartOutOfRangePutBack() throws Exception {
        Launcher.stop(Launcher.start(gameDir, false));
        String file = Files.readString(gameDir.resolve("config/norvirel-common.toml"));
        for (String line : List.of("[biome_soldiers]", "[bodyguard]", "[zone]", "[bodyguard_weapon_damage.lvl1]",
                "[bodyguard_weapon_damage.lvl2]", "[bodyguard_weapon_damage.lvl3]", "#Default: 4",
                "maxFollowingBodyguards = 4", "#Damage per shot for deagle. Default (TACZ native): 16.0", "ak47 = 9.0")) {
            assertTrue(file.contains(line), line);
        }

        edit(gameDir, "maxFollowingBodyguards", "7");
        // 5000 is out of range, so the next start reads 3 and writes spawnWeight = 3 back into the
        // file.
        edit(gameDir, "spawnWeight", "5000");
        edit(gameDir, "deagle", "20.0");
        MinecraftServer server = Launcher.start(gameDir, false);
        assertEquals(7, MilitaryBaseConfig.MAX_FOLLOWING_BODYGUARDS.get());
        assertEquals(3, MilitaryBaseConfig.SPAWN_WEIGHT.get());
        assertTrue(Files.readString(gameDir.resolve("config/norvirel-common.toml")).contains("spawnWeight = 3"));
        assertEquals(20.0, MilitaryBaseConfig.gunDamage(1, "deagle", 1.0));
        // The third argument is the fallback. Tier 3 lists no deagle and tier 4 lists no guns at
        // all, so both calls return the value passed in.
        assertEquals(16.0, MilitaryBaseConfig.gunDamage(3, "deagle", 16.0), "a gun the tier does not list");
        assertEquals(9.5, MilitaryBaseConfig.gunDamage(4, "ak47", 9.5), "a tier with no guns");
        Launcher.stop(server);
    }

    @Test
    void spawnEggRecipesFollowSpawnEggCraftingEnabled() throws Exception {
        MinecraftServer server = Launcher.start(gameDir, false);
        ResourceLocation lvl1 = new ResourceLocation("norvirel", "bodyguard_lvl1_spawn_egg");
        assertTrue(server.getRecipeManager().getRecipeIds().contains(lvl1));
        Launcher.stop(server);

        edit(gameDir, "spawnEggCraftingEnabled", "false");
        server = Launcher.start(gameDir, false);
        // With egg crafting off, no recipe id is loaded at all.
        assertEquals(List.of(), List.copyOf(server.getRecipeManager().getRecipeIds()));
        Launcher.stop(server);
    }
}
