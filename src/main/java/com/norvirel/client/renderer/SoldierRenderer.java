package com.norvirel.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

/**
 * Renders a humanoid mob that has no model of its own (the desert soldier, the desert and SWAT
 * commanders, the bodyguards) with the plain humanoid model, armour and held-item layers and one
 * texture, at 0.9375 scale like the other soldier renderers.
 */
public class SoldierRenderer<T extends Mob> extends HumanoidMobRenderer<T, HumanoidModel<T>> {

    private static final float PLAYER_SCALE = 0.9375F;

    private final ResourceLocation texture;

    public SoldierRenderer(EntityRendererProvider.Context context, String texture) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F);
        this.texture = new ResourceLocation("norvirel", "textures/entity/" + texture + ".png");
        this.m_115326_(new SoldierArmorLayer<>(this, context));
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return texture;
    }

    @Override
    protected void m_7546_(T entity, PoseStack poseStack, float partialTickTime) {
        poseStack.m_85841_(PLAYER_SCALE, PLAYER_SCALE, PLAYER_SCALE);
    }
}
