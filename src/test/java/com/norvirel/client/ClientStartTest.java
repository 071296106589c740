/*
 * Starts a game in a temporary directory and checks that the mod's client side is complete. It
 * reads the en_us lang file once from the classpath. Every entity type and item in the norvirel
 * namespace must have a key in that file. Each such entity type must get a living-entity renderer
 * with two layers, and the texture it reports must exist under the mod's assets. Screens must be
 * registered for exactly three norvirel menu types.
 */
package com.norvirel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Launcher;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/** The client start registers a renderer per entity type and the screens; resources load. */
class ClientStartTest {
    @TempDir Path gameDir;

    @Test
    void clientStartRegistersRenderersAndScreensAndLoadsResources() throws Exception {
        // The server is kept so an entity can be created in its level for the texture lookup, and
        // so it can be stopped at the end.
        MinecraftServer server = Launcher.start(gameDir, true);
        JsonObject lang = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/assets/norvirel/lang/en_us.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // The creative tab's title key is checked as well as the per-entity and per-item keys
        // below.
        assertTrue(lang.has("itemGroup.norvirel.biome_soldiers"));

        for (ResourceLocation id : ForgeRegistries.ENTITY_TYPES.getKeys()) {
            // Vanilla types share the registry, so only this mod's namespace is held to these
            // rules.
            if (!id.getNamespace().equals("norvirel")) continue;
            assertTrue(lang.has("entity.norvirel." + id.m_135815_()), id.toString());
            @SuppressWarnings("unchecked")
            EntityType<Entity> type = (EntityType<Entity>) ForgeRegistries.ENTITY_TYPES.getValue(id);
            LivingEntityRenderer<?, ?> renderer = assertInstanceOf(LivingEntityRenderer.class, EntityRenderers.createRenderer(type));
            // A renderer that lacks either the armour or the held-item layer fails here.
            assertEquals(2, renderer.getLayers().size(), id + " has armour and held-item layers");
            // A fresh renderer and a fresh entity are made only to ask for the texture. Its path
            // is resolved under the mod's assets folder, so a texture location that points at a
            // missing file fails the test.
            ResourceLocation texture = EntityRenderers.createRenderer(type).m_5478_(type.m_20615_(server.m_129783_()));
            assertNotNull(getClass().getResource("/assets/norvirel/" + texture.m_135815_()), texture.toString());
        }
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) {
            if (id.getNamespace().equals("norvirel")) assertTrue(lang.has("item.norvirel." + id.m_135815_()), id.toString());
        }
        long screens = ForgeRegistries.MENU_TYPES.getKeys().stream().filter(id -> id.getNamespace().equals("norvirel"))
                .filter(id -> MenuScreens.isRegistered(ForgeRegistries.MENU_TYPES.getValue(id))).count();
        // Three is one screen per bodyguard tier menu in ModMenuTypes. A missing screen fails, and
        // so does an extra one.
        assertEquals(3, screens);
        Launcher.stop(server);
    }
}
