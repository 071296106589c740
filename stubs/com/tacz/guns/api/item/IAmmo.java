// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** An item that is ammo. */
public interface IAmmo {
    /** The ammo id of the stack, or null. */
    ResourceLocation getAmmoId(ItemStack stack);
}
