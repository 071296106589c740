package com.norvirel.client.renderer;

import com.norvirel.entity.WinterSoldierEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;

/**
 * Armour layer of WinterSoldierRenderer: draws the Winter Soldier's worn armour
 * over WinterSoldierModel.
 */
public class GeoArmorWinterSoldierLayer extends SoldierArmorLayer<WinterSoldierEntity, WinterSoldierModel> {

    public GeoArmorWinterSoldierLayer(RenderLayerParent<WinterSoldierEntity, WinterSoldierModel> renderer,
            EntityRendererProvider.Context context) {
        super(renderer, context);
    }
}
