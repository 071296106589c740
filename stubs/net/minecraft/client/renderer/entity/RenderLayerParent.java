// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** What a render layer sits on: a renderer with a model and a texture. */
public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {

    M getModel();

    /** getTextureLocation(entity). */
    ResourceLocation m_5478_(T entity);
}
