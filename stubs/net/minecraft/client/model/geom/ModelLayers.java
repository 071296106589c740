// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The model layers the code bakes: the player body and its two armour shells. */
public final class ModelLayers {

    /** PLAYER. */
    public static final ModelLayerLocation f_171162_ = player("main");
    /** PLAYER_INNER_ARMOR. */
    public static final ModelLayerLocation f_171164_ = player("inner_armor");
    /** PLAYER_OUTER_ARMOR. */
    public static final ModelLayerLocation f_171165_ = player("outer_armor");

    private ModelLayers() {
    }

    private static ModelLayerLocation player(String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", "player"), layer);
    }
}
