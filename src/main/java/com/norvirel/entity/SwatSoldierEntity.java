/*
 * Defines a gun-armed soldier mob that spawns in patrol groups, shoots burst fire at players (only
 * when config allows it) and at many hostile mob types, and drops gear on death. The gun mod
 * (com.tacz) and the armor mod are reached only through reflection, and each call catches its own
 * exceptions, so a missing mod or API change leaves the soldier unarmed or unarmored rather than
 * crashing. The spawn handler and the tick loop both call giveRandomGun and equipArmor until the
 * gunAssigned and armorAssigned flags are set. Firing state (ammo, burst counters, wall-clock
 * timestamps, reload countdown) is shared by m_6504_, startReload and m_8119_. Leader and follower
 * links are kept as UUIDs, saved to NBT and turned into a FollowLeaderGoal at priority 3.
 */
package com.norvirel.entity;

import com.norvirel.MilitaryBaseConfig;
import com.mojang.datafixers.util.Pair;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.RangedAttackMob;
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
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * SWAT soldier.
 * Armed with TaCZ guns and Arsenal SWAT armor.
 */
public class SwatSoldierEntity extends PathfinderMob implements RangedAttackMob {

    /**
     * Synced boolean that the server sets each tick to whether a target exists; isAiming reads it,
     * so both sides can see it.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_AIMING =
            SynchedEntityData.m_135353_(SwatSoldierEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Gun state filled from the gun mod's data by giveRandomGun; the values below are defaults
     * used until a gun is assigned.
     */
    private ResourceLocation currentGunId = null;
    private ResourceLocation currentAmmoId = null;
    private ItemStack currentGunStack = ItemStack.f_41583_;
    private int maxAmmo = 30;
    private int currentAmmo = 30;
    /**
     * 100 ms between shots is the default; giveRandomGun derives the real value from rounds per
     * minute.
     */
    private long shotIntervalMs = 100L;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, not game ticks, so the fire rate and
     * burst pause do not follow the server tick rate.
     */
    private long lastShotMs = 0L;
    /**
     * Shots left in the current burst; at zero, a new burst of 4 to 7 starts once
     * burstPauseUntilMs has passed.
     */
    private int burstShotsRemaining = 0;
    private long burstPauseUntilMs = 0L;
    private float bulletDamage = 6.0f;
    private float bulletSpeed = 20.0f;
    private float bulletGravity = 0.03f;
    private float bulletFriction = 0.01f;
    /**
     * Bullet life in ticks; 200 ticks is ten seconds at 20 ticks per second.
     */
    private int bulletLifeTicks = 200;
    private boolean isReloading = false;
    /**
     * Ticks left until the magazine refills; m_8119_ decreases it only while isReloading is set.
     */
    private int reloadCountdown = 0;
    private int reloadDurationTicks = 60;
    /**
     * Set for guns whose reload sound is replaced by the ump45 sound in sendReloadSound.
     */
    private boolean useReloadSoundFallback = false;
    /**
     * These two flags stop the retries in m_8119_ once a gun or a chestplate has been found.
     */
    private boolean gunAssigned = false;
    private boolean armorAssigned = false;
    /**
     * Last living attacker; m_8119_ makes it the target again while it is alive and within 30
     * blocks.
     */
    private LivingEntity grudgeTarget = null;

    /**
     * Patrol links: a leader spawns two followers, and each follower stores its leader's UUID plus
     * either a side flag or a numbered slot.
     */
    private boolean isGroupLeader = false;
    private UUID leaderUUID = null;
    private boolean isFollowerRight = false;
    private int followerSlot = -1; // -1 = no slot assigned

