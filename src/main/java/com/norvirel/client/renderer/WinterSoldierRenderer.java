/*
 * Draws the Winter Soldier as a humanoid mob built from WinterSoldierModel, whose idle-to-aim
 * blend sets the arms. The constructor attaches a GeoArmorWinterSoldierLayer and an
 * ItemInHandLayer. m_5478_ returns one texture path, the same one WinterCommanderRenderer uses.
 * m_7546_ scales the pose stack down before drawing.
 */
package com.norvirel.client.renderer;

import com.norvirel.entity.WinterSoldierEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class WinterSoldierRenderer extends HumanoidMobRenderer<WinterSoldierEntity, WinterSoldierModel> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("norvirel", "textures/entity/winter_soldier.png");

    /**
     * This is 15/16 on every axis, so a two-block-tall model draws 1.875 blocks tall.
     */
    private static final float PLAYER_SCALE = 0.9375F;

    public WinterSoldierRenderer(EntityRendererProvider.Context context) {
        // The 0.5F passed to HumanoidMobRenderer is the shadow radius.
        super(context,
                new WinterSoldierModel(context.m_174023_(ModelLayers.f_171162_)),
                0.5F
        );
        this.m_115326_(new GeoArmorWinterSoldierLayer(this, context));

        // Renders held items in the soldier's hand
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(WinterSoldierEntity entity) {
        // The entity is ignored, so every Winter Soldier gets this texture.
        return TEXTURE;
    }

    // Scales the model down to 0.9375 of its size.
    @Override
    protected void m_7546_(WinterSoldierEntity entity, PoseStack poseStack, float partialTickTime) {
        // Apply the base player scale
        poseStack.m_85841_(PLAYER_SCALE, PLAYER_SCALE, PLAYER_SCALE);
    }
}
