// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws one kind of entity. Here a renderer draws nothing; it keeps what it was built with. */
public abstract class EntityRenderer<T extends Entity> {

    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** getTextureLocation(entity). */
    public abstract ResourceLocation m_5478_(T entity);

    public float getShadowRadius() {
        return shadowRadius;
    }
}
