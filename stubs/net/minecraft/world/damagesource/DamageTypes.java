// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

/** The damage types the game and the mod use, keyed, with their tags. */
public final class DamageTypes {
    private DamageTypes() {}

    /**
     * The types and their tags are fixed here when the class loads, unlike Minecraft, where
     * DamageTypes holds only keys and the types and tags come from data-pack registries; tags such
     * as bypasses_armor that the game also gives some of these types are absent.
     */
    static final Map<ResourceKey<DamageType>, DamageType> TYPES = new HashMap<>();

    public static final ResourceKey<DamageType> f_268612_ = key("in_wall", "inWall");
    public static final ResourceKey<DamageType> f_268546_ = key("lava", "lava", DamageTypeTags.f_268745_);
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire", "inFire", DamageTypeTags.f_268745_);
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire", "onFire", DamageTypeTags.f_268745_);
    public static final ResourceKey<DamageType> DROWN = key("drown", "drown", DamageTypeTags.f_268722_);
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion", "explosion", DamageTypeTags.f_268415_);
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack", "mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack", "player");
    public static final ResourceKey<DamageType> ARROW = key("arrow", "arrow", DamageTypeTags.IS_PROJECTILE);
    public static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile", "mob", DamageTypeTags.IS_PROJECTILE);
    public static final ResourceKey<DamageType> GENERIC = key("generic", "generic");

    @SafeVarargs
    private static ResourceKey<DamageType> key(String name, String msgId, TagKey<DamageType>... tags) {
        ResourceKey<DamageType> k = ResourceKey.create(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", name));
        TYPES.put(k, new DamageType(msgId, Set.of(tags)));
        return k;
    }
}
