/*
 * Registers client-only pieces on the mod bus, and only on the client dist. Three soldier types
 * get renderers with their own models; the other six share SoldierRenderer, which turns the name
 * given here into the texture textures/entity/<name>.png. The three bodyguard menu types are then
 * bound to their screens, and the mod list's config button is bound to the bodyguard config
 * screen. Each handler runs once, when loading fires its event.
 */
package com.norvirel.client;

import com.norvirel.MilitaryBaseMod;
import com.norvirel.client.renderer.SoldierRenderer;
import com.norvirel.client.renderer.SwatSoldierRenderer;
import com.norvirel.client.renderer.WinterCommanderRenderer;
import com.norvirel.client.renderer.WinterSoldierRenderer;
import com.norvirel.client.screen.BodyguardConfigScreen;
import com.norvirel.client.screen.BodyguardLvl1Screen;
import com.norvirel.client.screen.BodyguardLvl2Screen;
import com.norvirel.client.screen.BodyguardLvl3Screen;
import com.norvirel.entity.ModEntities;
import com.norvirel.menu.ModMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only registrations on the mod bus: entity renderers, bodyguard screens, the config screen. */
@Mod.EventBusSubscriber(modid = MilitaryBaseMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    /**
     * All members are static event handlers, so the class is never instantiated.
     */
    private ClientSetup() {}

    /**
     * Fires once while the client builds its renderers; each entity type gets at most one renderer
     * factory.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.WINTER_SOLDIER.get(), WinterSoldierRenderer::new);
        event.registerEntityRenderer(ModEntities.WINTER_COMMANDER.get(), WinterCommanderRenderer::new);
        event.registerEntityRenderer(ModEntities.SWAT_SOLDIER.get(), SwatSoldierRenderer::new);
        // A commander shares its soldiers' texture.
        event.registerEntityRenderer(ModEntities.SOLDIER.get(), c -> new SoldierRenderer<>(c, "soldier"));
        // The desert commander has no texture of its own and is drawn exactly like a plain
        // soldier.
        event.registerEntityRenderer(ModEntities.DESERT_COMMANDER.get(), c -> new SoldierRenderer<>(c, "soldier"));
        // The SWAT commander gets the plain humanoid model. Only the SWAT soldier uses
        // SwatSoldierModel with its aim blend.
        event.registerEntityRenderer(ModEntities.SWAT_COMMANDER.get(), c -> new SoldierRenderer<>(c, "swat_soldier"));
        // Each bodyguard tier has its own texture, but all three use the same model and layers.
        event.registerEntityRenderer(ModEntities.BODYGUARD_LVL1.get(), c -> new SoldierRenderer<>(c, "bodyguard_lvl1"));
        event.registerEntityRenderer(ModEntities.BODYGUARD_LVL2.get(), c -> new SoldierRenderer<>(c, "bodyguard_lvl2"));
        event.registerEntityRenderer(ModEntities.BODYGUARD_LVL3.get(), c -> new SoldierRenderer<>(c, "bodyguard_lvl3"));
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the block on the main thread after the event, not on the parallel setup
        // thread, which matters because MenuScreens keeps a shared map.
        event.enqueueWork(() -> {
            // When a server opens a menu of this type, the client builds the matching screen
            // through this constructor.
            MenuScreens.m_96206_(ModMenuTypes.BODYGUARD_LVL1_MENU.get(), BodyguardLvl1Screen::new);
            MenuScreens.m_96206_(ModMenuTypes.BODYGUARD_LVL2_MENU.get(), BodyguardLvl2Screen::new);
            MenuScreens.m_96206_(ModMenuTypes.BODYGUARD_LVL3_MENU.get(), BodyguardLvl3Screen::new);
        });
        // The mod list's config button opens the bodyguard config screen over the mod list.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new BodyguardConfigScreen(parent)));
    }
}
