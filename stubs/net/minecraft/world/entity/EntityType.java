// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of entity: how to make one, its category and size. */
public class EntityType<T extends Entity> {
    private static final Set<EntityType<?>> BUILT_IN = new HashSet<>();

    public static final EntityType<Player> PLAYER = builtIn("player", Builder.<Player>of((t, l) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM = builtIn("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Arrow> ARROW = builtIn("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<Zombie> ZOMBIE = monster("zombie", Zombie::new);
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = monster("zombified_piglin", ZombifiedPiglin::new);
    public static final EntityType<Skeleton> SKELETON = monster("skeleton", Skeleton::new);
    public static final EntityType<Stray> STRAY = monster("stray", Stray::new);
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = monster("wither_skeleton", WitherSkeleton::new);
    public static final EntityType<Creeper> CREEPER = monster("creeper", Creeper::new);
    public static final EntityType<Spider> SPIDER = monster("spider", Spider::new);
    public static final EntityType<Witch> WITCH = monster("witch", Witch::new);
    public static final EntityType<Pillager> PILLAGER = monster("pillager", Pillager::new);
    public static final EntityType<Vindicator> VINDICATOR = monster("vindicator", Vindicator::new);
    public static final EntityType<Ravager> RAVAGER = monster("ravager", Ravager::new);
    public static final EntityType<Vex> VEX = monster("vex", Vex::new);
    public static final EntityType<Phantom> PHANTOM = monster("phantom", Phantom::new);
    public static final EntityType<Ghast> GHAST = monster("ghast", Ghast::new);
    public static final EntityType<Slime> SLIME = monster("slime", Slime::new);
    public static final EntityType<Zoglin> ZOGLIN = monster("zoglin", Zoglin::new);
    public static final EntityType<Piglin> PIGLIN = monster("piglin", Piglin::new);
    public static final EntityType<PiglinBrute> PIGLIN_BRUTE = monster("piglin_brute", PiglinBrute::new);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final String name;
    private ResourceLocation builtInId;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String name) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    private static <T extends Entity> EntityType<T> builtIn(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        type.builtInId = new ResourceLocation("minecraft", name);
        BUILT_IN.add(type);
        return type;
    }

    private static <T extends Entity> EntityType<T> monster(String name, EntityFactory<T> factory) {
        // Every monster here gets the MONSTER category and a size of 0.6 by 1.95, unlike the game,
        // where sizes differ by type (a ghast is 4 by 4, a spider 1.4 by 0.9).
        return builtIn(name, Builder.of(factory, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    }

    /** Whether this is one of the game's own types (which have attributes without a mod supplying them). */
    public static boolean isBuiltIn(EntityType<?> type) { return BUILT_IN.contains(type); }

    /** The game's own type or a registered one by id; null when there is none. */
    public static EntityType<?> byKey(ResourceLocation id) {
        for (EntityType<?> t : BUILT_IN) if (t.builtInId.equals(id)) return t;
        return ForgeRegistries.ENTITY_TYPES.getValue(id);
    }

    public T m_20615_(Level level) { return factory.create(this, level); }

    /** Creates one at the centre of the block, lets a mob finish its spawn, and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T entity = m_20615_(level);
        if (entity == null) return null;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.m_213780_().m_188501_() * 360.0F, 0.0F);
        // A mob only has its spawn finished here; the game also turns its head and body to the
        // spawn yaw and plays its ambient sound.
        if (entity instanceof Mob mob) mob.m_6518_(level, level.m_6436_(pos), reason, null, null);
        level.m_7967_(entity);
        return entity;
    }

    public MobCategory getCategory() { return category; }

    /** getCategory, under its SRG id for the mod. */
    public MobCategory m_20674_() { return category; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    /** The registry id: the game's own, or the one a mod registered this type under. */
    public ResourceLocation getKey() {
        if (builtInId != null) return builtInId;
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key != null ? key : new ResourceLocation("minecraft", name);
    }

    public String getDescriptionId() {
        ResourceLocation key = getKey();
        return "entity." + key.getNamespace() + "." + key.m_135815_().replace('/', '.');
    }

    /**
     * This gives the id, such as minecraft:zombie, where the game's EntityType gives its
     * description id, entity.minecraft.zombie.
     */
    @Override public String toString() { return getKey().toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return m_20704_(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The range is dropped here, while the game's builder stores it as the client tracking
         * range.
         */
        public Builder<T> m_20702_(int range) { return this; }

        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, category, width, height, name); }
    }
}
