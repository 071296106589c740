/*
 * Defines an armed mob that takes a random gun from an external gun API at spawn, fires that API's
 * bullets in bursts and reloads on a tick countdown, and wears armor from an external item set.
 * Both libraries are reached only by reflection, so a failed lookup leaves the defaults in place
 * and the tick loop retries. m_6518_ equips the mob and, for natural spawns, makes it a squad
 * leader that spawns two flanking followers; leader links are saved to NBT and restored from it.
 * m_6469_ turns damage into a grudge and alerts allies, and m_6504_ shares ammo, burst and reload
 * state with m_8119_ and startReload.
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
 * Implements RangedAttackMob so the RangedAttackGoal registered in m_8099_ drives m_6504_; the
 * goal's fixed interval of 1 means the real rate of fire comes from shotIntervalMs and the burst
 * fields below.
 */
public class WinterSoldierEntity extends PathfinderMob implements RangedAttackMob {
    /**
     * Synced boolean that carries the aiming state to clients; it is registered with a default of
     * false in m_8097_ and written only from the server branch of m_8119_.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_AIMING =
            SynchedEntityData.m_135353_(WinterSoldierEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Both ids stay null until giveRandomGun succeeds; null currentGunId makes sendGunSound a
     * no-op and makes spawnTaczBullet fall back to an "empty" id.
     */
    private ResourceLocation currentGunId = null;
    private ResourceLocation currentAmmoId = null;
    /**
     * Holds the built gun stack so that the fire and reload messages and the rare gun drop in
     * m_7472_ all use the same item.
     */
    private ItemStack currentGunStack = ItemStack.f_41583_;
    /**
     * Magazine state: currentAmmo counts down once per shot in m_6504_ and is refilled to maxAmmo
     * when the reload countdown in m_8119_ reaches zero.
     */
    private int maxAmmo = 30;
    private int currentAmmo = 30;
    /**
     * Minimum wall-clock gap between shots, in milliseconds; giveRandomGun derives it from the
     * gun's rounds per minute.
     */
    private long shotIntervalMs = 100L;
    private long lastShotMs = 0L;
    /**
     * Shots left in the current burst; when it reaches zero, burstPauseUntilMs blocks new shots
     * for 900 ms.
     */
    private int burstShotsRemaining = 0;
    private long burstPauseUntilMs = 0L;
    /**
     * Bullet settings copied from the chosen gun's data in giveRandomGun and written into each
     * spawned bullet; bulletSpeed has no source other than this default.
     */
    private float bulletDamage = 6.0F;
    private float bulletSpeed = 20.0F;
    private float bulletGravity = 0.03F;
    private float bulletFriction = 0.01F;
    private int bulletLifeTicks = 200;
    /**
     * Reload state advanced only by m_8119_; reloadDurationTicks is the gun's empty-reload time
     * converted to ticks, with a floor of 20.
     */
    private boolean isReloading = false;
    private int reloadCountdown = 0;
    private int reloadDurationTicks = 60;
    /**
     * When true, sendReloadSound plays the "ump45" reload sound in place of the current gun's own
     * sound.
     */
    private boolean useReloadSoundFallback = false;
    /**
     * Retry flags: m_8119_ keeps calling giveRandomGun and equipArmor until these become true, and
     * it syncs equipment once each one is set.
     */
    private boolean gunAssigned = false;
    private boolean armorAssigned = false;

    /**
     * Last living attacker; m_8119_ restores it as the target whenever the current target is
     * cleared, as long as it is alive and within 30 blocks.
     */
    private LivingEntity grudgeTarget = null;

    /**
     * Leader state: isGroupLeader is set only at natural spawn, and leaderUUID, once set, is never
     * replaced by assignLeader; followerSlot of -1 means the follower is placed by left/right side
     * rather than by a numbered slot.
     */
    private boolean isGroupLeader = false;
    private UUID leaderUUID = null;
    private boolean isFollowerRight = false;
    private int followerSlot = -1;

