package com.norvirel.client.renderer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Armour layer shared by the soldier renderers: worn armour is drawn with the player's inner
 * (leggings) and outer armour models, baked from the renderer's context.
 */
public class SoldierArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>>
        extends HumanoidArmorLayer<T, M, HumanoidModel<T>> {

    public SoldierArmorLayer(RenderLayerParent<T, M> renderer, EntityRendererProvider.Context context) {
        super(renderer,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()
        );
    }
}
