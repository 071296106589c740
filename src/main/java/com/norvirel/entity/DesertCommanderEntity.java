/*
 * Defines a gun-armed commander mob that fights players and many hostile mobs, using the TacZ gun
 * mod and the marbledsarsenal armor mod entirely through reflection, so either mod may be absent.
 * On spawn it may become a group leader, tries to equip a gun and armor, spawns two soldier
 * followers and, when it has a leader UUID, adds a follow goal. Every server tick it counts down
 * reloads, regenerates health, retries gun and armor assignment until they succeed, and keeps or
 * restores its target. The ranged-attack callback fires bursts of real TacZ bullet entities,
 * falling back to direct damage when a bullet cannot be built. The ammo, reload and burst fields
 * are shared by the attack, startReload and the tick timers, and the gun fields keep their
 * defaults until giveRandomGun succeeds.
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
 * Implements RangedAttackMob so the RangedAttackGoal added in the goal setup calls m_6504_ as its
 * attack step.
 */
public class DesertCommanderEntity extends PathfinderMob implements RangedAttackMob {

    /**
     * Synced boolean that only the server writes, in the tick's aim step; clients read it through
     * isAiming.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_AIMING =
            SynchedEntityData.m_135353_(DesertCommanderEntity.class, EntityDataSerializers.f_135035_);

    // ── TacZ gun data ─────────────────────────────────────────────────────────
    private ResourceLocation currentGunId  = null;
    /**
     * The gun and ammo ids stay null until a gun is assigned; bullet spawning replaces null with a
     * tacz:empty id.
     */
    private ResourceLocation currentAmmoId = null;
    /**
     * Kept so the death drop, reload packet and muzzle flash packet can refer to the exact gun
     * stack that was built.
     */
    private ItemStack currentGunStack = ItemStack.f_41583_;
    /**
     * Magazine size and remaining rounds; both are overwritten from the gun data when a gun is
     * assigned.
     */
    private int  maxAmmo            = 30;
    private int  currentAmmo        = 30;
    /**
     * Minimum wall-clock gap between shots in milliseconds, derived from the gun's rounds per
     * minute.
     */
    private long shotIntervalMs     = 100L;
    private long lastShotMs         = 0L;
    // Burst fire state
    private int  burstShotsRemaining = 0;
    /**
     * Wall-clock time before which a new burst may not start; set 900 ms after the last round of a
     * burst.
     */
    private long burstPauseUntilMs   = 0L;
    /**
     * Bullet stats default to these values and are replaced, with lower bounds, from the chosen
     * gun's bullet data.
     */
    private float bulletDamage      = 6.0f;
    private float bulletSpeed       = 20.0f;
    private float bulletGravity     = 0.03f;
    private float bulletFriction    = 0.01f;
    private int   bulletLifeTicks   = 200;
    /**
     * While reloading, attacks are refused; the tick loop counts reloadCountdown down and refills
     * the magazine when it reaches zero.
     */
    private boolean isReloading     = false;
    private int  reloadCountdown    = 0;
    private int  reloadDurationTicks= 60;
    /**
     * Set for a fixed list of gun paths so their empty-reload sound is played with the ump45 id
     * instead.
     */
    private boolean useReloadSoundFallback = false;
    /**
     * Stays false after any reflection failure, which makes the spawn method and the tick loop
     * retry assignment.
     */
    private boolean gunAssigned     = false;

    // ── Armor ─────────────────────────────────────────────────────────────────
    private boolean armorAssigned = false;

    // ── Group leader ──────────────────────────────────────────────────────────
    private LivingEntity grudgeTarget   = null;
    /**
     * Only naturally generated commanders without a leader UUID become leaders and spawn
     * followers.
     */
    private boolean isGroupLeader       = false;
    private UUID      leaderUUID        = null;
    /**
     * Passed to the follow goal together with leaderUUID, which is read in the spawn method to
     * decide whether that goal is added.
     */
    private boolean   isFollowerRight   = false;

    // ─────────────────────────────────────────────────────────────────────────

