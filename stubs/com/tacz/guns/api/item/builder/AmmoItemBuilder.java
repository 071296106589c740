// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.GunMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Builds an ammo stack of a count, its id in the tag "AmmoId". */
public final class AmmoItemBuilder {
    private ResourceLocation id;
    private int count = 1;

    private AmmoItemBuilder() {}

    public static AmmoItemBuilder create() {
        return new AmmoItemBuilder();
    }

    public AmmoItemBuilder setId(ResourceLocation id) {
        this.id = id;
        return this;
    }

    public AmmoItemBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public ItemStack build() {
        ItemStack stack = new ItemStack(GunMod.AMMO.get(), count);
        stack.m_41784_().putString("AmmoId", id.toString());
        return stack;
    }
}