    public WinterSoldierEntity(EntityType<? extends WinterSoldierEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Registers the aiming flag next to the parent's synced data, so isAiming has a value before
     * the first tick.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_AIMING, false);
    }

    /**
     * Reads the synced flag, so on clients this mirrors what the server last set in m_8119_.
     */
    public boolean isAiming() {
        return this.f_19804_.m_135370_(DATA_IS_AIMING);
    }

    /**
     * Answers false for every player.
     */
    @Override
    public boolean m_6573_(Player player) {
        return false;
    }

    /**
     * Starts from the Monster attribute set and overrides four of its values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.192D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22284_, 6.0D);
    }

    /**
     * Goal priorities: lower numbers win, so floating and the ranged attack at 1–2 take precedence
     * over strolling and looking; follower goals are added later at 3, from m_6518_, assignLeader
     * or m_7378_.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        // The interval of 1 asks for an attack every tick; m_6504_ throttles the shots itself with
        // wall-clock time, burst pauses and reloads.
        this.f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0D, 1, 20.0F));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));

        // 主动攻击玩家：可配置；开启后冬季士兵会把玩家当作敌对目标主动接触并伤害。
        // 关闭后默认只在玩家攻击同伴/自己时才反击。
        if (MilitaryBaseConfig.ATTACK_PLAYERS_UNPROVOKED.get()) {
            this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
        }
        // 主动攻击敌对生物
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

    /**
     * Spawn setup. The order matters: the leader decision comes before equipment, followers are
     * spawned after the leader is equipped, and the follow goal is added last from whatever
     * leaderUUID holds by then.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level,
                                   DifficultyInstance difficulty,
                                   MobSpawnType spawnType,
                                   @Nullable SpawnGroupData spawnGroupData,
                                   @Nullable CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, spawnGroupData, dataTag);

        // 仅自然生成的单位（CHUNK_GENERATION/NATURAL）自动担任小队长，避免生成蛋/刷怪笼生成连锁
        boolean isNatural = spawnType == MobSpawnType.NATURAL
            || spawnType == MobSpawnType.CHUNK_GENERATION;
        // Followers from spawnFollowers use TRIGGERED and already carry a leaderUUID, so they can
        // never become leaders and start a chain of squads.
        if (isNatural && leaderUUID == null) {
            isGroupLeader = true;
        }

        if (spawnType == MobSpawnType.SPAWN_EGG) {
            m_21530_();
        }

        // 尝试给枪，最多重试 5 次
        for (int i = 0; i < 5 && !gunAssigned; i++) {
            // Up to 5 attempts, because each attempt picks a random candidate gun and a failed
            // reflective lookup for one candidate aborts only that attempt; any that still fail
            // are retried from m_8119_.
            giveRandomGun();
        }
        equipArmor();

        // A leader spawns exactly two followers, placed to its right and left.
        if (isGroupLeader) {
            spawnFollowers(level);
        }

        // 已经预指定了 leaderUUID（例如由 spawnFollowers 生成的随从）才在此处添加跟随 Goal
        // 之后才指定队长的个体由 assignLeader 添加，避免重复
        if (leaderUUID != null) {
            // Uses the left/right constructor; assignLeader later adds a slot-based goal, and its
            // null check on leaderUUID keeps a second follow goal from being added.
            this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, leaderUUID, isFollowerRight));
        }

        return data;
    }

    /**
     * Friendly fire is dropped before the parent sees it: damage whose source entity is a soldier
     * or commander, or that comes from a projectile owned by one, returns false and does nothing.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The source entity and the direct entity differ for projectiles, so both are checked to
        // catch bullets fired by allies.
        Entity trueAttacker = source.m_7639_();
        if (trueAttacker instanceof WinterSoldierEntity || trueAttacker instanceof WinterCommanderEntity) {
            return false;
        }
        Entity directEntity = source.m_7640_();
        if (directEntity != trueAttacker && directEntity instanceof Projectile proj) {
            Entity owner = proj.m_19749_();
            if (owner instanceof WinterSoldierEntity || owner instanceof WinterCommanderEntity) {
                return false;
            }
        }
        // Only damage that the parent accepted, on the server, and from a living attacker other
        // than this mob, creates a grudge and alerts others.
        boolean wasHurt = super.m_6469_(source, amount);
        if (wasHurt && !this.m_9236_().f_46443_) {
            Entity attacker = source.m_7639_();
            if (attacker instanceof LivingEntity living && living != this) {
                // An existing target is kept; the attacker is still stored as the grudge, so it
                // becomes the target once the current one is lost.
                if (this.m_5448_() == null) {
                    this.m_6710_(living);
                }
                this.grudgeTarget = living;
                this.alertNearby(living);
            }
        }
        return wasHurt;
    }

    /**
     * Extra drops on top of the parent's: one roll decides everything. Below 0.05 (5%) drops a
     * copy of the gun plus ammo, from 0.05 to 0.2 (15%) drops a worn copy of one armor piece plus
     * ammo, and otherwise nothing extra is dropped.
     */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        float dropChance = this.f_19796_.m_188501_();
        if (dropChance < 0.2F) {
            // Ammo count is 10 to 25: 10 plus a random value from 0 to 15.
            int ammoCount = 10 + this.f_19796_.m_188503_(16);
            ItemStack bullets = buildAmmoStack(ammoCount);
            if (dropChance < 0.05F) {
                if (!this.currentGunStack.m_41619_()) this.m_19983_(this.currentGunStack.m_41777_());
                if (!bullets.m_41619_()) this.m_19983_(bullets);
            } else {
                ItemStack armorToDrop = randomArmorDrop();
                if (!armorToDrop.m_41619_()) this.m_19983_(armorToDrop);
                if (!bullets.m_41619_()) this.m_19983_(bullets);
            }
        }
    }

    /**
     * Builds an ammo stack of a randomly chosen type out of two fixed ids through the gun API's
     * ammo builder; it returns an empty stack on any reflection failure, and the caller skips
     * dropping empty stacks.
     */
    private ItemStack buildAmmoStack(int count) {
        ResourceLocation[] acceptedAmmos = {
            new ResourceLocation("tacz", "556x45"),
            new ResourceLocation("tacz", "45acp")
        };
        ResourceLocation pickedAmmo = acceptedAmmos[this.f_19796_.m_188503_(acceptedAmmos.length)];
        try {
            Class<?> bldCls = Class.forName("com.tacz.guns.api.item.builder.AmmoItemBuilder");
            Object builder = bldCls.getMethod("create").invoke(null);
            bldCls.getMethod("setId", ResourceLocation.class).invoke(builder, pickedAmmo);
            bldCls.getMethod("setCount", int.class).invoke(builder, count);
            return (ItemStack) bldCls.getMethod("build").invoke(builder);
        } catch (Exception e) {
            return ItemStack.f_41583_;
        }
    }

    /**
     * Picks one of the four armor slots at random; an empty slot gives an empty stack, so some
     * drop rolls produce ammo only.
     */
    private ItemStack randomArmorDrop() {
        EquipmentSlot[] armorSlots = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
        EquipmentSlot chosenSlot = armorSlots[this.f_19796_.m_188503_(armorSlots.length)];
        ItemStack existing = this.m_6844_(chosenSlot);
        if (existing.m_41619_()) return ItemStack.f_41583_;
        ItemStack damaged = existing.m_41777_();
        // Wear is random from 1 to max-1, so the dropped copy is never new and never broken; for
        // example, a max damage of 100 gives wear from 1 to 99.
        if (damaged.m_41763_() && damaged.m_41776_() > 1) {
            int wear = 1 + this.f_19796_.m_188503_(damaged.m_41776_() - 1);
            damaged.m_41721_(wear);
        }
        return damaged;
    }

    /**
     * Points every soldier, other than this one, and every commander in the bounding box grown by
     * 16 blocks at the attacker, but only those that have no target yet.
     */
    private void alertNearby(LivingEntity attacker) {
        List<WinterSoldierEntity> nearbySoldiers = this.m_9236_().m_45976_(
                WinterSoldierEntity.class, this.m_20191_().m_82400_(16.0D));
        for (WinterSoldierEntity s : nearbySoldiers) {
            if (s != this && s.m_5448_() == null) {
                s.m_6710_(attacker);
            }
        }
        // Commanders need no self check, since this entity is a soldier.
        List<WinterCommanderEntity> nearbyCommanders = this.m_9236_().m_45976_(
                WinterCommanderEntity.class, this.m_20191_().m_82400_(16.0D));
        for (WinterCommanderEntity c : nearbyCommanders) {
            if (c.m_5448_() == null) {
                c.m_6710_(attacker);
            }
        }
    }

    /**
     * Removes the mob when no player is found or the nearest one is more than 100 blocks away; the
     * -1 range makes the player search unlimited.
     */
    @Override
    public void m_6043_() {
        if (m_21532_()) return;
        Player nearest = this.m_9236_().m_45930_(this, -1.0D);
        if (nearest == null || nearest.m_20270_(this) > 100.0D) {
            this.m_146870_();
        }
    }

    /**
     * Per-tick logic; every branch runs only on the server, and the client reads only the synced
     * aiming flag.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // The reload finishes by refilling the magazine to maxAmmo; for example, 50 ticks of
        // reload means 50 ticks, about 2.5 seconds, with no shots.
        if (!this.m_9236_().f_46443_ && isReloading) {
            reloadCountdown--;
            if (reloadCountdown <= 0) {
                currentAmmo = maxAmmo;
                isReloading = false;
            }
        }
        // Heals 1 point every 200 ticks while the mob is alive.
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 200 == 0 && m_6084_()) {
            this.m_5634_(1.0F); // 持续回血：缓慢恢复生命
        }
        // Retries the gun every tick for the first 100 ticks, then every 10 ticks, and pushes
        // equipment to clients once a gun is set.
        if (!this.m_9236_().f_46443_ && !gunAssigned && (this.f_19797_ <= 100 || this.f_19797_ % 10 == 0)) {
            giveRandomGun();
            if (gunAssigned) forceEquipmentSync();
        }
        // Retried every tick until equipArmor finds the chestplate, which is the only piece that
        // sets armorAssigned.
        if (!this.m_9236_().f_46443_ && !armorAssigned) {
            equipArmor();
            if (armorAssigned) forceEquipmentSync();
        }
        if (!this.m_9236_().f_46443_) {
            // 仇恨目标太远就解除
            LivingEntity target = this.m_5448_();
            // Targets more than 30 blocks away are dropped, and the grudge block below may restore
            // the same entity only when it is back within 30 blocks.
            if (target != null && this.m_20270_(target) > 30.0D) {
                this.m_6710_(null);
            }
            // 仇恨恢复：如果当前无目标但有仇恨目标，且在范围内则恢复攻击
            if (this.m_5448_() == null && grudgeTarget != null) {
                // A dead or distant grudge is forgotten for good rather than kept for later.
                if (grudgeTarget.m_6084_() && this.m_20270_(grudgeTarget) <= 30.0D) {
                    this.m_6710_(grudgeTarget);
                } else {
                    grudgeTarget = null;
                }
            }
            // 同步瞄准状态
            boolean shouldAim = this.m_5448_() != null;
            // Writes the synced flag only when it changes, which avoids rewriting the same value
            // every tick.
            if (this.f_19804_.m_135370_(DATA_IS_AIMING) != shouldAim) {
                this.f_19804_.m_135381_(DATA_IS_AIMING, shouldAim);
            }
        }
    }

    /**
     * Matched as substrings of the lower-cased id path, so any id whose path contains one of these
     * strings counts as allowed.
     */
    private static final List<String> ALLOWED_GUN_KEYWORDS = Arrays.asList(
            "scar_l", "scarl", "m4a1", "hk416", "ump45", "ump_45", "vector");

    private static boolean isAllowedGun(ResourceLocation id) {
        String path = id.m_135815_().toLowerCase();
        for (String kw : ALLOWED_GUN_KEYWORDS) {
            if (path.contains(kw)) return true;
        }
        return false;
    }

    /**
     * Picks a gun in three tiers: ids matching the keyword list, else guns whose type is "rifle"
     * or "smg", else every gun in the index. It reads magazine size, fire rate, ammo id, reload
     * time and bullet stats from the gun data, then builds the stack. All fields are assigned only
     * after every lookup succeeds, so an exception part way leaves the previous loadout and
     * gunAssigned unchanged.
     */
    private void giveRandomGun() {
        try {
            Class<?> taczApiCls = Class.forName("com.tacz.guns.api.TimelessAPI");
            @SuppressWarnings("unchecked")
            Set<Map.Entry<ResourceLocation, ?>> indexList =
                    (Set<Map.Entry<ResourceLocation, ?>>) taczApiCls.getMethod("getAllCommonGunIndex").invoke(null);
            List<Map.Entry<ResourceLocation, ?>> candidates = new ArrayList<>();
            for (Map.Entry<ResourceLocation, ?> e : indexList) {
                ResourceLocation id = e.getKey();
                if (isAllowedGun(id)) candidates.add(e);
            }
            // Second tier, used only when no id matched the keywords.
            if (candidates.isEmpty()) {
                for (Map.Entry<ResourceLocation, ?> e : indexList) {
                    Object idx = e.getValue();
                    String type = (String) idx.getClass().getMethod("getType").invoke(idx);
                    if ("rifle".equalsIgnoreCase(type) || "smg".equalsIgnoreCase(type)) {
                        candidates.add(e);
                    }
                }
            }
            if (candidates.isEmpty()) {
                candidates.addAll(indexList);
            }
            // An empty index returns before gunAssigned is set, so m_8119_ keeps retrying.
            if (candidates.isEmpty()) return;

            Map.Entry<ResourceLocation, ?> chosen = candidates.get(this.f_19796_.m_188503_(candidates.size()));
            ResourceLocation gunId = chosen.getKey();
            Object index = chosen.getValue();
            Object gunData = index.getClass().getMethod("getGunData").invoke(index);
            Class<?> dataCls = gunData.getClass();

            // These casts unbox the reflective results; a different return type throws, and the
            // catch below turns that into a failed attempt.
            int ammoAmount = (int) dataCls.getMethod("getAmmoAmount").invoke(gunData);
            int rpmVal = (int) dataCls.getMethod("getRoundsPerMinute").invoke(gunData);
            ResourceLocation ammoId = (ResourceLocation) dataCls.getMethod("getAmmoId").invoke(gunData);
            Object reloadData = dataCls.getMethod("getReloadData").invoke(gunData);
            Object feedData = reloadData.getClass().getMethod("getFeed").invoke(reloadData);
            float reloadTime = (float) feedData.getClass().getMethod("getEmptyTime").invoke(feedData);
            Object bulletData = dataCls.getMethod("getBulletData").invoke(gunData);
            Class<?> bdCls = bulletData.getClass();
            float dmg = (float) bdCls.getMethod("getDamageAmount").invoke(bulletData);
            float bulletLife = (float) bdCls.getMethod("getLifeSecond").invoke(bulletData);
            float grav = (float) bdCls.getMethod("getGravity").invoke(bulletData);
            float fric = (float) bdCls.getMethod("getFriction").invoke(bulletData);

            Class<?> taczGunCls = Class.forName("com.tacz.guns.api.item.builder.GunItemBuilder");
            Object builder = taczGunCls.getMethod("create").invoke(null);
            builder.getClass().getMethod("setId", ResourceLocation.class).invoke(builder, gunId);
            builder.getClass().getMethod("setAmmoCount", int.class).invoke(builder, ammoAmount);
            // 25% of guns get attachments; applyRandomAttachments catches its own errors, so
            // failing attachments never prevent the gun itself.
            if (this.f_19796_.m_188501_() < 0.25f) applyRandomAttachments(builder, taczGunCls, gunId);

            ItemStack stack = (ItemStack) builder.getClass().getMethod("build").invoke(builder);

            currentGunId = gunId;
            currentAmmoId = (ammoId != null) ? ammoId : new ResourceLocation("tacz", "empty");
            maxAmmo = Math.max(1, ammoAmount);
            currentAmmo = maxAmmo;
            // The interval is 60000 / rpm with a floor of 50 ms; for example, 600 rpm gives 100
            // ms, while 1500 rpm gives 40, which is raised to 50.
            shotIntervalMs = Math.max(50L, 60000L / Math.max(1, rpmVal));
            bulletDamage = Math.max(1.0f, dmg);
            // Seconds become ticks at 20 per second with a floor of 20; a life of 0.5 s gives 10,
            // which is raised to 20 ticks.
            bulletLifeTicks = Math.max(20, (int)(bulletLife * 20.0f));
            bulletGravity = Math.max(0.0f, grav);
            bulletFriction = Math.max(0.001f, fric);
            reloadDurationTicks = Math.max(20, (int)(reloadTime * 20.0f));
            currentGunStack = stack;
            this.m_8061_(EquipmentSlot.MAINHAND, stack);
            // 这些枪的换弹音效改用 UMP45 的
            String gPath = gunId.m_135815_().toLowerCase();
            // The keywords here are the allowed list minus the two ump45 spellings, so those guns
            // keep their own reload sound.
            useReloadSoundFallback = gPath.contains("scar_l") || gPath.contains("scarl")
                    || gPath.contains("m4a1") || gPath.contains("hk416") || gPath.contains("vector");
            gunAssigned = true;
        } catch (Exception ignored) {}
    }

    /**
     * Shooting is gated in this order: fire-rate interval, ongoing reload, empty magazine (which
     * starts a reload), server level, then the burst pause. Only then are a shot's time and ammo
     * consumed.
     */
    @Override
    public void m_6504_(LivingEntity target, float distanceFactor) {
        long nowMs = System.currentTimeMillis();
        if (nowMs - lastShotMs < shotIntervalMs) return;
        if (isReloading) return;
        if (currentAmmo <= 0) {
            startReload();
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // A new burst starts only when the 900 ms pause has passed, and it is 4 to 7 shots long.
        if (burstShotsRemaining <= 0) {
            if (nowMs < burstPauseUntilMs) return;
            burstShotsRemaining = 4 + this.f_19796_.m_188503_(4);
        }

        // lastShotMs is updated only for shots that are actually fired, so rejected calls do not
        // push back the next shot.
        lastShotMs = nowMs;
        currentAmmo--;

        // Builds the muzzle point from the body yaw; at yaw 0, rightX is -0.28, rightZ is 0, fwdX
        // is 0 and fwdZ is 0.35, so the origin is (x-0.28, y+1.2, z+0.35).
        float yawRad = (float) Math.toRadians(this.m_146908_());
        double gunSideOffset = 0.28D;
        double muzzleForwardOffset = 0.35D;
        double rightX = -Math.cos(yawRad) * gunSideOffset;
        double rightZ = -Math.sin(yawRad) * gunSideOffset;
        double fwdX = -Math.sin(yawRad) * muzzleForwardOffset;
        double fwdZ = Math.cos(yawRad) * muzzleForwardOffset;
        Vec3 gunOrigin = new Vec3(this.m_20185_() + rightX + fwdX, this.m_20186_() + 1.2D, this.m_20189_() + rightZ + fwdZ);
        // Aims at 60% of the target's height measured from its base.
        double aimY = target.m_20186_() + target.m_20206_() * 0.6D;
        Vec3 targetPos = new Vec3(target.m_20185_(), aimY, target.m_20189_());
        Vec3 aim = targetPos.m_82546_(gunOrigin);
        double distance = aim.m_82553_();

        // A miss is decided up front from the distance; for example, at 16 blocks the miss chance
        // is 0.20, and a miss widens the spread from 0.02 to 0.15.
        float missChance = missChanceForDist(distance);
        boolean shouldMiss = this.f_19796_.m_188501_() < missChance;

        float spread = shouldMiss ? 0.15F : 0.02F;
        Vec3 direction = aim.m_82541_();
        direction = applySpread(direction, spread);

        sendMuzzleFlash(sl);
        sendGunSound(sl, "shoot_3p");

        // When no bullet entity could be spawned, a hit is applied directly with bulletDamage; a
        // miss in that case deals nothing.
        boolean spawnedTacz = spawnTaczBullet(direction, gunOrigin, sl);
        if (!spawnedTacz && !shouldMiss) {
            target.m_6469_(this.m_269291_().m_269333_(this), bulletDamage);
        }

        // Starting the reload right after the last round means the next call is blocked by
        // isReloading rather than finding an empty magazine.
        if (currentAmmo <= 0) {
            startReload();
        }
        burstShotsRemaining--;
        if (burstShotsRemaining <= 0) {
            burstPauseUntilMs = nowMs + 900L;
        }
    }

    /**
     * Spawns the gun API's bullet entity at startPos, owned by this mob and pointing along
     * direction, then writes its private fields by name. It returns false on any reflection
     * failure, which makes m_6504_ fall back to direct damage.
     */
    private boolean spawnTaczBullet(Vec3 direction, Vec3 startPos, ServerLevel sl) {
        try {
            Class<?> bulletCls = Class.forName("com.tacz.guns.entity.EntityKineticBullet");
            @SuppressWarnings("unchecked")
            EntityType<? extends Entity> type =
                    (EntityType<? extends Entity>) bulletCls.getField("TYPE").get(null);
            Entity bullet = type.m_20615_(sl);
            if (bullet == null) return false;

            bullet.m_6034_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);
            if (bullet instanceof Projectile projectile) projectile.m_5602_(this);
            bullet.m_20256_(direction.m_82490_(bulletSpeed));
            // Pitch is minus atan2 of the vertical part over the horizontal length and yaw is
            // atan2(x, z); for example, direction (0, 0, 1) gives pitch 0 and yaw 0.
            double horizontalDist = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
            bullet.m_146926_((float) Math.toDegrees(-Math.atan2(direction.f_82480_, horizontalDist)));
            bullet.m_146922_((float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_)));
            ResourceLocation safeGun = (currentGunId != null) ? currentGunId : new ResourceLocation("tacz", "empty");
            ResourceLocation ammoIdForBullet = (currentAmmoId != null) ? currentAmmoId : new ResourceLocation("tacz", "empty");
            ResourceLocation displayId = new ResourceLocation("tacz", "default");

            setField(bulletCls, bullet, "gunId", safeGun);
            setField(bulletCls, bullet, "gunDisplayId", displayId);
            setField(bulletCls, bullet, "ammoId", ammoIdForBullet);
            setField(bulletCls, bullet, "startPos", startPos);
            setField(bulletCls, bullet, "isTracerAmmo", true);
            setField(bulletCls, bullet, "life", bulletLifeTicks);
            setField(bulletCls, bullet, "speed", bulletSpeed);
            setField(bulletCls, bullet, "gravity", bulletGravity);
            setField(bulletCls, bullet, "friction", bulletFriction);
            setField(bulletCls, bullet, "pierce", 1);
            setField(bulletCls, bullet, "damageModifier", 1.0f);
            // Damage is given as a one-entry list with distance 0 and bulletDamage, together with
            // a distance value of 200.
            Class<?> distDmgCls = Class.forName("com.tacz.guns.resource.pojo.data.gun.ExtraDamage$DistanceDamagePair");
            Constructor<?> ctor = distDmgCls.getDeclaredConstructor(float.class, float.class);
            ctor.setAccessible(true);
            Object dmgPair = ctor.newInstance(0.0f, bulletDamage);
            LinkedList<Object> damageList = new LinkedList<>();
            damageList.add(dmgPair);
            setField(bulletCls, bullet, "damageAmount", damageList);
            setField(bulletCls, bullet, "distanceAmount", 200.0f);

            // This optional field has its own catch, so when it is absent the bullet is still
            // spawned.
            try {
                Field gunStackField = bulletCls.getDeclaredField("tacztweaks$gunStack");
                gunStackField.setAccessible(true);
                gunStackField.set(bullet, this.m_21205_());
            } catch (Throwable ignored) {}

            sl.m_7967_(bullet);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds one random scope from three fixed ids, and the tactical stock only for ids containing
     * m4a1, hk416 or vector.
     */
    private void applyRandomAttachments(Object builder, Class<?> taczGunCls, ResourceLocation gunId) {
        try {
            Class<?> attCls = Class.forName("com.tacz.guns.api.item.attachment.AttachmentType");
            // This is a raw enum lookup by constant name; a missing constant throws and is
            // swallowed by the catch below.
            Object scopeType = Enum.valueOf((Class<Enum>) attCls, "SCOPE");
            Object stockType = Enum.valueOf((Class<Enum>) attCls, "STOCK");
            ResourceLocation[] scopes = {
                new ResourceLocation("tacz", "sight_exp3"),
                new ResourceLocation("tacz", "sight_t2"),
                new ResourceLocation("tacz", "sight_552")
            };
            ResourceLocation chosenScope = scopes[this.f_19796_.m_188503_(scopes.length)];
            taczGunCls.getMethod("putAttachment", attCls, ResourceLocation.class)
                    .invoke(builder, scopeType, chosenScope);
            String p = gunId.m_135815_().toLowerCase();
            if (p.contains("m4a1") || p.contains("hk416") || p.contains("vector")) {
                taczGunCls.getMethod("putAttachment", attCls, ResourceLocation.class)
                        .invoke(builder, stockType, new ResourceLocation("tacz", "oem_stock_tactical"));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Idempotent while a reload is running, so the two call sites in m_6504_ cannot restart the
     * countdown or resend the sound.
     */
    private void startReload() {
        if (isReloading) return;
        isReloading = true;
        reloadCountdown = reloadDurationTicks;

        // The countdown is set first, so a failing sound or message send never stops the reload
        // itself.
        if (this.m_9236_() instanceof ServerLevel sl) {
            sendReloadSound(sl);
            try {
                Class<?> serverMsgCls = Class.forName("com.tacz.guns.network.message.event.ServerMessageGunReload");
                Object reloadMsg = serverMsgCls.getConstructor(int.class, ItemStack.class)
                        .newInstance(this.m_19879_(), this.currentGunStack);
                Class<?> netHandlerCls = Class.forName("com.tacz.guns.network.NetworkHandler");
                netHandlerCls.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                        .invoke(null, reloadMsg, this);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Sends a sound message to tracking clients at volume 1, pitch 1 and range 64; it does nothing
     * until a gun id is set.
     */
    private void sendGunSound(ServerLevel sl, String soundName) {
        if (currentGunId == null) return;
        try {
            Class<?> soundMsgCls = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
            Constructor<?> ctor = soundMsgCls.getConstructor(int.class, ResourceLocation.class, String.class,
                    float.class, float.class, int.class);
            Object msg = ctor.newInstance(this.m_19879_(), currentGunId, soundName, 1.0f, 1.0f, 64);
            Class<?> netHandlerCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netHandlerCls.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                    .invoke(null, msg, this);
        } catch (Exception ignored) {}
    }

    private void sendReloadSound(ServerLevel sl) {
        // The fallback id is used even when currentGunId is null, so the fallback guns always have
        // a reload sound.
        ResourceLocation soundGunId = useReloadSoundFallback ? new ResourceLocation("tacz", "ump45") : currentGunId;
        if (soundGunId == null) return;
        try {
            Class<?> soundMsgCls = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
            Constructor<?> ctor = soundMsgCls.getConstructor(int.class, ResourceLocation.class, String.class,
                    float.class, float.class, int.class);
            Object msg = ctor.newInstance(this.m_19879_(), soundGunId, "reload_empty", 1.0f, 1.0f, 64);
            Class<?> netHandlerCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netHandlerCls.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                    .invoke(null, msg, this);
        } catch (Exception ignored) {}
    }

    /**
     * Sends the gun-fire message with the current gun stack so tracking clients can show the shot.
     */
    private void sendMuzzleFlash(ServerLevel sl) {
        try {
            Class<?> gunFireMsgCls = Class.forName("com.tacz.guns.network.message.event.ServerMessageGunFire");
            Object msg = gunFireMsgCls.getConstructor(int.class, ItemStack.class)
                    .newInstance(this.m_19879_(), this.currentGunStack);
            Class<?> netHandlerCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netHandlerCls.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                    .invoke(null, msg, this);
        } catch (Exception ignored) {}
    }

    /**
     * Miss chance by distance band: up to 14 blocks 0.10, up to 18 blocks 0.20, up to 22 blocks
     * 0.25, and beyond that 0.35.
     */
    private static float missChanceForDist(double dist) {
        if (dist <= 14.0) return 0.10F;
        if (dist <= 18.0) return 0.20F;
        if (dist <= 22.0) return 0.25F;
        return 0.35F;
    }

    /**
     * Adds a random offset in [-maxSpread, maxSpread) to each axis and then normalizes; with 0.02
     * the direction shifts by at most about 0.02 per axis.
     */
    private Vec3 applySpread(Vec3 direction, float maxSpread) {
        if (maxSpread <= 0.0f) return direction;
        float dx = (this.f_19796_.m_188501_() - 0.5f) * 2.0f * maxSpread;
        float dy = (this.f_19796_.m_188501_() - 0.5f) * 2.0f * maxSpread;
        float dz = (this.f_19796_.m_188501_() - 0.5f) * 2.0f * maxSpread;
        return direction.m_82520_(dx, dy, dz).m_82541_();
    }

    /**
     * Looks only at fields declared directly on cls, not inherited ones, and throws when the name
     * is missing, which aborts the whole bullet spawn.
     */
    private static void setField(Class<?> cls, Object obj, String name, Object val) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(obj, val);
    }

    /**
     * Sends one equipment packet that lists every non-empty slot, used after late equipment from
     * m_8119_ so clients see it without waiting for a normal update.
     */
    private void forceEquipmentSync() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        List<Pair<EquipmentSlot, ItemStack>> slots = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = this.m_6844_(slot);
            if (!s.m_41619_()) slots.add(Pair.of(slot, s));
        }
        if (!slots.isEmpty()) {
            sl.m_7726_().m_8445_(this,
                    new ClientboundSetEquipmentPacket(this.m_19879_(), slots));
        }
    }

    /**
     * Each piece is equipped independently, so a missing item leaves only its own slot empty.
     */
    private void equipArmor() {
        Item swatHelmet     = getArsenalItem("SWAT_ARMOR_HELMET");
        Item winterChest    = getArsenalItem("WINTER_MILITARY_ARMOR_CHESTPLATE");
        Item winterLeggings = getArsenalItem("WINTER_MILITARY_ARMOR_LEGGINGS");
        Item winterBoots    = getArsenalItem("WINTER_MILITARY_ARMOR_BOOTS");

        if (swatHelmet     != null) this.m_8061_(EquipmentSlot.HEAD,  new ItemStack(swatHelmet));
        if (winterChest    != null) this.m_8061_(EquipmentSlot.CHEST, new ItemStack(winterChest));
        if (winterLeggings != null) this.m_8061_(EquipmentSlot.LEGS,  new ItemStack(winterLeggings));
        if (winterBoots    != null) this.m_8061_(EquipmentSlot.FEET,  new ItemStack(winterBoots));

        this.m_21409_(EquipmentSlot.HEAD, 0f);
        this.m_21409_(EquipmentSlot.CHEST, 0f);
        this.m_21409_(EquipmentSlot.LEGS, 0f);
        this.m_21409_(EquipmentSlot.FEET, 0f);
        this.m_21409_(EquipmentSlot.MAINHAND, 0f);
        // Only the chestplate counts, so a missing helmet, leggings or boots never triggers
        // retries.
        if (winterChest != null) armorAssigned = true;
    }

    /**
     * Reads a static holder field by name and calls its get method; any failure, including an
     * absent library, gives null.
     */
    private static Item getArsenalItem(String fieldName) {
        try {
            Class<?> modItemsCls = Class.forName("net.marblednull.marbledsarsenal.init.ModItems");
            Field f = modItemsCls.getDeclaredField(fieldName);
            f.setAccessible(true);
            Object registryObj = f.get(null);
            return (Item) registryObj.getClass().getMethod("get").invoke(registryObj);
        } catch (Exception e) {
            return null;
        }
    }

    private void setArmorSlot(EquipmentSlot slot, ResourceLocation itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item != null) {
            this.m_8061_(slot, new ItemStack(item));
        }
    }

    /**
     * Sets leader and side without adding a goal; the goal is added in m_6518_ when leaderUUID is
     * already set at spawn.
     */
    public void initAsFollower(UUID leader, boolean right) {
        this.leaderUUID = leader;
        this.isFollowerRight = right;
    }

    public UUID getLeaderUUID() {
        return leaderUUID;
    }

    /**
     * First leader wins: it returns false without changes if one is set, so repeated calls cannot
     * stack follow goals.
     */
    public boolean assignLeader(UUID newLeader, int slot) {
        if (this.leaderUUID != null) return false;
        this.leaderUUID = newLeader;
        this.followerSlot = slot;
        this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, newLeader, slot));
        return true;
    }

    /**
     * Leader data is written only when a leader exists; the absence of the LeaderUUID key then
     * means no follower role on load.
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        if (leaderUUID != null) {
            compound.m_128362_("LeaderUUID", leaderUUID);
            compound.m_128379_("IsFollowerRight", isFollowerRight);
            compound.m_128405_("FollowerSlot", followerSlot);
        }
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // Rebuilds the follow goal from saved data, since goals themselves are not saved.
        if (compound.m_128403_("LeaderUUID")) {
            leaderUUID = compound.m_128342_("LeaderUUID");
            isFollowerRight = compound.m_128471_("IsFollowerRight");
            followerSlot = compound.m_128451_("FollowerSlot");
            // 槽位为负（未分配槽位）时按左右侧跟随，否则按槽位跟随
            if (followerSlot < 0) {
                this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, leaderUUID, isFollowerRight));
            } else {
                this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, leaderUUID, followerSlot));
            }
        }
    }

    /**
     * Spawns two followers, right at i = 0 and left at i = 1, each 2.5 blocks to the side of the
     * leader along its yaw; at yaw 0 they stand at x+2.5 and x-2.5.
     */
    private void spawnFollowers(ServerLevelAccessor sl) {
        for (int i = 0; i < 2; i++) {
            boolean right = (i == 0);
            WinterSoldierEntity follower = (WinterSoldierEntity) this.m_6095_().m_20615_(sl.m_6018_());
            if (follower != null) {
                // leaderUUID and side are set before m_6518_, so the follower's own spawn setup
                // adds a side-based follow goal and skips the leader branch.
                follower.leaderUUID = this.m_20148_();
                follower.isFollowerRight = right;
                double yawRad = Math.toRadians(this.m_146908_());
                double side = right ? 1.0D : -1.0D;
                follower.m_7678_(
                        this.m_20185_() + side * Math.cos(yawRad) * 2.5D,
                        this.m_20186_(),
                        this.m_20189_() + side * Math.sin(yawRad) * 2.5D,
                        this.m_146908_(), 0f);
                // TRIGGERED keeps followers from counting as natural spawns, so they never spawn
                // followers of their own.
                follower.m_6518_(sl, sl.m_6436_(follower.m_20183_()),
                        MobSpawnType.TRIGGERED, null, null);
                sl.m_7967_(follower);
            }
        }
    }

    /**
     * Denies spawning in peaceful, and otherwise allows it only when no soldier exists in a box
     * 256 wide and 128 tall centred on pos, which spaces squads apart.
     */
    public static boolean checkSpawnRules(EntityType<? extends WinterSoldierEntity> type, LevelAccessor level,
                                           MobSpawnType reason, BlockPos pos, RandomSource random) {
        if (level.m_46791_() == Difficulty.PEACEFUL) return false;
        AABB box = new AABB(
                pos.m_123341_() - 128, pos.m_123342_() - 64, pos.m_123343_() - 128,
                pos.m_123341_() + 128, pos.m_123342_() + 64, pos.m_123343_() + 128);
        int nearby = level.m_45976_(WinterSoldierEntity.class, box).size();
        return nearby == 0;
    }
}
