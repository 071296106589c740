// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus once per load: mods give each of their living entity types its attributes. */
public class EntityAttributeCreationEvent extends Event {

    public EntityAttributeCreationEvent() {
    }

    /** Sets the default attributes of the type (stored in DefaultAttributes). */
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        DefaultAttributes.put(entity, map);
    }
}