    public DesertCommanderEntity(EntityType<? extends DesertCommanderEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Registers the aiming flag with a false default; it must be defined here before the tick can
     * read or write it.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_AIMING, false);
    }

    /**
     * Reads the synced flag, so it gives the same answer on the client as on the server.
     */
    public boolean isAiming() { return this.f_19804_.m_135370_(DATA_IS_AIMING); }

    /**
     * Always returns false, whatever the player.
     */
    public boolean m_6573_(Player player) { return false; }

    /**
     * Starts from the generic monster attributes and sets four of them, including 35 and 40 on the
     * first and third.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 35.0D)
                .m_22268_(Attributes.f_22279_, 0.192D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22284_, 6.0D);
    }

    /**
     * Movement goals are ordered by priority: floating first, then ranged attack at priority 2,
     * then wandering and looking around.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        // Calls the attack every tick (interval 1) within 20 blocks; actual fire rate is limited
        // inside the attack by shotIntervalMs and the burst pause.
        this.f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0D, 1, 20.0F));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Retaliation comes first; the nearest-target goals below all share priority 2.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Read once when goals are registered, so changing this config value affects only
        // commanders whose goals are registered afterwards.
        if (MilitaryBaseConfig.ATTACK_PLAYERS_UNPROVOKED.get()) {
            this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
        }
        // Every hostile class in this list gets its own nearest-target goal without a
        // line-of-sight memory requirement (the false argument).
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

    // ── Spawn ─────────────────────────────────────────────────────────────────

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData groupData,
                                        @Nullable CompoundTag tag) {
        // The parent call runs first so its result is returned unchanged after the commander's own
        // setup.
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, groupData, tag);

        // Spawn-egg, triggered and other reasons never make a leader; followers created by
        // spawnFollowers use TRIGGERED, which keeps them from spawning further followers.
        boolean isNaturalSpawn = reason == MobSpawnType.NATURAL || reason == MobSpawnType.CHUNK_GENERATION;
        if (isNaturalSpawn && leaderUUID == null) {
            isGroupLeader = true;
        }

        // Spawn-egg commanders become persistent, which later makes the despawn check return
        // early.
        if (reason == MobSpawnType.SPAWN_EGG) {
            this.m_21530_();
        }

        // Up to 5 attempts to assign a gun right away
        for (int i = 0; i < 5 && !gunAssigned; i++) {
            // Up to five immediate tries; if TacZ data is not ready yet the tick loop keeps
            // retrying.
            giveRandomGun();
        }

        // Runs even if a gun was not assigned; a missing chestplate leaves armorAssigned false so
        // the tick retries.
        equipArmor();

        // Runs after the gun and armor are set so followers are placed relative to the leader's
        // final yaw and position.
        if (isGroupLeader) {
            spawnFollowers(level);
        }

        // The follow goal is added at priority 3, between the ranged attack and wandering.
        if (leaderUUID != null) {
            this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, leaderUUID, isFollowerRight));
        }

        return result;
    }

    // ── Hurt ──────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Blocks friendly fire: any damage whose causing entity is a soldier or commander is
        // ignored and reports no hurt.
        Entity attacker = source.m_7639_();
        if (attacker instanceof SoldierEntity || attacker instanceof DesertCommanderEntity) return false;
        Entity direct = source.m_7640_();
        // Also checks the owner of a projectile when the direct entity differs from the attacker,
        // covering shots whose source entity is not set.
        if (direct != attacker && direct instanceof Projectile proj) {
            Entity owner = proj.m_19749_();
            if (owner instanceof SoldierEntity || owner instanceof DesertCommanderEntity) return false;
        }

        // Retaliation below happens only when the parent accepted the damage and only on the
        // server side.
        boolean wasHurt = super.m_6469_(source, amount);
        if (wasHurt && !this.m_9236_().f_46443_) {
            Entity realAttacker = source.m_7639_();
            // Keeps the current target if one exists but always records the attacker as the grudge
            // so the tick can restore it after a target loss.
            if (realAttacker instanceof LivingEntity living && living != this) {
                if (this.m_5448_() == null) this.m_6710_(living);
                grudgeTarget = living;
                alertNearby(living);
            }
        }
        return wasHurt;
    }

    // ── Drop recovery ─────────────────────────────────────────────────────────

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean wasRecentlyHit) {
        // The parent's drops come first; since equipArmor sets every equipment drop chance to 0,
        // gear only leaves the body through this method.
        super.m_7472_(source, looting, wasRecentlyHit);

        // roll below 0.05 drops the gun plus ammo (5%), 0.05 to 0.20 drops one armor piece plus
        // ammo (15%), and 0.20 or above drops nothing (80%).
        float roll = this.f_19796_.m_188501_();
        if (roll >= 0.20f) return;

        // Ammo count is 10 plus 0..15, so 10 to 25 rounds; the stack is built even when the gun
        // branch is taken.
        ItemStack ammo = buildAmmoStack(10 + this.f_19796_.m_188503_(16));
        if (roll < 0.05f) {
            // A copy is dropped so the held gun stack itself is not handed to the world.
            if (!currentGunStack.m_41619_()) this.m_19983_(currentGunStack.m_41777_());
            if (!ammo.m_41619_()) this.m_19983_(ammo);
        } else {
            ItemStack armorDrop = randomArmorDrop();
            if (!armorDrop.m_41619_()) this.m_19983_(armorDrop);
            if (!ammo.m_41619_()) this.m_19983_(ammo);
        }
    }

    /**
     * Builds a TacZ ammo stack through its builder by reflection, picking one of two ammo ids at
     * random.
     */
    private ItemStack buildAmmoStack(int count) {
        ResourceLocation[] ammoIds = {
            new ResourceLocation("tacz", "556x45"),
            new ResourceLocation("tacz", "45acp")
        };
        // Either id has equal chance because nextInt takes the array length.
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
     * Picks one of four armor slots at random; an empty slot means no armor drop even if other
     * slots are filled.
     */
    private ItemStack randomArmorDrop() {
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        EquipmentSlot slot = slots[this.f_19796_.m_188503_(slots.length)];
        ItemStack original = this.m_6844_(slot);
        if (original.m_41619_()) return ItemStack.f_41583_;
        ItemStack drop = original.m_41777_();
        // Only damageable items with more than one durability point are worn down, since nextInt
        // needs a positive bound.
        if (drop.m_41763_() && drop.m_41776_() > 1) {
            // Damage between 1 and maxDamage-1 — never fully broken
            int damage = 1 + this.f_19796_.m_188503_(drop.m_41776_() - 1);
            drop.m_41721_(damage);
        }
        return drop;
    }

    // ── Alert nearby commanders + soldiers ────────────────────────────────────

    private void alertNearby(LivingEntity attacker) {
        // The box is the commander's bounds grown by 16 blocks in every direction; only allies
        // without a target are redirected.
        List<DesertCommanderEntity> nearbyCommanders = this.m_9236_().m_45976_(
                DesertCommanderEntity.class, this.m_20191_().m_82400_(16.0));
        for (DesertCommanderEntity commander : nearbyCommanders) {
            if (commander == this) continue;
            if (commander.m_5448_() == null) {
                commander.m_6710_(attacker);
            }
        }
        // Soldiers are searched in the same 16-block box and get the same target rule as
        // commanders.
        List<SoldierEntity> nearbySoldiers = this.m_9236_().m_45976_(
                SoldierEntity.class, this.m_20191_().m_82400_(16.0));
        for (SoldierEntity soldier : nearbySoldiers) {
            if (soldier.m_5448_() == null) {
                soldier.m_6710_(attacker);
            }
        }
    }

    // ── Despawn ───────────────────────────────────────────────────────────────

    @Override
    public void m_6043_() {
        // Persistent commanders, such as those from spawn eggs, are never removed here.
        if (this.m_21532_()) return;
        // A distance of -1 means no range limit, so the nearest player in the level is found.
        Player player = this.m_9236_().m_45930_(this, -1.0D);
        // Removed outright when no player exists or the nearest one is more than 100 blocks away.
        if (player == null || player.m_20270_(this) > 100.0D) {
            this.m_146870_();
        }
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        // The parent tick runs first; every block below is server-only because it checks the
        // client-side flag.
        super.m_8119_();

        // TIMERS — always run on server
        if (!this.m_9236_().f_46443_ && isReloading) {
            // Decrements before comparing, so a 60-tick reload refills on the 60th server tick
            // after startReload.
            if (--reloadCountdown <= 0) {
                currentAmmo = maxAmmo;
                isReloading = false;
            }
        }

        // Regenerate 1 HP every 10 seconds
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 200 == 0 && this.m_6084_()) {
            // Runs when the tick count is a multiple of 200, i.e. one health point every 10
            // seconds at 20 ticks per second, and only while alive.
            this.m_5634_(1.0f);
        }

        // GUN ASSIGN — server only, retry every tick for the first 100 ticks, then every 10 ticks
        if (!this.m_9236_().f_46443_ && !gunAssigned) {
            // Retries each tick during the first 100 ticks, then on ticks 110, 120 and so on;
            // equipment is re-sent to clients on success.
            if (this.f_19797_ <= 100 || this.f_19797_ % 10 == 0) {
                giveRandomGun();
                if (gunAssigned) forceEquipmentSync();
            }
        }

        // ARMOR ASSIGN — retry until armorAssigned
        if (!this.m_9236_().f_46443_ && !armorAssigned) {
            // Tried every tick until a chestplate is found, then the equipment packet is sent
            // once.
            equipArmor();
            if (armorAssigned) forceEquipmentSync();
        }

        // AIM STATE — server only
        if (!this.m_9236_().f_46443_) {
            // Targets beyond 34 blocks are dropped, beyond the 20-block attack range of the ranged
            // goal.
            LivingEntity target = this.m_5448_();
            if (target != null && this.m_20270_(target) > 34.0D) {
                this.m_6710_(null);
            }
            // When nothing is targeted, the grudge attacker is restored if alive and within 34
            // blocks; otherwise the grudge is forgotten.
            if (this.m_5448_() == null && grudgeTarget != null) {
                if (grudgeTarget.m_6084_() && this.m_20270_(grudgeTarget) <= 34.0D) {
                    this.m_6710_(grudgeTarget);
                } else {
                    grudgeTarget = null;
                }
            }

            // The synced flag is written only when it changes, avoiding needless sync traffic.
            boolean shouldAim = this.m_5448_() != null;
            if (this.f_19804_.m_135370_(DATA_IS_AIMING) != shouldAim) {
                this.f_19804_.m_135381_(DATA_IS_AIMING, shouldAim);
            }
        }
    }

    // ── TacZ gun assignment ───────────────────────────────────────────────────

    // Only these guns are allowed when selecting from all TacZ guns
    private static final List<String> ALLOWED_GUN_KEYWORDS =
            Arrays.asList("scar_l", "scarl", "m4a1", "hk416", "ump45", "ump_45", "vector");

    /**
     * Matches by substring on the lowercased path, so any id whose path contains one of the
     * keywords counts.
     */
    private static boolean isAllowedGun(ResourceLocation id) {
        String path = id.m_135815_().toLowerCase();
        for (String kw : ALLOWED_GUN_KEYWORDS) {
            if (path.contains(kw)) return true;
        }
        return false;
    }

    /**
     * Chooses a gun from TacZ's gun index in three tiers: allowed keywords, then guns typed rifle
     * or smg, then any gun.
     */
    private void giveRandomGun() {
        try {
            Class<?> apiClass = Class.forName("com.tacz.guns.api.TimelessAPI");

            // The reflected index is treated as a set of id-to-index entries; a wrong shape
            // surfaces as an exception caught below.
            Set<Map.Entry<ResourceLocation, ?>> entries =
                    (Set<Map.Entry<ResourceLocation, ?>>) apiClass.getMethod("getAllCommonGunIndex").invoke(null);

            List<Map.Entry<ResourceLocation, ?>> valid = new ArrayList<>();

            // First pass: allowed guns only
            for (Map.Entry<ResourceLocation, ?> e : entries) {
                ResourceLocation id = e.getKey();
                if (isAllowedGun(id)) {
                    valid.add(e);
                }
            }

            // Fallback to any rifle/smg if list is empty
            if (valid.isEmpty()) {
                // Runs only when no keyword matched; the type string comes from each entry's index
                // object.
                for (Map.Entry<ResourceLocation, ?> e : entries) {
                    Object index = e.getValue();
                    String type = (String) index.getClass().getMethod("getType").invoke(index);
                    if ("rifle".equalsIgnoreCase(type) || "smg".equalsIgnoreCase(type)) {
                        valid.add(e);
                    }
                }
            }
            // Last tier takes every gun; an empty index leaves gunAssigned false so the call is
            // retried later.
            if (valid.isEmpty()) valid.addAll(entries);
            if (valid.isEmpty()) return;

            // Uniform pick among the surviving candidates.
            Map.Entry<ResourceLocation, ?> chosen = valid.get(this.f_19796_.m_188503_(valid.size()));

            ResourceLocation gunId = chosen.getKey();
            Object index = chosen.getValue();
            // All stats below come from the gun's data object; any missing method aborts
            // assignment before any field is changed.
            Object gunData = index.getClass().getMethod("getGunData").invoke(index);
            Class<?> gdCls = gunData.getClass();

            // These casts unbox the reflected results; a null or different return type throws and
            // is caught.
            int ammoAmount = (int) gdCls.getMethod("getAmmoAmount").invoke(gunData);
            int rpm        = (int) gdCls.getMethod("getRoundsPerMinute").invoke(gunData);
            ResourceLocation ammoId = (ResourceLocation) gdCls.getMethod("getAmmoId").invoke(gunData);

            // Read empty-reload animation time from gun data
            Object reloadData = gdCls.getMethod("getReloadData").invoke(gunData);
            Object feedObj    = reloadData.getClass().getMethod("getFeed").invoke(reloadData);
            // The empty-magazine reload time in seconds, converted to ticks further down.
            float  emptySecs  = (float) feedObj.getClass().getMethod("getEmptyTime").invoke(feedObj);

            // Read the gun's bullet stats
            Object bulletData = gdCls.getMethod("getBulletData").invoke(gunData);
            Class<?> bdCls    = bulletData.getClass();
            float bulletDmg   = (float) bdCls.getMethod("getDamageAmount").invoke(bulletData);
            float lifeSec     = (float) bdCls.getMethod("getLifeSecond").invoke(bulletData);
            float gravity     = (float) bdCls.getMethod("getGravity").invoke(bulletData);
            float friction    = (float) bdCls.getMethod("getFriction").invoke(bulletData);

            // The gun stack is built with TacZ's builder, starting with a full magazine.
            Class<?> bldCls = Class.forName("com.tacz.guns.api.item.builder.GunItemBuilder");
            Object builder = bldCls.getMethod("create").invoke(null);
            builder.getClass().getMethod("setId", ResourceLocation.class).invoke(builder, gunId);
            builder.getClass().getMethod("setAmmoCount", int.class).invoke(builder, ammoAmount);

            // 25% chance to add a random sight (and a stock on some guns)
            if (this.f_19796_.m_188501_() < 0.25f) {
                applyRandomAttachments(builder, bldCls, gunId);
            }

            // The stack is built before any state is written, so a failure here leaves the
            // previous gun fields untouched.
            ItemStack gunStack = (ItemStack) builder.getClass().getMethod("build").invoke(builder);

            // From here on no reflection remains, so the gun fields and the held item are updated
            // together.
            currentGunId  = gunId;
            currentAmmoId = ammoId != null ? ammoId : new ResourceLocation("tacz", "empty");
            // At least one round; an ammo amount of 0 becomes a one-round magazine.
            maxAmmo       = Math.max(1, ammoAmount);
            currentAmmo   = maxAmmo;
            // 60000 ms / rpm with a 50 ms floor: 600 rpm gives 100 ms, 1500 rpm gives 40 ms,
            // clamped to 50 ms.
            shotIntervalMs = Math.max(50L, 60000L / Math.max(1, rpm));
            bulletDamage   = Math.max(1.0f, bulletDmg);
            // Bullet life converts seconds to ticks with a 20-tick floor, e.g. 10 s gives 200
            // ticks.
            bulletLifeTicks= Math.max(20, (int)(lifeSec * 20f));
            bulletGravity  = Math.max(0f, gravity);
            // Friction is kept at least 0.001; the reload time below becomes ticks with a 20-tick
            // floor, e.g. 2.5 s gives 50 ticks and 0.5 s gives 20.
            bulletFriction = Math.max(0.001f, friction);
            // Use gun's actual empty reload time so commander waits the right amount
            reloadDurationTicks = Math.max(20, (int)(emptySecs * 20f));
            currentGunStack = gunStack;

            // The gun goes into the main hand, which also makes it the stack read for the optional
            // bullet field.
            this.m_8061_(EquipmentSlot.MAINHAND, gunStack);

            // The same path substrings as the allowed list, minus the ump45 variants, select the
            // substitute reload sound.
            String gPath = gunId.m_135815_().toLowerCase();
            useReloadSoundFallback = gPath.contains("scar_l") || gPath.contains("scarl")
                    || gPath.contains("m4a1") || gPath.contains("hk416") || gPath.contains("vector");

            gunAssigned = true;

        } catch (Exception e) {
            // TacZ not available or not loaded yet — gunAssigned stays false, will retry
        }
    }

    // ── RangedAttackMob ────────────────────────────────────────────────────────

    @Override
    public void m_6504_(LivingEntity target, float distanceFactor) {
        // Timing uses wall-clock milliseconds, not game ticks, so fire rate is independent of
        // server tick rate.
        long now = System.currentTimeMillis();
        if (now - lastShotMs < shotIntervalMs) return;
        // Checks order: rate limit, active reload, then an empty magazine which starts the reload
        // instead of firing.
        if (isReloading) return;
        if (currentAmmo <= 0) { startReload(); return; }

        // Only the logical-server level can spawn real, synced entities.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Burst fire: 4-7 rounds then forced pause before next burst
        if (burstShotsRemaining <= 0) {
            // A new burst may start only after the pause; the burst length is 4 plus 0..3, so 4 to
            // 7 rounds.
            if (now < burstPauseUntilMs) return;
            burstShotsRemaining = 4 + this.f_19796_.m_188503_(4); // 4-7 rounds per burst
        }

        // Ammo and the shot time are consumed before the bullet is built, so a failed spawn still
        // spends a round.
        lastShotMs = now;
        currentAmmo--;

        // ── Bullet origin: in front of the commander at TacZ-rifle height ─────
        // Offset to the commander's right and forward along his facing
        // direction. Y 1.2 ≈ rifle-at-chest height.
        float yawRad = (float) Math.toRadians(this.m_146908_());
        // "Right" vector (cos/sin of yaw-90°).
        double rightX = -Math.cos(yawRad) * 0.28;
        // With yaw 0 this gives a right offset of (-0.28, 0) and, below, a forward offset of (0,
        // 0.35).
        double rightZ = -Math.sin(yawRad) * 0.28;
        // "Forward" vector (direction he's facing).
        double fwdX   = -Math.sin(yawRad) * 0.35;
        double fwdZ   =  Math.cos(yawRad) * 0.35;
        // Muzzle position: body position shifted sideways and forward, raised 1.2 blocks.
        Vec3 gunPos = new Vec3(
                this.m_20185_() + rightX + fwdX,
                this.m_20186_() + 1.2D,
                this.m_20189_() + rightZ + fwdZ
        );

        // Aim at target's chest so bullet trajectory matches draw height.
        double tgtY = target.m_20186_() + target.m_20206_() * 0.6D;
        // Aim point is 60% up the target's height; the vector runs from the muzzle to it.
        Vec3 toTarget = new Vec3(target.m_20185_(), tgtY, target.m_20189_()).m_82546_(gunPos);
        double dist = toTarget.m_82553_();

        // Distance to the target picks the miss chance, e.g. 16 blocks gives 0.20.
        float missChance = missChanceForDist(dist);
        boolean willMiss = this.f_19796_.m_188501_() < missChance;
        // A miss widens each direction component by up to ±0.15 before renormalising; a hit still
        // gets ±0.02 of jitter.
        Vec3 dir = applySpread(toTarget.m_82541_(), willMiss ? 0.15f : 0.02f);

        // Server-broadcast effects — sent to all tracking clients.
        sendMuzzleFlash(serverLevel);
        sendGunSound(serverLevel, "shoot_3p");

        // Spawn an authoritative EntityKineticBullet. On the logical server this
        // replicates to every tracking client, so every player sees the same bullet.
        boolean bulletSpawned = spawnTaczBullet(dir, gunPos, serverLevel);

        // Fallback: if the bullet could not be spawned, apply damage directly
        // so the commander still deals damage. Misses still simulate via the random roll.
        if (!bulletSpawned && !willMiss) {
            // Direct mob-attack damage of bulletDamage is applied only when no bullet exists and
            // the roll did not miss.
            target.m_6469_(this.m_269291_().m_269333_(this), bulletDamage);
        }

        // Starts the reload right after the last round, so the next attack call is refused until
        // the countdown ends.
        if (currentAmmo <= 0) startReload();

        // When the burst count reaches zero the 900 ms pause starts from this shot's time.
        burstShotsRemaining--;
        if (burstShotsRemaining <= 0) {
            burstPauseUntilMs = now + 900L; // forced 0.9 s pause after each burst
        }
    }

    // ── Spawn a real synced TacZ bullet (EntityKineticBullet) on the server ───

    private boolean spawnTaczBullet(Vec3 dir, Vec3 spawnPos, ServerLevel serverLevel) {
        // Builds a TacZ kinetic bullet by reflection; returns true only after it was added to the
        // level.
        try {
            Class<?> bulletCls = Class.forName("com.tacz.guns.entity.EntityKineticBullet");
            Field typeField = bulletCls.getField("TYPE");
            @SuppressWarnings("unchecked")
            EntityType<?> bType = (EntityType<?>) typeField.get(null);

            // The bullet type comes from a public static field on TacZ's bullet class.
            Entity bullet = bType.m_20615_(serverLevel);
            if (bullet == null) return false;

            // Position at muzzle, shoot toward target
            bullet.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            // The commander is set as owner, which the friendly-fire check in the hurt method
            // relies on for other commanders' shots.
            if (bullet instanceof Projectile proj) proj.m_5602_(this);
            // Velocity is the unit direction scaled by bulletSpeed, 20 blocks per tick by default.
            bullet.m_20256_(dir.m_82490_(bulletSpeed));
            double hDist = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
            // Pitch is the negated elevation and yaw is atan2(x, z); a direction (0, 0, 1) gives
            // pitch 0 and yaw 0.
            bullet.m_146926_((float) Math.toDegrees(-Math.atan2(dir.f_82480_, hDist)));
            bullet.m_146922_((float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_)));

            // ── Populate TacZ-specific fields via reflection ────────────────
            ResourceLocation safeGun  = currentGunId  != null ? currentGunId  : new ResourceLocation("tacz", "empty");
            // Null ids are replaced so the bullet fields are never set to null.
            ResourceLocation safeAmmo = currentAmmoId != null ? currentAmmoId : new ResourceLocation("tacz", "empty");
            ResourceLocation defDisp  = new ResourceLocation("tacz", "default");

            // Each setField call throws if the field is absent. That aborts the whole spawn before the
            // bullet is added to the level, and the caller then falls back to direct damage.
            setField(bulletCls, bullet, "gunId",          safeGun);
            setField(bulletCls, bullet, "gunDisplayId",   defDisp);
            setField(bulletCls, bullet, "ammoId",         safeAmmo);
            setField(bulletCls, bullet, "startPos",       spawnPos);
            setField(bulletCls, bullet, "isTracerAmmo",   true);  // shows tracer trail
            setField(bulletCls, bullet, "life",           bulletLifeTicks);
            setField(bulletCls, bullet, "speed",          bulletSpeed);
            setField(bulletCls, bullet, "gravity",        bulletGravity);
            setField(bulletCls, bullet, "friction",       bulletFriction);
            setField(bulletCls, bullet, "pierce",         1);
            setField(bulletCls, bullet, "damageModifier", 1.0f);

            // damageAmount: LinkedList<DistanceDamagePair> with a single pair starting at distance 0
            Class<?> pairCls = Class.forName("com.tacz.guns.resource.pojo.data.gun.ExtraDamage$DistanceDamagePair");
            Constructor<?> pairCtor = pairCls.getDeclaredConstructor(float.class, float.class);
            pairCtor.setAccessible(true);
            // A single distance-damage pair starting at distance 0, so the full bulletDamage
            // applies from the muzzle onward.
            Object pair = pairCtor.newInstance(0.0f, bulletDamage);
            LinkedList<Object> dmgList = new LinkedList<>();
            dmgList.add(pair);
            setField(bulletCls, bullet, "damageAmount",  dmgList);
            setField(bulletCls, bullet, "distanceAmount", 200.0f); // 200 blocks, far beyond engagement range

            // tacztweaks$gunStack — optional mixin field, skipped if absent
            try {
                // This field is set separately with Throwable caught, so its absence never aborts
                // the spawn.
                Field gsf = bulletCls.getDeclaredField("tacztweaks$gunStack");
                gsf.setAccessible(true);
                gsf.set(bullet, this.m_21205_());
            } catch (Throwable ignored) {}

            // Added only after every required field is set.
            serverLevel.m_7967_(bullet);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    // ── Random attachments ───────────────────────────────────────────────────

    private void applyRandomAttachments(Object builder, Class<?> bldCls, ResourceLocation gunId) {
        // Adds one of three sights at random and, for m4a1, hk416 or vector paths, a tactical
        // stock; failures are ignored and the gun is built without them.
        try {
            Class<?> atTypeCls = Class.forName("com.tacz.guns.api.item.attachment.AttachmentType");
            // The attachment kinds are looked up by enum constant name on TacZ's attachment type.
            Object scopeType = Enum.valueOf((Class<Enum>) atTypeCls, "SCOPE");
            Object stockType = Enum.valueOf((Class<Enum>) atTypeCls, "STOCK");

            // Random sight
            ResourceLocation[] scopes = {
                new ResourceLocation("tacz", "sight_exp3"),
                new ResourceLocation("tacz", "sight_t2"),
                new ResourceLocation("tacz", "sight_552")
            };
            ResourceLocation scope = scopes[this.f_19796_.m_188503_(scopes.length)];
            bldCls.getMethod("putAttachment", atTypeCls, ResourceLocation.class)
                  .invoke(builder, scopeType, scope);

            // Tactical stock on selected guns
            String path = gunId.m_135815_().toLowerCase();
            if (path.contains("m4a1") || path.contains("hk416") || path.contains("vector")) {
                bldCls.getMethod("putAttachment", atTypeCls, ResourceLocation.class)
                      .invoke(builder, stockType, new ResourceLocation("tacz", "oem_stock_tactical"));
            }
        } catch (Exception ignored) {}
    }

    // ── Reload ────────────────────────────────────────────────────────────────

    private void startReload() {
        // Repeated calls during a reload change nothing, so the countdown is not restarted.
        if (isReloading) return;
        isReloading = true;
        // The duration comes from the gun's empty-reload time, 60 ticks if no gun was ever
        // assigned.
        reloadCountdown = reloadDurationTicks; // use gun's real empty-reload time
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            sendReloadSound(serverLevel);

            // Broadcast the reload event to tracking clients
            try {
                // A reload event with the commander's entity id and gun stack is sent to clients
                // tracking this entity.
                Class<?> msgCls = Class.forName("com.tacz.guns.network.message.event.ServerMessageGunReload");
                Object msg = msgCls.getConstructor(int.class, ItemStack.class)
                        .newInstance(this.m_19879_(), currentGunStack);
                Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
                netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                      .invoke(null, msg, this);
            } catch (Exception ignored) {}
        }
    }

    // ── Gun sound ─────────────────────────────────────────────────────────────

    private void sendGunSound(ServerLevel serverLevel, String soundName) {
        // No sound is sent before a gun is assigned, since the message names the gun id.
        if (currentGunId == null) return;
        try {
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
            Constructor<?> ctor = msgCls.getConstructor(
                    int.class, ResourceLocation.class, String.class, float.class, float.class, int.class);
            // Arguments are entity id, gun id, sound name, two 1.0 factors and 64.
            Object msg = ctor.newInstance(this.m_19879_(), currentGunId, soundName, 1.0f, 1.0f, 64);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                  .invoke(null, msg, this);
        } catch (Exception ignored) {}
    }

    private void sendReloadSound(ServerLevel serverLevel) {
        // Guns flagged in giveRandomGun use the ump45 reload sound; others use their own id.
        ResourceLocation soundGunId = useReloadSoundFallback
                ? new ResourceLocation("tacz", "ump45")
                : currentGunId;
        if (soundGunId == null) return;
        try {
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
            Constructor<?> ctor = msgCls.getConstructor(
                    int.class, ResourceLocation.class, String.class, float.class, float.class, int.class);
            // Same message as the shot sound, with the reload_empty sound name.
            Object msg = ctor.newInstance(this.m_19879_(), soundGunId, "reload_empty", 1.0f, 1.0f, 64);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                  .invoke(null, msg, this);
        } catch (Exception ignored) {}
    }

    // ── Muzzle flash ──────────────────────────────────────────────────────────

    private void sendMuzzleFlash(ServerLevel serverLevel) {
        try {
            // Sends a fire event with the current gun stack to clients tracking this entity;
            // failures are silently ignored.
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.event.ServerMessageGunFire");
            Object msg = msgCls.getConstructor(int.class, ItemStack.class)
                    .newInstance(this.m_19879_(), currentGunStack);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class).invoke(null, msg, this);
        } catch (Exception ignored) {}
    }

    // ── Miss chance based on distance ─────────────────────────────────────────

    private static float missChanceForDist(double dist) {
        // Thresholds: up to 14 blocks 10%, up to 18 blocks 20%, up to 22 blocks 25%, beyond that
        // 35%.
        if (dist <= 14.0D) return 0.10f;
        if (dist <= 18.0D) return 0.20f;
        if (dist <= 22.0D) return 0.25f;
        return 0.35f;
    }

    // ── Random spread ─────────────────────────────────────────────────────────

    private Vec3 applySpread(Vec3 dir, float spread) {
        // A zero or negative spread returns the direction unchanged.
        if (spread <= 0.0f) return dir;
        // Each component gets an offset in [-spread, spread], e.g. spread 0.15 gives -0.15 to
        // 0.15.
        float dx = (this.f_19796_.m_188501_() - 0.5f) * 2.0f * spread;
        float dy = (this.f_19796_.m_188501_() - 0.5f) * 2.0f * spread;
        float dz = (this.f_19796_.m_188501_() - 0.5f) * 2.0f * spread;
        return dir.m_82520_(dx, dy, dz).m_82541_();
    }

    // ── Reflection helper ─────────────────────────────────────────────────────

    private static void setField(Class<?> cls, Object obj, String name, Object value) throws Exception {
        // Looks up a field declared on the given class only, and throws if it is absent or the
        // value type does not fit.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(obj, value);
    }

    // ── Equipment sync ────────────────────────────────────────────────────────

    private void forceEquipmentSync() {
        // Sends the commander's non-empty equipment slots in one equipment packet to tracking
        // players; nothing is sent when all slots are empty.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        List<Pair<EquipmentSlot, ItemStack>> slots = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = this.m_6844_(slot);
            if (!stack.m_41619_()) {
                slots.add(Pair.of(slot, stack));
            }
        }
        if (!slots.isEmpty()) {
            serverLevel.m_7726_().m_8445_(
                    this, new ClientboundSetEquipmentPacket(this.m_19879_(), slots));
        }
    }

    // ── Armor ─────────────────────────────────────────────────────────────────

    private void equipArmor() {
        // Each item is looked up by field name; a missing one is skipped and its slot left as it
        // was.
        Item redBeret       = getArsenalItem("RED_MILITARY_BERET");
        Item desertChest    = getArsenalItem("DESERT_MILITARY_ARMOR_CHESTPLATE");
        Item desertLeggings = getArsenalItem("DESERT_MILITARY_ARMOR_LEGGINGS");
        Item desertBoots    = getArsenalItem("DESERT_MILITARY_ARMOR_BOOTS");
        if (redBeret       != null) this.m_8061_(EquipmentSlot.HEAD,  new ItemStack(redBeret));
        if (desertChest    != null) this.m_8061_(EquipmentSlot.CHEST, new ItemStack(desertChest));
        if (desertLeggings != null) this.m_8061_(EquipmentSlot.LEGS,  new ItemStack(desertLeggings));
        if (desertBoots    != null) this.m_8061_(EquipmentSlot.FEET,  new ItemStack(desertBoots));
        // Drop chances of 0 on all four armor slots and the main hand stop standard equipment
        // drops; the death-drop method handles recovery.
        this.m_21409_(EquipmentSlot.HEAD,     0.0F);
        this.m_21409_(EquipmentSlot.CHEST,    0.0F);
        this.m_21409_(EquipmentSlot.LEGS,     0.0F);
        this.m_21409_(EquipmentSlot.FEET,     0.0F);
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        // Only the chestplate decides success, so a missing beret, leggings or boots does not
        // cause retries.
        if (desertChest != null) armorAssigned = true;
    }

    /**
     * Reads a static field from the armor mod's item class and calls get on the stored object; any
     * failure returns null.
     */
    private static Item getArsenalItem(String fieldName) {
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

    /**
     * Sets the slot from the Forge item registry and leaves it unchanged when the id resolves to
     * no item.
     */
    private void setArmorSlot(EquipmentSlot slot, ResourceLocation itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item != null) this.m_8061_(slot, new ItemStack(item));
    }

    // ── Follower spawning ─────────────────────────────────────────────────────

    private void spawnFollowers(ServerLevelAccessor serverLevel) {
        // Spawns exactly two followers: the first is marked right, the second left.
        for (int i = 0; i < 2; i++) {
            boolean right = (i == 0);
            SoldierEntity follower = ModEntities.SOLDIER.get().m_20615_(serverLevel.m_6018_());
            // A failed entity creation skips that follower without affecting the other.
            if (follower == null) continue;
            // The follower is given this commander's UUID and its side before being positioned and
            // finalized.
            follower.initAsFollower(this.m_20148_(), right);
            double yawRad = Math.toRadians(this.m_146908_());
            double side   = right ? 1.0 : -1.0;
            // Placed 2.5 blocks along (cos yaw, sin yaw), positive for the first and negative for
            // the second; yaw 0 gives x+2.5 and x-2.5.
            follower.m_7678_(
                    this.m_20185_() + side * Math.cos(yawRad) * 2.5,
                    this.m_20186_(),
                    this.m_20189_() + side * Math.sin(yawRad) * 2.5,
                    this.m_146908_(), 0.0F);
            // Finalised with TRIGGERED, using the local difficulty at the follower's position,
            // then added to the level.
            follower.m_6518_(serverLevel,
                    serverLevel.m_6436_(follower.m_20183_()),
                    MobSpawnType.TRIGGERED, null, null);
            serverLevel.m_7967_(follower);
        }
    }

    // ── Spawn rules ───────────────────────────────────────────────────────────

    public static boolean checkSpawnRules(
            EntityType<? extends DesertCommanderEntity> type,
            LevelAccessor level, MobSpawnType reason,
            BlockPos pos, RandomSource random) {
        // Never spawns on peaceful difficulty.
        if (level.m_46791_() == Difficulty.PEACEFUL) return false;
        int r = MilitaryBaseConfig.squadMinDistance();
        // The search box spans ±r blocks horizontally and ±64 vertically around the spawn
        // position; r = 50 gives a 100 by 128 by 100 box.
        AABB searchBox = new AABB(
                pos.m_123341_() - r, pos.m_123342_() - 64, pos.m_123343_() - r,
                pos.m_123341_() + r, pos.m_123342_() + 64, pos.m_123343_() + r);
        // Spawning is allowed only when no other commander is in the box, which keeps squads
        // spaced by at least the configured distance.
        return level.m_45976_(DesertCommanderEntity.class, searchBox).isEmpty();
    }
}