    public SwatSoldierEntity(EntityType<? extends SwatSoldierEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Registers the aiming flag with a false default after the parent's synced data, so it exists
     * before any read or write.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_AIMING, false);
    }

    public boolean isAiming() {
        return this.f_19804_.m_135370_(DATA_IS_AIMING);
    }

    // Soldiers can't be leashed

    public boolean m_6573_(Player player) {
        return false;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from Monster.m_33035_ and overrides four attributes with fixed values.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.192D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22284_, 6.0D);
    }

    /**
     * Lower numbers are higher priority: floating comes first, then ranged attack, then wandering
     * and looking around; FollowLeaderGoal is added later at priority 3 for followers only.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        // RangedAttackGoal drives m_6504_; that method then applies its own wall-clock fire-rate,
        // burst and reload checks.
        this.f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0D, 1, 20.0f));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        // Retaliation comes first at priority 1; all nearest-target goals share priority 2.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // The player-targeting goal is added only when the config flag is true at the time goals
        // are registered.
        if (MilitaryBaseConfig.ATTACK_PLAYERS_UNPROVOKED.get()) {
            this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
        }
        // Hostile mobs engaged on sight
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Zombie.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, ZombifiedPiglin.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Spider.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Slime.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Skeleton.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, WitherSkeleton.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Stray.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Ravager.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Pillager.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Ghast.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Creeper.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Witch.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Vindicator.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Vex.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Zoglin.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Phantom.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, PiglinBrute.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Piglin.class, false));
    }

    // ─── Spawning ─────────────────────────────────────────────────────────────

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType spawnType, @Nullable SpawnGroupData groupData, @Nullable CompoundTag dataTag) {
        // Runs on first spawn; the parent's result is kept and returned unchanged.
        SpawnGroupData result = super.m_6518_(level, difficulty, spawnType, groupData, dataTag);

        // Natural and chunk-generation spawns without a leader lead a patrol group.
        boolean naturalSpawn = spawnType == MobSpawnType.NATURAL || spawnType == MobSpawnType.CHUNK_GENERATION;
        // A soldier with a leaderUUID already set, such as a follower made in spawnFollowers, is
        // never made a leader here.
        if (naturalSpawn && this.leaderUUID == null) {
            this.isGroupLeader = true;
        }

        if (spawnType == MobSpawnType.SPAWN_EGG) {
            // Spawn-egg soldiers get m_21530_, which ties in with m_6043_ because it returns early
            // while m_21532_ holds.
            this.m_21530_();
        }

        // Up to five tries to get a gun at spawn; if all fail, m_8119_ keeps retrying later.
        for (int i = 0; i < 5 && !gunAssigned; i++) giveRandomGun();
        // Armor is tried once here as well; m_8119_ repeats equipArmor until a chestplate is
        // found.
        equipArmor();

        if (isGroupLeader) {
            // Followers are spawned after this soldier's own gun and armor, using this soldier's
            // position and yaw.
            spawnFollowers(level);
        }

        // Followers reach this with leaderUUID already set by spawnFollowers, so the follow goal
        // uses the side flag, not a slot.
        if (leaderUUID != null) {
            this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, leaderUUID, isFollowerRight));
        }

        return result;
    }

    // ─── Damage / friendly-fire ───────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage whose causing entity is another soldier or a commander is refused at once and
        // returns false, so squad members cannot hurt each other.
        Entity indirect = source.m_7639_();
        if (indirect instanceof SwatSoldierEntity || indirect instanceof SwatCommanderEntity)
            return false;
        Entity direct = source.m_7640_();
        // Projectiles also count by owner; this second check runs only when the direct entity
        // differs from the causing entity.
        if (direct != indirect && direct instanceof Projectile proj) {
            Entity owner = proj.m_19749_();
            if (owner instanceof SwatSoldierEntity || owner instanceof SwatCommanderEntity)
                return false;
        }
        // Grudge and alerting happen only when the parent accepted the damage and only on the
        // server side.
        boolean wasHurt = super.m_6469_(source, amount);
        if (wasHurt && !this.m_9236_().f_46443_) {
            Entity attacker = source.m_7639_();
            if (attacker instanceof LivingEntity living && living != this) {
                // An existing target is kept, but the attacker still becomes the grudge target and
                // is spread to nearby squad members.
                if (this.m_5448_() == null) this.m_6710_(living);
                this.grudgeTarget = living;
                alertNearby(living);
            }
        }
        return wasHurt;
    }

    // ─── Death drops ──────────────────────────────────────────────────────────

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // One roll picks the drop tier: below 0.05 (5%) gives gun and ammo, 0.05 up to 0.2 (15%)
        // gives one armor piece and ammo, and anything else gives nothing.
        float roll = this.f_19796_.m_188501_();
        if (roll >= 0.2f) return; // 80% nothing
        // m_188503_(16) gives 0 to 15, so 10 to 25 rounds; the stack can be empty if the gun mod's
        // builder fails.
        ItemStack ammo = buildAmmoStack(10 + this.f_19796_.m_188503_(16));
        if (roll < 0.05f) {
            // The gun is copied with m_41777_ so the dropped stack is separate from
            // currentGunStack.
            if (!this.currentGunStack.m_41619_()) this.m_19983_(this.currentGunStack.m_41777_());
            if (!ammo.m_41619_()) this.m_19983_(ammo);
        } else {
            ItemStack armorDrop = randomArmorDrop();
            if (!armorDrop.m_41619_()) this.m_19983_(armorDrop);
            if (!ammo.m_41619_()) this.m_19983_(ammo);
        }
    }

    /**
     * Builds an ammo stack by reflection from one of two fixed ammo ids chosen at random; any
     * failure returns f_41583_, and callers check it with m_41619_ before dropping.
     */
    private ItemStack buildAmmoStack(int count) {
        ResourceLocation[] ammoIds = {
                new ResourceLocation("tacz", "556x45"),
                new ResourceLocation("tacz", "45acp")
        };
        ResourceLocation chosen = ammoIds[this.f_19796_.m_188503_(ammoIds.length)];
        try {
            Class<?> bldCls = Class.forName("com.tacz.guns.api.item.builder.AmmoItemBuilder");
            Object builder = bldCls.getMethod("create").invoke(null);
            bldCls.getMethod("setId", ResourceLocation.class).invoke(builder, chosen);
            bldCls.getMethod("setCount", int.class).invoke(builder, count);
            return (ItemStack) bldCls.getMethod("build").invoke(builder);
        } catch (Exception e) {
            return ItemStack.f_41583_;
        }
    }

    /**
     * Copies the item worn in one random armor slot, so an empty slot gives no drop even when the
     * 15% tier was rolled.
     */
    private ItemStack randomArmorDrop() {
        EquipmentSlot[] slots = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
        EquipmentSlot slot = slots[this.f_19796_.m_188503_(slots.length)];
        ItemStack original = this.m_6844_(slot);
        if (original.m_41619_()) return ItemStack.f_41583_;
        ItemStack drop = original.m_41777_();
        // Wear is randomized: the value passed to m_41721_ runs from 1 to m_41776_ minus 1, so
        // with 100 it lies between 1 and 99.
        if (drop.m_41763_() && drop.m_41776_() > 1) {
            int damage = 1 + this.f_19796_.m_188503_(drop.m_41776_() - 1);
            drop.m_41721_(damage);
        }
        return drop;
    }

    /**
     * Alerts squad members whose boxes intersect this soldier's box grown by 16 blocks on each
     * side; only those without a target take the attacker, so their current fights go on.
     */
    private void alertNearby(LivingEntity attacker) {
        List<SwatSoldierEntity> nearby = this.m_9236_().m_45976_(
                SwatSoldierEntity.class, this.m_20191_().m_82400_(16.0D));
        for (SwatSoldierEntity soldier : nearby) {
            if (soldier != this && soldier.m_5448_() == null) soldier.m_6710_(attacker);
        }
        // Commanders are included in the alert, but unlike soldiers they need no self-check.
        List<SwatCommanderEntity> nearbyCommanders = this.m_9236_().m_45976_(
                SwatCommanderEntity.class, this.m_20191_().m_82400_(16.0D));
        for (SwatCommanderEntity commander : nearbyCommanders) {
            if (commander.m_5448_() == null) commander.m_6710_(attacker);
        }
    }

    // ─── Despawn logic ────────────────────────────────────────────────────────

    public void m_6043_() {
        // A soldier for which m_21532_ holds, such as one spawned from an egg, is never removed
        // here.
        if (this.m_21532_()) return;
        Player nearest = this.m_9236_().m_45930_(this, -1.0D);
        // Removal happens when no player is found or the nearest one is over 100 blocks away.
        if (nearest == null || nearest.m_20270_(this) > 100.0D) {
            this.m_146870_();
        }
    }

    // ─── Tick ─────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        // The parent tick runs first; everything below is server-side bookkeeping.
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && isReloading) {
            // Pre-decrement: with reloadDurationTicks 60 the magazine refills on the 60th tick
            // after startReload, and the refill is always to maxAmmo.
            if (--reloadCountdown <= 0) { currentAmmo = maxAmmo; isReloading = false; }
        }
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 200 == 0 && this.m_6084_()) {
            // Every 200 ticks, m_5634_ is called with 1.0f while m_6084_ holds.
            this.m_5634_(1.0f);
        }
        // Retry every tick for the first 5 seconds, then every 10 ticks
        if (!this.m_9236_().f_46443_ && !gunAssigned && (this.f_19797_ <= 100 || this.f_19797_ % 10 == 0)) {
            // Up to tick 100 this retries every tick; after that only on ticks 110, 120 and so on.
            giveRandomGun();
            // An equipment packet is sent so clients see the gun given after spawn.
            if (gunAssigned) forceEquipmentSync();
        }
        // Keep trying armor until it is assigned, then sync equipment once
        if (!this.m_9236_().f_46443_ && !armorAssigned) {
            // Each call puts new armor stacks in the slots; retries stop only once a chestplate
            // has been found.
            equipArmor();
            if (armorAssigned) forceEquipmentSync();
        }
        // Combat state
        if (!this.m_9236_().f_46443_) {
            LivingEntity target = this.m_5448_();
            // Targets over 30 blocks away are dropped, so the grudge check below can pick them up
            // again only if they come back within range.
            if (target != null && this.m_20270_(target) > 30.0) this.m_6710_(null);
            // A dead or far grudge target is forgotten; a living one within 30 blocks becomes the
            // target again.
            if (this.m_5448_() == null && grudgeTarget != null) {
                if (grudgeTarget.m_6084_() && this.m_20270_(grudgeTarget) <= 30.0) {
                    this.m_6710_(grudgeTarget);
                } else {
                    grudgeTarget = null;
                }
            }
            boolean shouldAim = this.m_5448_() != null;
            // The synced value is written only when it changes.
            if (this.f_19804_.m_135370_(DATA_IS_AIMING) != shouldAim) {
                this.f_19804_.m_135381_(DATA_IS_AIMING, shouldAim);
            }
        }
    }

    // ─── TaCZ gun system ──────────────────────────────────────────────────────

    private static final List<String> ALLOWED_GUN_KEYWORDS = Arrays.asList(
            "scar_l", "scarl", "m4a1", "hk416", "ump45", "ump_45", "vector");

    /**
     * Matches keywords as substrings of the lowercased id path, so any path containing "m4a1" or
     * "vector" counts.
     */
    private static boolean isAllowedGun(ResourceLocation id) {
        String path = id.m_135815_().toLowerCase();
        for (String kw : ALLOWED_GUN_KEYWORDS) {
            if (path.contains(kw)) return true;
        }
        return false;
    }

    /**
     * Picks a gun in three passes: ids matching the keywords, then entries whose index type is
     * rifle or smg, then any gun at all. It returns with nothing set when the mod lists no guns.
     */
    private void giveRandomGun() {
        try {
            Class<?> apiClass = Class.forName("com.tacz.guns.api.TimelessAPI");
            // Each entry's key is a gun ResourceLocation and its value is an index object read by
            // reflection.
            Set<Map.Entry> entries = (Set<Map.Entry>) apiClass.getMethod("getAllCommonGunIndex").invoke(null);
            List<Map.Entry> valid = new ArrayList<>();
            for (Map.Entry e : entries) {
                ResourceLocation id = (ResourceLocation) e.getKey();
                if (isAllowedGun(id)) valid.add(e);
            }
            if (valid.isEmpty()) {
                for (Map.Entry e : entries) {
                    Object index = e.getValue();
                    String type = (String) index.getClass().getMethod("getType").invoke(index);
                    if ("rifle".equalsIgnoreCase(type) || "smg".equalsIgnoreCase(type)) valid.add(e);
                }
            }
            if (valid.isEmpty()) valid.addAll(entries);
            if (valid.isEmpty()) return;
            Map.Entry chosen = valid.get(this.f_19796_.m_188503_(valid.size()));
            ResourceLocation gunId = (ResourceLocation) chosen.getKey();
            Object index = chosen.getValue();
            // Every reflective read finishes before any field is assigned, so an exception partway
            // leaves the earlier gun state unchanged and gunAssigned false for a later retry.
            Object gunData = index.getClass().getMethod("getGunData").invoke(index);
            Class<?> gdCls = gunData.getClass();
            int ammoAmount = (int) gdCls.getMethod("getAmmoAmount").invoke(gunData);
            int rpm = (int) gdCls.getMethod("getRoundsPerMinute").invoke(gunData);
            ResourceLocation ammoId = (ResourceLocation) gdCls.getMethod("getAmmoId").invoke(gunData);
            Object reloadData = gdCls.getMethod("getReloadData").invoke(gunData);
            Object feedObj = reloadData.getClass().getMethod("getFeed").invoke(reloadData);
            float emptySecs = (float) feedObj.getClass().getMethod("getEmptyTime").invoke(feedObj);
            Object bulletData = gdCls.getMethod("getBulletData").invoke(gunData);
            Class<?> bdCls = bulletData.getClass();
            float damage = (float) bdCls.getMethod("getDamageAmount").invoke(bulletData);
            float lifeSec = (float) bdCls.getMethod("getLifeSecond").invoke(bulletData);
            float gravity = (float) bdCls.getMethod("getGravity").invoke(bulletData);
            float friction = (float) bdCls.getMethod("getFriction").invoke(bulletData);
            Class<?> bldCls = Class.forName("com.tacz.guns.api.item.builder.GunItemBuilder");
            Object builder = bldCls.getMethod("create").invoke(null);
            builder.getClass().getMethod("setId", ResourceLocation.class).invoke(builder, gunId);
            builder.getClass().getMethod("setAmmoCount", int.class).invoke(builder, ammoAmount);
            // 25% of guns get attachments before the stack is built.
            if (this.f_19796_.m_188501_() < 0.25f) applyRandomAttachments(builder, bldCls, gunId);
            ItemStack gunStack = (ItemStack) builder.getClass().getMethod("build").invoke(builder);
            this.currentGunId = gunId;
            this.currentAmmoId = ammoId != null ? ammoId : new ResourceLocation("tacz", "empty");
            this.maxAmmo = Math.max(1, ammoAmount);
            this.currentAmmo = this.maxAmmo;
            // Interval is 60000 divided by rounds per minute, at least 50 ms: 600 rpm gives 100
            // ms, while 1500 rpm gives 40, raised to 50.
            this.shotIntervalMs = Math.max(50L, 60_000L / Math.max(1, rpm));
            this.bulletDamage = Math.max(1.0f, damage);
            // Seconds become ticks at 20 per second with a floor of 20: a 10 s life gives 200
            // ticks, and a 0.5 s reload gives 10, raised to 20.
            this.bulletLifeTicks = Math.max(20, (int) (lifeSec * 20));
            this.bulletGravity = Math.max(0.0f, gravity);
            this.bulletFriction = Math.max(0.001f, friction);
            this.reloadDurationTicks = Math.max(20, (int) (emptySecs * 20));
            this.currentGunStack = gunStack;
            // The stack goes into the main hand; equipArmor later sets this slot's drop chance to
            // 0, so only m_7472_ decides whether the gun drops.
            this.m_8061_(EquipmentSlot.MAINHAND, gunStack);
            String gPath = gunId.m_135815_().toLowerCase();
            // These guns play the ump45 reload sound instead of their own
            this.useReloadSoundFallback = gPath.contains("scar_l") || gPath.contains("scarl")
                    || gPath.contains("m4a1") || gPath.contains("hk416") || gPath.contains("vector");
            // Set last, after every step above has succeeded.
            this.gunAssigned = true;
        } catch (Exception e) {
            // TaCZ not available
        }
    }

    /**
     * Fires in bursts of 4–7 shots with a pause between bursts.
     * Miss chance grows with distance to the target.
     */
    public void m_6504_(LivingEntity target, float distanceFactor) {
        // Returns without firing in any of these cases: too soon after the last shot, during a
        // reload, with an empty magazine (which starts a reload), or when not on a server level.
        long now = System.currentTimeMillis();
        if (now - lastShotMs < shotIntervalMs) return;
        if (isReloading) return;
        if (currentAmmo <= 0) { startReload(); return; }
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // A new burst starts only after the pause; for example, after a burst ends at time T,
        // shots are refused until T + 900 ms.
        if (burstShotsRemaining <= 0) {
            if (now < burstPauseUntilMs) return;
            burstShotsRemaining = 4 + this.f_19796_.m_188503_(4); // 4–7 shots per burst
        }
        lastShotMs = now;
        currentAmmo--;

        // The muzzle sits 0.28 to the side, 0.35 forward and 1.2 up; at yaw 0 the offset is x
        // −0.28, z +0.35.
        float yawRad = (float) Math.toRadians(this.m_146908_());
        double rightX = -Math.cos(yawRad) * 0.28;
        double rightZ = -Math.sin(yawRad) * 0.28;
        double fwdX = -Math.sin(yawRad) * 0.35;
        double fwdZ = Math.cos(yawRad) * 0.35;
        Vec3 gunPos = new Vec3(
                this.m_20185_() + rightX + fwdX,
                this.m_20186_() + 1.2,
                this.m_20189_() + rightZ + fwdZ);

        // Aims at 60% of the target's height, about chest level.
        double tgtY = target.m_20186_() + target.m_20206_() * 0.6;
        Vec3 toTarget = new Vec3(target.m_20185_(), tgtY, target.m_20189_()).m_82546_(gunPos);
        double dist = toTarget.m_82553_();

        // Example: at 20 blocks the miss chance is 0.25; a miss uses spread 0.15 instead of 0.02
        // on each axis.
        float missChance = missChanceForDist(dist);
        boolean willMiss = this.f_19796_.m_188501_() < missChance;
        Vec3 dir = applySpread(toTarget.m_82541_(), willMiss ? 0.15f : 0.02f);

        sendMuzzleFlash(serverLevel);
        sendGunSound(serverLevel, "shoot_3p");
        boolean bulletSpawned = spawnTaczBullet(dir, gunPos, serverLevel);

        // When no bullet entity could be spawned, a shot that did not roll a miss deals
        // bulletDamage straight to the target, so soldiers can still hurt targets without the
        // bullet entity.
        if (!bulletSpawned && !willMiss) {
            target.m_6469_(this.m_269291_().m_269333_(this), bulletDamage);
        }

        // The last round starts the reload at once, not on the next attack call.
        if (currentAmmo <= 0) startReload();

        burstShotsRemaining--;
        if (burstShotsRemaining <= 0) {
            burstPauseUntilMs = now + 900L; // 0.9s break between bursts regardless of range
        }
    }

    /**
     * Creates the gun mod's bullet entity by reflection, aims it along dir at bulletSpeed and
     * fills its private fields from this soldier's gun data; returns false on any failure so the
     * caller can use direct damage.
     */
    private boolean spawnTaczBullet(Vec3 dir, Vec3 spawnPos, ServerLevel serverLevel) {
        try {
            Class<?> bulletCls = Class.forName("com.tacz.guns.entity.EntityKineticBullet");
            Field typeField = bulletCls.getField("TYPE");
            @SuppressWarnings("rawtypes")
            EntityType bType = (EntityType<?>) typeField.get(null);
            Entity bullet = bType.m_20615_(serverLevel);
            if (bullet == null) return false;
            bullet.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            if (bullet instanceof Projectile p) p.m_5602_(this);
            bullet.m_20256_(dir.m_82490_(bulletSpeed));
            // Yaw and pitch come from the direction: (0, 0, 1) gives yaw 0 and pitch 0, and an
            // upward y gives a negative pitch.
            double hDist = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
            bullet.m_146926_((float) Math.toDegrees(-Math.atan2(dir.f_82480_, hDist)));
            bullet.m_146922_((float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_)));
            // Null ids are replaced with a fixed placeholder id before they are written into the
            // bullet.
            ResourceLocation safeGun = currentGunId != null ? currentGunId : new ResourceLocation("tacz", "empty");
            ResourceLocation safeAmmo = currentAmmoId != null ? currentAmmoId : new ResourceLocation("tacz", "empty");
            ResourceLocation defDisp = new ResourceLocation("tacz", "default");
            setField(bulletCls, bullet, "gunId", safeGun);
            setField(bulletCls, bullet, "gunDisplayId", defDisp);
            setField(bulletCls, bullet, "ammoId", safeAmmo);
            setField(bulletCls, bullet, "startPos", spawnPos);
            setField(bulletCls, bullet, "isTracerAmmo", true);
            setField(bulletCls, bullet, "life", bulletLifeTicks);
            setField(bulletCls, bullet, "speed", bulletSpeed);
            setField(bulletCls, bullet, "gravity", bulletGravity);
            setField(bulletCls, bullet, "friction", bulletFriction);
            setField(bulletCls, bullet, "pierce", 1);
            setField(bulletCls, bullet, "damageModifier", 1.0f);
            Class<?> pairCls = Class.forName("com.tacz.guns.resource.pojo.data.gun.ExtraDamage$DistanceDamagePair");
            Constructor<?> pairCtor = pairCls.getDeclaredConstructor(float.class, float.class);
            pairCtor.setAccessible(true);
            // The damage list holds one pair starting at distance 0 and carrying bulletDamage.
            Object pair = pairCtor.newInstance(0.0f, bulletDamage);
            LinkedList<Object> dmgList = new LinkedList<>();
            dmgList.add(pair);
            setField(bulletCls, bullet, "damageAmount", dmgList);
            setField(bulletCls, bullet, "distanceAmount", 200.0f);
            // This field is optional: its own try catches any Throwable, so a missing field does
            // not stop the bullet from spawning.
            try {
                Field gsf = bulletCls.getDeclaredField("tacztweaks$gunStack");
                gsf.setAccessible(true);
                gsf.set(bullet, this.m_21205_());
            } catch (Throwable ignored) {
            }
            // The entity is added to the level only after every field has been set.
            serverLevel.m_7967_(bullet);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds one of three scopes chosen at random, plus a tactical stock for m4a1, hk416 and vector
     * paths; any reflection failure is ignored and the gun builds without attachments.
     */
    private void applyRandomAttachments(Object builder, Class<?> bldCls, ResourceLocation gunId) {
        try {
            Class<?> atTypeCls = Class.forName("com.tacz.guns.api.item.attachment.AttachmentType");
            Object scopeType = Enum.valueOf((Class<Enum>) atTypeCls, "SCOPE");
            Object stockType = Enum.valueOf((Class<Enum>) atTypeCls, "STOCK");
            ResourceLocation[] scopes = {
                    new ResourceLocation("tacz", "sight_exp3"),
                    new ResourceLocation("tacz", "sight_t2"),
                    new ResourceLocation("tacz", "sight_552")
            };
            ResourceLocation scope = scopes[this.f_19796_.m_188503_(scopes.length)];
            bldCls.getMethod("putAttachment", atTypeCls, ResourceLocation.class)
                    .invoke(builder, scopeType, scope);
            String path = gunId.m_135815_().toLowerCase();
            if (path.contains("m4a1") || path.contains("hk416") || path.contains("vector")) {
                bldCls.getMethod("putAttachment", atTypeCls, ResourceLocation.class)
                        .invoke(builder, stockType, new ResourceLocation("tacz", "oem_stock_tactical"));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The guard means one reload sound and message per empty magazine even when m_6504_ is called
     * again during the reload.
     */
    private void startReload() {
        if (isReloading) return;
        isReloading = true;
        // The countdown is set before the server-level check, so the timer runs even if no sound
        // is sent.
        reloadCountdown = reloadDurationTicks;
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        sendReloadSound(serverLevel);
        try {
            // Tells clients tracking this soldier to show the reload for currentGunStack.
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.event.ServerMessageGunReload");
            Object msg = msgCls.getConstructor(int.class, ItemStack.class)
                    .newInstance(this.m_19879_(), this.currentGunStack);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                    .invoke(null, msg, this);
        } catch (Exception ignored) {
        }
    }

    private void sendGunSound(ServerLevel serverLevel, String soundName) {
        // Without a gun id there is no sound to send, so shots before a gun is assigned are
        // silent.
        if (currentGunId == null) return;
        try {
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
            Constructor<?> ctor = msgCls.getConstructor(int.class, ResourceLocation.class, String.class,
                    float.class, float.class, int.class);
            // Sends the named sound for the current gun with volume and pitch 1.0 and a range
            // argument of 64.
            Object msg = ctor.newInstance(this.m_19879_(), currentGunId, soundName, 1.0f, 1.0f, 64);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                    .invoke(null, msg, this);
        } catch (Exception ignored) {
        }
    }

    private void sendReloadSound(ServerLevel serverLevel) {
        // For the flagged guns the sound comes from the ump45 id; otherwise it is the current
        // gun's own "reload_empty" sound.
        ResourceLocation soundGunId = useReloadSoundFallback
                ? new ResourceLocation("tacz", "ump45") : currentGunId;
        if (soundGunId == null) return;
        try {
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
            Constructor<?> ctor = msgCls.getConstructor(int.class, ResourceLocation.class, String.class,
                    float.class, float.class, int.class);
            Object msg = ctor.newInstance(this.m_19879_(), soundGunId, "reload_empty", 1.0f, 1.0f, 64);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                    .invoke(null, msg, this);
        } catch (Exception ignored) {
        }
    }

    private void sendMuzzleFlash(ServerLevel serverLevel) {
        try {
            // Sends the gun-fire event for currentGunStack to tracking clients.
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.event.ServerMessageGunFire");
            Object msg = msgCls.getConstructor(int.class, ItemStack.class)
                    .newInstance(this.m_19879_(), this.currentGunStack);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                    .invoke(null, msg, this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Miss chance by distance:
     * 0–14b: 10%
     * 14–18b: 20%
     * 18–22b: 25%
     * 22b+:   35%
     */
    private static float missChanceForDist(double dist) {
        if (dist <= 14.0) return 0.10f;  // 0–14 blocks
        if (dist <= 18.0) return 0.20f;  // 14–18 blocks
        if (dist <= 22.0) return 0.25f;  // 18–22 blocks
        return 0.35f;                    // 22+ blocks
    }

    private Vec3 applySpread(Vec3 dir, float spread) {
        // Each axis moves by a value in −spread to +spread and the result is normalized again;
        // with spread 0.02 this gives a small random wobble.
        if (spread <= 0.0f) return dir;
        float dx = (this.f_19796_.m_188501_() - 0.5f) * 2.0f * spread;
        float dy = (this.f_19796_.m_188501_() - 0.5f) * 2.0f * spread;
        float dz = (this.f_19796_.m_188501_() - 0.5f) * 2.0f * spread;
        return dir.m_82520_(dx, dy, dz).m_82541_();
    }

    /**
     * setField sets a declared field by name, including private ones. A missing field or a wrong value
     * type throws, which makes the whole bullet spawn fail.
     */
    private static void setField(Class<?> cls, Object obj, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(obj, value);
    }

    /**
     * Sends one packet with every non-empty slot to clients tracking this soldier, so equipment
     * given after spawn shows up without waiting for a regular update.
     */
    private void forceEquipmentSync() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        List<Pair<EquipmentSlot, ItemStack>> slots = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = this.m_6844_(slot);
            if (!stack.m_41619_()) slots.add(Pair.of(slot, stack));
        }
        if (!slots.isEmpty()) {
            sl.m_7726_().m_8445_(this, new ClientboundSetEquipmentPacket(this.m_19879_(), slots));
        }
    }

    private void equipArmor() {
        // Arsenal items are read reflectively from its ModItems registry fields
        Item combatHelmet = getArsenalItem("COMBAT_HELMET");
        Item swatChest    = getArsenalItem("SWAT_ARMOR_CHESTPLATE");
        Item swatLeggings = getArsenalItem("SWAT_ARMOR_LEGGINGS");
        Item swatBoots    = getArsenalItem("SWAT_ARMOR_BOOTS");

        if (combatHelmet != null) this.m_8061_(EquipmentSlot.HEAD,  new ItemStack(combatHelmet));
        if (swatChest    != null) this.m_8061_(EquipmentSlot.CHEST, new ItemStack(swatChest));
        if (swatLeggings != null) this.m_8061_(EquipmentSlot.LEGS,  new ItemStack(swatLeggings));
        if (swatBoots    != null) this.m_8061_(EquipmentSlot.FEET,  new ItemStack(swatBoots));

        // Drop chances 0% — no vanilla equipment drops
        this.m_21409_(EquipmentSlot.HEAD,      0.0f);
        this.m_21409_(EquipmentSlot.CHEST,     0.0f);
        this.m_21409_(EquipmentSlot.LEGS,      0.0f);
        this.m_21409_(EquipmentSlot.FEET,      0.0f);
        this.m_21409_(EquipmentSlot.MAINHAND,  0.0f);

        // Only the chestplate ends the retries; a missing helmet, leggings or boots does not.
        if (swatChest != null) this.armorAssigned = true;
    }

    /** Gets an Arsenal mod Item via direct field reference on its ModItems class. */
    private static Item getArsenalItem(String fieldName) {
        // The field holds a registry wrapper; its get() returns the Item, and any failure along
        // the way gives null.
        try {
            Class<?> modItems = Class.forName("net.marblednull.marbledsarsenal.init.ModItems");
            Field f = modItems.getDeclaredField(fieldName);
            f.setAccessible(true);
            Object registryObject = f.get(null);
            return (Item) registryObject.getClass().getMethod("get").invoke(registryObject);
        } catch (Exception e) {
            return null;
        }
    }

    private void setArmorSlot(EquipmentSlot slot, ResourceLocation itemId) {
        // The item is placed only when the registry returns a non-null value.
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item != null) this.m_8061_(slot, new ItemStack(item));
    }

    // ─── Follower group system ────────────────────────────────────────────────

    /**
     * Links this entity as a follower of the given leader.
     */
    public void initAsFollower(UUID leaderUUID, boolean right) {
        // Sets no slot, so followerSlot stays −1 and a reload from NBT uses the side flag.
        this.leaderUUID = leaderUUID;
        this.isFollowerRight = right;
    }

    public UUID getLeaderUUID() {
        return leaderUUID;
    }

    /**
     * Joins this solo soldier to a leader's group at the given slot.
     */
    public boolean assignLeader(UUID newLeaderUUID, int slot) {
        if (this.leaderUUID != null) return false; // only solo soldiers
        // Unlike m_6518_, this adds the follow goal at once, using the numbered slot.
        this.leaderUUID = newLeaderUUID;
        this.followerSlot = slot;
        this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, newLeaderUUID, slot));
        return true;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Leader data is written only for followers; a soldier without a leader writes none of
        // these keys.
        super.m_7380_(tag);
        if (leaderUUID != null) {
            tag.m_128362_("LeaderUUID", leaderUUID);
            tag.m_128379_("IsFollowerRight", isFollowerRight);
            tag.m_128405_("FollowerSlot", followerSlot);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Tags without LeaderUUID leave this soldier unlinked.
        if (tag.m_128403_("LeaderUUID")) {
            this.leaderUUID = tag.m_128342_("LeaderUUID");
            this.isFollowerRight = tag.m_128471_("IsFollowerRight");
            this.followerSlot = tag.m_128451_("FollowerSlot");
            // Slot −1 is the "no slot" value from the field default or from initAsFollower; any
            // slot of 0 or more uses the slot constructor.
            if (this.followerSlot < 0) {
                // No slot assigned — fall back to isFollowerRight
                this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, this.leaderUUID, this.isFollowerRight));
            } else {
                this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, this.leaderUUID, this.followerSlot));
            }
        }
    }

    /**
     * Spawns two followers: the first on the right, the second on the left.
     */
    private void spawnFollowers(ServerLevelAccessor serverLevel) {
        for (int i = 0; i < 2; i++) {
            boolean right = i == 0;
            SwatSoldierEntity follower = (SwatSoldierEntity) this.m_6095_().m_20615_(serverLevel.m_6018_());
            if (follower == null) continue;
            // The link and side are set before m_6518_ runs on the follower, so that call sees a
            // leader, adds the follow goal and does not make the follower a leader.
            follower.leaderUUID = this.m_20148_();
            follower.isFollowerRight = right;
            
            // Initial spawn position near leader
            double yawRad = Math.toRadians(this.m_146908_());
            // Followers stand 2.5 blocks to each side along the leader's yaw; at yaw 0 they are at
            // x+2.5 and x−2.5.
            double side = right ? 1.0 : -1.0;
            follower.m_7678_(
                    this.m_20185_() + side * Math.cos(yawRad) * 2.5,
                    this.m_20186_(),
                    this.m_20189_() + side * Math.sin(yawRad) * 2.5,
                    this.m_146908_(), 0);
                    
            // The TRIGGERED spawn type is not a natural spawn, so followers never spawn followers
            // of their own.
            follower.m_6518_(serverLevel, serverLevel.m_6436_(follower.m_20183_()),
                    MobSpawnType.TRIGGERED, null, null);
            serverLevel.m_7967_(follower);
        }
    }

    // ─── Spawn rules ──────────────────────────────────────────────────────────

    public static boolean checkSpawnRules(EntityType<? extends SwatSoldierEntity> type,
            LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Peaceful difficulty blocks spawning; otherwise a spawn is allowed only when no soldier
        // is in a box 256 blocks wide and 128 high around the position, which keeps patrols spread
        // apart.
        if (level.m_46791_() == Difficulty.PEACEFUL) return false;
        AABB searchBox = new AABB(
                pos.m_123341_() - 128, pos.m_123342_() - 64, pos.m_123343_() - 128,
                pos.m_123341_() + 128, pos.m_123342_() + 64, pos.m_123343_() + 128);
        return level.m_45976_(SwatSoldierEntity.class, searchBox).isEmpty();
    }
}
