// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.item.attachment.AttachmentType;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Builds a gun stack: tag "GunId", "GunCurrentAmmoCount" and "Attachments" (type name to id). */
public final class GunItemBuilder {
    private ResourceLocation id;
    private int ammoCount;
    private final CompoundTag attachments = new CompoundTag();

    private GunItemBuilder() {}

    public static GunItemBuilder create() {
        return new GunItemBuilder();
    }

    public GunItemBuilder setId(ResourceLocation id) {
        this.id = id;
        return this;
    }

    public GunItemBuilder setAmmoCount(int ammoCount) {
        this.ammoCount = ammoCount;
        return this;
    }

    public GunItemBuilder putAttachment(AttachmentType type, ResourceLocation attachmentId) {
        attachments.putString(type.name(), attachmentId.toString());
        return this;
    }

    public ItemStack build() {
        ItemStack stack = new ItemStack(GunMod.GUN.get());
        CompoundTag tag = stack.m_41784_();
        tag.putString("GunId", id.toString());
        tag.m_128405_("GunCurrentAmmoCount", ammoCount);
        if (!attachments.isEmpty()) tag.m_128365_("Attachments", attachments);
        return stack;
    }
}
