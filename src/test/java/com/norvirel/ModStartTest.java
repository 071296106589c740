/*
 * Starts a server through the launcher and checks what is registered under the mod's namespace:
 * entity types with attributes, the items and their creative tab, the menu types, the biome
 * modifier serializer and the crafting condition.
 */
package com.norvirel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Launcher;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;

/** The mod starts through the launcher with everything it registers. */
class ModStartTest {
    @TempDir Path gameDir;

    @Test
    void startRegistersEntitiesItemsMenusTabCodecAndCondition() {
        MinecraftServer server = Launcher.start(gameDir, false);

        List<String> entities = List.of("soldier", "winter_soldier", "swat_soldier", "desert_commander",
                "winter_commander", "swat_commander", "bodyguard_lvl1", "bodyguard_lvl2", "bodyguard_lvl3");
        for (String name : entities) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("norvirel", name));
            assertNotNull(type, name);
            // Each type is created in the overworld; a positive max health shows its attributes
            // are registered.
            LivingEntity e = (LivingEntity) type.m_20615_(server.m_129783_());
            assertTrue(e.m_21233_() > 0, name + " has its attributes");
        }

        List<String> items = List.of("desert_commander_spawn_egg", "soldier_spawn_egg", "winter_commander_spawn_egg",
                "winter_soldier_spawn_egg", "swat_commander_spawn_egg", "swat_soldier_spawn_egg",
                "bodyguard_lvl1_spawn_egg", "bodyguard_lvl2_spawn_egg", "bodyguard_lvl3_spawn_egg",
                "zone_marker", "marshals_baton");
        // The count of 11 matches the list, so no item in the namespace is missing from it.
        assertEquals(11, ForgeRegistries.ITEMS.getKeys().stream().filter(k -> k.getNamespace().equals("norvirel")).count());
        CreativeModeTab tab = RegistryManager.get(Registries.f_279569_).getValue(new ResourceLocation("norvirel", "biome_soldiers"));
        List<String> listed = tab.getDisplayItems().stream()
                .map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_()).collect(Collectors.toList());
        // The lists are compared in order, so the tab must show the items in exactly this
        // sequence.
        assertEquals(items, listed);

        // There is one menu type for each of the three bodyguard tiers.
        assertEquals(3, ForgeRegistries.MENU_TYPES.getKeys().stream().filter(k -> k.getNamespace().equals("norvirel")).count());
        // A null from either lookup means nothing is registered under that id.
        assertNotNull(ForgeRegistries.BIOME_MODIFIER_SERIALIZERS.get().getValue(new ResourceLocation("norvirel", "squad_spawns")));
        assertNotNull(CraftingHelper.getConditionSerializer(new ResourceLocation("norvirel", "crafting_enabled")));
        Launcher.stop(server);
    }
}
