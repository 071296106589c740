/*
 * Sets up the mod when the game loads it: the constructor registers the common config file,
 * attaches each deferred register (entities, items, menus, creative tab, biome modifier codecs) to
 * the mod event bus, and adds a common-setup listener. The static registers only hold suppliers at
 * class-load time; the RegistryObject fields resolve after the bus fires registration. For that
 * reason the tab's icon and contents lambdas call the ModItems getters lazily instead of when the
 * field is initialised.
 */
package com.norvirel;

import com.norvirel.entity.ModEntities;
import com.norvirel.item.ModItems;
import com.norvirel.menu.ModMenuTypes;
import com.norvirel.world.SquadSpawnsBiomeModifier;
import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("norvirel")
public class MilitaryBaseMod {

    public static final String MOD_ID = "norvirel";

    // Creative Mod Tab
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, MOD_ID);

    // Biome Modifier Serializers — JSON codec for all modifiers in this mod
    public static final DeferredRegister<Codec<? extends BiomeModifier>> BIOME_MODIFIER_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, MOD_ID);

    /**
     * The registry name "squad_spawns" is the type that biome modifier JSON files refer to as
     * "norvirel:squad_spawns"; renaming it breaks those files.
     */
    public static final RegistryObject<Codec<SquadSpawnsBiomeModifier>> SQUAD_SPAWNS_MODIFIER =
            BIOME_MODIFIER_SERIALIZERS.register("squad_spawns",
                    () -> SquadSpawnsBiomeModifier.CODEC);

    /**
     * The builder is given a translation key, a supplier for an icon stack built from the
     * marshal's baton, a callback that fills the tab, and then the finishing call.
     */
    public static final RegistryObject<CreativeModeTab> TAB_BIOME_SOLDIERS = CREATIVE_TABS.register(
            "biome_soldiers",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.norvirel.biome_soldiers"))
                    .m_257737_(() -> new ItemStack(ModItems.MARSHALS_BATON.get()))
                    .m_257501_((params, output) -> {
                        // The tab lists entries in the order of these calls: the nine spawn eggs
                        // first, then the zone marker and the baton.
                        output.m_246326_(ModItems.DESERT_COMMANDER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SOLDIER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.WINTER_COMMANDER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.WINTER_SOLDIER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SWAT_COMMANDER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SWAT_SOLDIER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.BODYGUARD_LVL1_SPAWN_EGG.get());
                        output.m_246326_(ModItems.BODYGUARD_LVL2_SPAWN_EGG.get());
                        output.m_246326_(ModItems.BODYGUARD_LVL3_SPAWN_EGG.get());
                        output.m_246326_(ModItems.ZONE_MARKER.get());
                        output.m_246326_(ModItems.MARSHALS_BATON.get());
                    })
                    .m_257652_()
    );

    public MilitaryBaseMod() {
        // The config is registered as COMMON under a fixed file name, so renaming the string moves
        // where the settings are read from.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                MilitaryBaseConfig.SPEC,
                "norvirel-common.toml"
        );

        // Each register below must be attached here in the constructor, before registry events
        // fire; if one is left out, get() on its RegistryObjects throws.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Register deferred registers
        ModEntities.ENTITIES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        CREATIVE_TABS.register(modEventBus);
        BIOME_MODIFIER_SERIALIZERS.register(modEventBus);

        // This listener runs alongside ModEventHandler.onCommonSetup, which subscribes to the same
        // event separately.
        modEventBus.addListener(MilitaryBaseMod::onCommonSetup);
    }

    /**
     * Runs during common setup and registers the bodyguard condition's serializer, so recipe JSON
     * can refer to that condition by its type.
     */
    private static void onCommonSetup(FMLCommonSetupEvent event) {
        // Register the custom bodyguard crafting condition
        CraftingHelper.register(
                new BodyguardCraftingCondition.Serializer());
    }
}
