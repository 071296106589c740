// Plain stand-in for the armour mod (net.marblednull.marbledsarsenal), written for this project from the mod's calls; not the real code.
package net.marblednull.marbledsarsenal.init;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The armour pieces and berets, as registry objects of armour items. */
public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "marbledsarsenal");

    public static final RegistryObject<Item> DESERT_MILITARY_ARMOR_HELMET = armor("desert_military_armor_helmet", ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> DESERT_MILITARY_ARMOR_CHESTPLATE = armor("desert_military_armor_chestplate", ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> DESERT_MILITARY_ARMOR_LEGGINGS = armor("desert_military_armor_leggings", ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> DESERT_MILITARY_ARMOR_BOOTS = armor("desert_military_armor_boots", ArmorItem.Type.BOOTS);
    public static final RegistryObject<Item> WINTER_MILITARY_ARMOR_CHESTPLATE = armor("winter_military_armor_chestplate", ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> WINTER_MILITARY_ARMOR_LEGGINGS = armor("winter_military_armor_leggings", ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> WINTER_MILITARY_ARMOR_BOOTS = armor("winter_military_armor_boots", ArmorItem.Type.BOOTS);
    public static final RegistryObject<Item> SWAT_ARMOR_HELMET = armor("swat_armor_helmet", ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> SWAT_ARMOR_CHESTPLATE = armor("swat_armor_chestplate", ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> SWAT_ARMOR_LEGGINGS = armor("swat_armor_leggings", ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> SWAT_ARMOR_BOOTS = armor("swat_armor_boots", ArmorItem.Type.BOOTS);
    public static final RegistryObject<Item> COMBAT_HELMET = armor("combat_helmet", ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> RED_MILITARY_BERET = armor("red_military_beret", ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> BLACK_MILITARY_BERET = armor("black_military_beret", ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> UN_MILITARY_BERET = armor("un_military_beret", ArmorItem.Type.HELMET);

    private ModItems() {}

    private static RegistryObject<Item> armor(String name, ArmorItem.Type type) {
        return ITEMS.register(name, () -> new ArmorItem(ArmorMaterials.IRON, type, new Item.Properties()));
    }
}
