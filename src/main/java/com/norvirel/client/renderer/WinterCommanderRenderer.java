/*
 * Draws the Winter Commander as a humanoid mob built from WinterCommanderModel, so that model's
 * idle-to-aim blend decides the arm pose. The constructor attaches a GeoArmorWinterCommanderLayer
 * and an ItemInHandLayer. m_5478_ returns one fixed texture for every entity, and m_7546_ scales
 * the pose stack down before drawing.
 */
package com.norvirel.client.renderer;

import com.norvirel.entity.WinterCommanderEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class WinterCommanderRenderer extends HumanoidMobRenderer<WinterCommanderEntity, WinterCommanderModel> {

    // Shares the Winter Soldier texture
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("norvirel", "textures/entity/winter_soldier.png");

    /**
     * This is 15/16 on each axis, so a model two blocks tall ends up 1.875 blocks tall.
     */
    private static final float PLAYER_SCALE = 0.9375F;

    public WinterCommanderRenderer(EntityRendererProvider.Context context) {
        // The 0.5F handed to HumanoidMobRenderer is the shadow radius.
        super(context,
                new WinterCommanderModel(context.m_174023_(ModelLayers.f_171162_)),
                0.5F
        );

        // Armor layer
        this.m_115326_(new GeoArmorWinterCommanderLayer(this, context));

        // Item-in-hand layer so held items show up
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(WinterCommanderEntity entity) {
        // The entity argument is unused, so every Winter Commander looks the same.
        return TEXTURE;
    }

    // Scales the model down to 0.9375 of its size
    @Override
    protected void m_7546_(WinterCommanderEntity entity, PoseStack poseStack, float partialTickTime) {
        poseStack.m_85841_(PLAYER_SCALE, PLAYER_SCALE, PLAYER_SCALE);
    }
}
