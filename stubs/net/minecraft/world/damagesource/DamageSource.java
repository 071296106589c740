// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** One instance of damage: its type, the direct entity (arrow, attacker) and the entity behind it. */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable private final Entity direct;
    @Nullable private final Entity causing;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity direct, @Nullable Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    @Nullable public Entity m_7639_() { return causing; }

    @Nullable public Entity m_7640_() { return direct; }

    public String m_19385_() { return DamageTypes.TYPES.get(type).msgId(); }

    public boolean m_269533_(TagKey<DamageType> tag) { return DamageTypes.TYPES.get(type).tags().contains(tag); }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type.equals(key); }

    @Override public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
