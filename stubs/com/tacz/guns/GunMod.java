// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns;

import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.network.NetworkHandler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The gun mod: one gun item and one ammo item (their ids live in the stack's tag) and the bullet type. */
@Mod("tacz")
public class GunMod {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "tacz");
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "tacz");
    public static final RegistryObject<Item> GUN = ITEMS.register("modern_kinetic_gun", GunItem::new);
    public static final RegistryObject<Item> AMMO = ITEMS.register("ammo", AmmoItem::new);

    static {
        ENTITIES.register("bullet", () -> EntityKineticBullet.TYPE);
    }

    public GunMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        ENTITIES.register(bus);
        NetworkHandler.SENT.clear();
    }

    /** The one gun item; which gun a stack is comes from its tag. */
    public static class GunItem extends AbstractGunItem {
        public GunItem() {
            super(new Item.Properties().m_41487_(1));
        }
    }

    /** The one ammo item; its tag "AmmoId" says which ammo. */
    public static class AmmoItem extends Item implements IAmmo {
        public AmmoItem() {
            super(new Item.Properties());
        }

        @Override
        public ResourceLocation getAmmoId(ItemStack stack) {
            return stack.m_41782_() ? ResourceLocation.tryParse(stack.m_41783_().m_128461_("AmmoId")) : null;
        }
    }
}
