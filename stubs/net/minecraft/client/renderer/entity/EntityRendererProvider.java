// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

/** Builds the renderer for an entity type (usually a renderer's constructor). */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {

    EntityRenderer<T> create(Context context);

    /** What renderers are built with: baked model layers, the held-item renderer and the model store. */
    class Context {

        private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
        private final ModelManager modelManager = new ModelManager();

        public Context() {
        }

        /**
         * bakeLayer(layer): a fresh part tree for the layer. The player body and its armour shells
         * are humanoid trees; any other layer is unknown here and throws.
         */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            if (layer.equals(ModelLayers.f_171162_) || layer.equals(ModelLayers.f_171164_)
                    || layer.equals(ModelLayers.f_171165_)) {
                return HumanoidModel.createRootPart();
            }
            throw new IllegalArgumentException("No model for layer " + layer);
        }

        /** getItemInHandRenderer(). */
        public ItemInHandRenderer m_234598_() {
            return itemInHandRenderer;
        }

        /** getModelManager(). */
        public ModelManager m_266367_() {
            return modelManager;
        }
    }
}
