// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * A renderer for a living entity: one model and the layers drawn over it, in the order added.
 * Nothing is drawn; {@link #poseFor} runs the renderer's scale step so its effect can be read.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {

    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    /** addLayer(layer): layers run in the order they were added. */
    protected final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    public List<RenderLayer<T, M>> getLayers() {
        return Collections.unmodifiableList(layers);
    }

    /** scale(entity, poseStack, partialTick): the renderer's own size change; none by default. */
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }

    /** A fresh pose with this renderer's scale step applied for the entity, as drawing would. */
    public PoseStack poseFor(T entity, float partialTick) {
        PoseStack pose = new PoseStack();
        m_7546_(entity, pose, partialTick);
        return pose;
    }
}
