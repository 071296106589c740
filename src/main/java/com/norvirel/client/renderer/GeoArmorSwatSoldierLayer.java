package com.norvirel.client.renderer;

import com.norvirel.entity.SwatSoldierEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;

/**
 * Armour layer of SwatSoldierRenderer: draws the SWAT Soldier's worn armour
 * over SwatSoldierModel.
 */
public class GeoArmorSwatSoldierLayer extends SoldierArmorLayer<SwatSoldierEntity, SwatSoldierModel> {

    public GeoArmorSwatSoldierLayer(RenderLayerParent<SwatSoldierEntity, SwatSoldierModel> renderer,
            EntityRendererProvider.Context context) {
        super(renderer, context);
    }
}
