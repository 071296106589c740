/*
 * Draws the SWAT soldier as a humanoid mob. The constructor builds a SwatSoldierModel from the
 * ModelLayers.f_171162_ layer and attaches a GeoArmorSwatSoldierLayer and an ItemInHandLayer.
 * m_5478_ hands every entity the same texture, and m_7546_ shrinks the pose stack before drawing.
 */
package com.norvirel.client.renderer;

import com.norvirel.entity.SwatSoldierEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class SwatSoldierRenderer extends HumanoidMobRenderer<SwatSoldierEntity, SwatSoldierModel> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("norvirel", "textures/entity/swat_soldier.png");

    /**
     * Applied to all three axes, so a model two blocks tall draws 1.875 blocks tall (15/16 of full
     * size).
     */
    private static final float PLAYER_SCALE = 0.9375F;

    public SwatSoldierRenderer(EntityRendererProvider.Context context) {
        // The 0.5F passed to HumanoidMobRenderer is the shadow radius.
        super(context,
                new SwatSoldierModel(context.m_174023_(ModelLayers.f_171162_)),
                0.5F
        );
        this.m_115326_(new GeoArmorSwatSoldierLayer(this, context));

        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(SwatSoldierEntity entity) {
        // There is no per-entity variation: the argument is ignored and one fixed texture comes
        // back.
        return TEXTURE;
    }

    // Scales the model down to 0.9375 of its size.
    @Override
    protected void m_7546_(SwatSoldierEntity entity, PoseStack poseStack, float partialTickTime) {
        // Apply the base player scale
        poseStack.m_85841_(PLAYER_SCALE, PLAYER_SCALE, PLAYER_SCALE);
    }
}
