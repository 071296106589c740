/*
 * Passes the Winter Commander renderer and its context straight to SoldierArmorLayer. That class
 * bakes the inner and outer armour models, so this layer adds nothing of its own.
 */
package com.norvirel.client.renderer;

import com.norvirel.entity.WinterCommanderEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;

/**
 * Armour layer of WinterCommanderRenderer: draws the Winter Commander's worn armour
 * over WinterCommanderModel.
 */
public class GeoArmorWinterCommanderLayer extends SoldierArmorLayer<WinterCommanderEntity, WinterCommanderModel> {

    public GeoArmorWinterCommanderLayer(RenderLayerParent<WinterCommanderEntity, WinterCommanderModel> renderer,
            EntityRendererProvider.Context context) {
        super(renderer, context);
    }
}
