// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

/** Client events about entity renderers, fired on the mod bus. */
public abstract class EntityRenderersEvent extends Event {

    protected EntityRenderersEvent() {
    }

    /** Fired once at client start: each call binds an entity type to its renderer in EntityRenderers. */
    public static class RegisterRenderers extends EntityRenderersEvent {

        public RegisterRenderers() {
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                                                              EntityRendererProvider<T> provider) {
            EntityRenderers.register(entityType, provider);
        }
    }
}
