// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.api.item.gun;

import com.tacz.guns.api.item.IGun;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A gun item whose gun id is the stack's tag "GunId". */
public abstract class AbstractGunItem extends Item implements IGun {
    protected AbstractGunItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ResourceLocation getGunId(ItemStack stack) {
        return stack.m_41782_() ? ResourceLocation.tryParse(stack.m_41783_().m_128461_("GunId")) : null;
    }
}
