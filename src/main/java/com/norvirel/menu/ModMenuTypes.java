package com.norvirel.menu;

import com.norvirel.MilitaryBaseMod;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * One menu type per bodyguard tier. The client menu is built from the buffer the server writes
 * when it opens the menu, which holds the bodyguard's entity id.
 */
public class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, MilitaryBaseMod.MOD_ID);

    public static final RegistryObject<MenuType<BodyguardLvl1Menu>> BODYGUARD_LVL1_MENU =
            MENUS.register("bodyguard_lvl1_menu", () -> IForgeMenuType.create(BodyguardLvl1Menu::new));
    public static final RegistryObject<MenuType<BodyguardLvl2Menu>> BODYGUARD_LVL2_MENU =
            MENUS.register("bodyguard_lvl2_menu", () -> IForgeMenuType.create(BodyguardLvl2Menu::new));
    public static final RegistryObject<MenuType<BodyguardLvl3Menu>> BODYGUARD_LVL3_MENU =
            MENUS.register("bodyguard_lvl3_menu", () -> IForgeMenuType.create(BodyguardLvl3Menu::new));

    private ModMenuTypes() {}
}
