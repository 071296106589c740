// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** A model posed each frame from its entity. */
public abstract class EntityModel<T extends Entity> {

    protected EntityModel() {
    }

    /** setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch). */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount,
                                 float ageInTicks, float netHeadYaw, float headPitch);
}
