/*
 * Defines a gun-armed mob that spawns with a gun and armor and fights in small squads. Weapon
 * setup reads gun, ammo, attachment and bullet data through reflection into plain fields. Its
 * ranged attack then spends those fields under wall-clock rate and burst limits, spawning a
 * reflective bullet entity or applying direct damage if the bullet cannot be built. A per-tick
 * update finishes reloads, retries missing gear, and keeps a grudge target within a 34-block
 * leash. Damage from allied soldiers is ignored, and a real hit alerts allies within 16 blocks.
 * Natural or chunk-generation spawns become leaders and add two flanking soldiers.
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
 * Winter Soldier Commander.
 * TACZ guns + group spawning + grudge targeting.
 *
 * Gun support:
 * - Uses TACZ bullets via reflection
 * - 25% chance of a random scope (plus tactical stock on some guns)
 * - 1/20 gun + ammo drop on death
 *
 * HP: 35.0.
 */
public class WinterCommanderEntity extends PathfinderMob implements RangedAttackMob {

    /**
     * Synced flag mirroring "has a target"; the server writes it only when the value changes, and
     * clients read it through isAiming.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_AIMING =
            SynchedEntityData.m_135353_(WinterCommanderEntity.class, EntityDataSerializers.f_135035_);

    private ResourceLocation currentGunId = null;
    private ResourceLocation currentAmmoId = null;
    /**
     * Kept so the rare death drop and the reload and fire network messages can reuse the exact
     * built gun, attachments included.
     */
    private ItemStack        currentGunStack    = ItemStack.f_41583_;
    /**
     * Clamped to at least 1 by giveRandomGun; a finished reload refills currentAmmo to this value.
     */
    private int              maxAmmo        = 30;
    private int              currentAmmo    = 30;
    /**
     * Milliseconds between shots, measured against System.currentTimeMillis rather than ticks, so
     * the limit is independent of the attack goal's per-tick calls.
     */
    private long             shotIntervalMs = 100L;
    private long             lastShotMs     = 0L;
    // Burst state
    private int              burstShotsRemaining = 0;
    /**
     * Wall-clock time before which a new burst may not start; it is only checked once
     * burstShotsRemaining has reached zero.
     */
    private long             burstPauseUntilMs   = 0L;
    // TACZ bullet stats (populated in giveRandomGun)
    private float            bulletDamage   = 6.0f;
    private float            bulletSpeed    = 20.0f;
    private float            bulletGravity  = 0.03f;
    private float            bulletFriction = 0.01f;
    private int              bulletLifeTicks = 200;
    // Reload state
    private boolean          isReloading    = false;
    /**
     * Ticks left until the magazine refills; the server-side update decrements it while
     * isReloading is true.
     */
    private int              reloadCountdown = 0;
    private int              reloadDurationTicks = 60;
    // Whether to play the ump45 "reload_empty" sound instead of the current gun's
    private boolean          useReloadSoundFallback = false;
    private boolean gunAssigned     = false;
    private boolean armorAssigned   = false;
    /**
     * Last living attacker; it is re-targeted whenever the current target is lost, and cleared
     * once it dies or is more than 34 blocks away.
     */
    private LivingEntity     grudgeTarget     = null;
    private boolean          isGroupLeader    = false;
    /**
     * Only a non-null value makes the spawn hook add the follow goal; a non-null value also stops
     * a natural spawn from becoming a leader.
     */
    private UUID             leaderUUID       = null;
    private boolean          isFollowerRight  = false;

    public WinterCommanderEntity(EntityType<? extends WinterCommanderEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Registers the aiming flag with a default of false before any tick can read it.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_AIMING, false);
    }

    public boolean isAiming() { return this.f_19804_.m_135370_(DATA_IS_AIMING); }

    @Override public boolean m_6573_(Player player) { return false; }

    /**
     * The first value, 35.0, matches the HP noted in the class comment; the builder starts from
     * the shared monster defaults.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 35.0D)
                .m_22268_(Attributes.f_22279_, 0.192D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22284_, 6.0D);
    }

    /**
     * All target goals share priority 2, so none of the listed hostile types is preferred over
     * another. The config flag is read when this method runs, so the player goal exists only if
     * unprovoked attacks were enabled at that moment.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        // RangedAttackGoal(mob, speedModifier, attackInterval, attackRadius)
        // attackInterval=1 → performRangedAttack is tried every tick; fire rate and bursts
        // are limited inside m_6504_
        this.f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0D, 1, 20.0F));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        if (MilitaryBaseConfig.ATTACK_PLAYERS_UNPROVOKED.get()) {
            this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
        }
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Zombie.class,         false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, ZombifiedPiglin.class,false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Spider.class,         false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Slime.class,          false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Skeleton.class,       false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, WitherSkeleton.class, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Stray.class,          false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Ravager.class,        false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Pillager.class,       false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Ghast.class,          false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Creeper.class,        false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Witch.class,          false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Vindicator.class,     false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Vex.class,            false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Zoglin.class,         false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Phantom.class,        false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, PiglinBrute.class,    false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Piglin.class,         false));
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                   MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                   @Nullable CompoundTag dataTag) {
        // The super call runs first so the returned group data is passed through unchanged after
        // this mob's own setup.
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, dataTag);

        boolean naturalSpawn = spawnType == MobSpawnType.NATURAL
                            || spawnType == MobSpawnType.CHUNK_GENERATION;
        // A mob that already has a leader never becomes a leader, which keeps followers from
        // spawning their own squads.
        if (naturalSpawn && this.leaderUUID == null) {
            this.isGroupLeader = true;
        }

        if (spawnType == MobSpawnType.SPAWN_EGG) {
            this.m_21530_(); // spawn-egg mobs never despawn
        }

        // Up to five attempts, because giveRandomGun returns silently on any reflection failure;
        // the update loop keeps retrying if all five fail.
        for (int i = 0; i < 5 && !this.gunAssigned; i++) {
            giveRandomGun();
        }
        equipArmor();

        // Followers are added through the same accessor, which during chunk generation is the
        // generating region.
        if (isGroupLeader) {
            spawnFollowers(level);
        }
        if (leaderUUID != null) {
            // Added at priority 3, after the ranged attack (2) and before strolling (5), so
            // fighting takes precedence over keeping formation.
            this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, leaderUUID, isFollowerRight));
        }
        return data;
    }

    // ── Friendly Fire Prevention ──────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Immune to damage caused by allied soldiers
        Entity attacker = source.m_7639_();
        // Returning false skips the super call, so allied melee or direct hits do no damage and
        // trigger no grudge or alert.
        if (attacker instanceof WinterSoldierEntity
                || attacker instanceof WinterCommanderEntity) return false;
        // Immune to projectiles shot by allied soldiers
        Entity direct = source.m_7640_();
        // Only runs when the direct source differs from the attacker, so a projectile whose owner
        // is an ally is rejected here even when its attacker slot is not an ally.
        if (direct != attacker && direct instanceof Projectile p) {
            Entity owner = p.m_19749_();
            if (owner instanceof WinterSoldierEntity || owner instanceof WinterCommanderEntity) {
                return false;
            }
        }
        boolean wasHurt = super.m_6469_(source, amount);
        // Retaliation runs only when damage landed and only on the server. The current target is
        // kept if one exists, but the grudge is always overwritten, so the newest attacker is the
        // one re-acquired later.
        if (wasHurt && !this.m_9236_().f_46443_) {
            Entity src = source.m_7639_();
            if (src instanceof LivingEntity living && living != this) {
                if (this.m_5448_() == null) this.m_6710_(living);
                this.grudgeTarget = living;
                alertNearby(living);
            }
        }
        return wasHurt;
    }

    // ── Drop: 20% chance · 1/20 gun + ammo · otherwise armor piece + ammo ────
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // One roll picks among three cases: below 0.05 (1 in 20) drops the gun with ammo, 0.05 up
        // to 0.20 drops an armor piece with ammo, and 0.20 or more drops nothing extra.
        float roll = this.f_19796_.m_188501_();
        if (roll >= 0.20f) return;
        // Ammo count is 10 plus a value from 0 to 15, so 10 to 25 rounds; the stack is empty if
        // building it fails.
        ItemStack ammo = buildAmmoStack(10 + this.f_19796_.m_188503_(16));
        if (roll < 0.05f) {
            // Rare drop — the held gun + ammo
            if (!this.currentGunStack.m_41619_()) m_19983_(this.currentGunStack.m_41777_());
            if (!ammo.m_41619_()) m_19983_(ammo);
        } else {
            // Regular drop — one random armor piece (damaged) + ammo
            ItemStack armorDrop = randomArmorDrop();
            if (!armorDrop.m_41619_()) m_19983_(armorDrop);
            if (!ammo.m_41619_()) m_19983_(ammo);
        }
    }

    /**
     * Picks one of the two ammo ids at random and builds the stack through reflection. Any
     * failure, such as the builder class being absent, yields an empty stack, which callers skip.
     */
    private ItemStack buildAmmoStack(int count) {
        ResourceLocation[] ids = {
            new ResourceLocation("tacz", "556x45"),
            new ResourceLocation("tacz", "45acp")
        };
        ResourceLocation id = ids[this.f_19796_.m_188503_(ids.length)];
        try {
            Class<?> c = Class.forName("com.tacz.guns.api.item.builder.AmmoItemBuilder");
            Object b = c.getMethod("create").invoke(null);
            c.getMethod("setId", ResourceLocation.class).invoke(b, id);
            c.getMethod("setCount", int.class).invoke(b, count);
            return (ItemStack) c.getMethod("build").invoke(b);
        } catch (Exception e) {
            return ItemStack.f_41583_;
        }
    }

    /** Returns a copy of a random equipped armor piece with random damage applied. */
    private ItemStack randomArmorDrop() {
        EquipmentSlot[] armorSlots = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET
        };
        EquipmentSlot slot = armorSlots[this.f_19796_.m_188503_(armorSlots.length)];
        ItemStack equipped = this.m_6844_(slot);
        if (equipped.m_41619_()) return ItemStack.f_41583_;
        ItemStack drop = equipped.m_41777_();
        // Damage is 1 + nextInt(max - 1), giving 1 to max - 1. For max 200 that is 1 to 199, so
        // the item is always worn but never at full damage; the guard max > 1 keeps the nextInt
        // bound positive.
        if (drop.m_41763_() && drop.m_41776_() > 1) {
            // Randomize damage — the higher the value the worse condition the item is in
            int dmg = 1 + this.f_19796_.m_188503_(drop.m_41776_() - 1);
            drop.m_41721_(dmg);
        }
        return drop;
    }

    /**
     * Searches the bounding box grown by 16 blocks each way. Only allies without a target are
     * redirected, so an ally already fighting keeps its own target.
     */
    private void alertNearby(LivingEntity attacker) {
        List<WinterCommanderEntity> commanders = m_9236_().m_45976_(
                WinterCommanderEntity.class, this.m_20191_().m_82400_(16.0D));
        for (WinterCommanderEntity c : commanders) {
            if (c != this && c.m_5448_() == null) c.m_6710_(attacker);
        }
        List<WinterSoldierEntity> soldiers = m_9236_().m_45976_(
                WinterSoldierEntity.class, this.m_20191_().m_82400_(16.0D));
        for (WinterSoldierEntity s : soldiers) {
            if (s.m_5448_() == null) s.m_6710_(attacker);
        }
    }

    /**
     * A mob whose check at the top returns true is never removed here. Otherwise it is discarded
     * when no player is found or the nearest one is more than 100 blocks away.
     */
    @Override
    public void m_6043_() {
        if (this.m_21532_()) return;
        Player nearest = m_9236_().m_45930_(this, -1.0D);
        if (nearest == null || nearest.m_20270_(this) > 100.0D) m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Reload completion
        if (!m_9236_().f_46443_ && isReloading) {
            // Pre-decrement means a countdown of 60 refills the magazine on the 60th update after
            // startReload.
            if (--reloadCountdown <= 0) {
                currentAmmo = maxAmmo;
                isReloading = false;
            }
        }
        // Slow passive regen
        if (!m_9236_().f_46443_ && this.f_19797_ % 200 == 0 && m_6084_()) {
            this.m_5634_(1.0f);
        }
        // Retry gun in first 5 seconds, then every 10 ticks
        if (!m_9236_().f_46443_ && !gunAssigned && (this.f_19797_ <= 100 || this.f_19797_ % 10 == 0)) {
            giveRandomGun();
            if (gunAssigned) forceEquipmentSync();
        }
        // Retries every update until a chestplate resolves, since equipArmor sets armorAssigned
        // only in that case.
        if (!m_9236_().f_46443_ && !armorAssigned) {
            equipArmor();
            if (armorAssigned) forceEquipmentSync();
        }
        if (!m_9236_().f_46443_) {
            // Shorter leash — don't chase forever
            LivingEntity target = this.m_5448_();
            // Leash of 34 blocks: a target farther than this is dropped, and the same distance
            // limits grudge re-acquisition just below.
            if (target != null && this.m_20270_(target) > 34.0D) this.m_6710_(null);
            // Grudge re-aquisition
            if (this.m_5448_() == null && grudgeTarget != null) {
                if (grudgeTarget.m_6084_() && this.m_20270_(grudgeTarget) <= 34.0D)
                    this.m_6710_(grudgeTarget);
                else
                    grudgeTarget = null;
            }
            // Sync aiming state
            boolean shouldAim = m_5448_() != null;
            if (this.f_19804_.m_135370_(DATA_IS_AIMING) != shouldAim)
                this.f_19804_.m_135381_(DATA_IS_AIMING, shouldAim);
        }
    }

    // ── TACZ Gun + Ammo ───────────────────────────────────────────────────────

    /**
     * Allowed guns — must contain one of these keywords in their resource path.
     */
    private static final List<String> ALLOWED_GUN_KEYWORDS = Arrays.asList(
            "scar_l", "scarl", "m4a1", "hk416", "ump45", "ump_45", "vector"
    );

    /**
     * Substring test on the lowercased path, so any path containing a keyword, such as "m4a1"
     * inside a longer id, is accepted.
     */
    private static boolean isAllowedGun(ResourceLocation id) {
        String path = id.m_135815_().toLowerCase();
        for (String k : ALLOWED_GUN_KEYWORDS) {
            if (path.contains(k)) return true;
        }
        return false;
    }

    /**
     * Candidate selection falls back in three tiers: allowed keywords first, then guns whose type
     * is "rifle" or "smg", then every gun. Every reflective read happens before any field is
     * assigned, so an exception partway through leaves the previous gun state and gunAssigned
     * untouched, and callers retry.
     */
    private void giveRandomGun() {
        try {
            Class<?> apiClass = Class.forName("com.tacz.guns.api.TimelessAPI");
            Set<Map.Entry> allGuns = (Set<Map.Entry>)
                    apiClass.getMethod("getAllCommonGunIndex").invoke(null);

            // 1) Try to find a gun from the allowed list
            List<Map.Entry> candidates = new ArrayList<>();
            for (Map.Entry entry : allGuns) {
                if (isAllowedGun((ResourceLocation) entry.getKey())) candidates.add(entry);
            }

            // 2) Fallback: any rifle or smg by type field
            if (candidates.isEmpty()) {
                for (Map.Entry entry : allGuns) {
                    Object idx  = entry.getValue();
                    String type = (String) idx.getClass().getMethod("getType").invoke(idx);
                    if ("rifle".equalsIgnoreCase(type) || "smg".equalsIgnoreCase(type)) {
                        candidates.add(entry);
                    }
                }
            }
            // 3) Last resort: any gun at all
            if (candidates.isEmpty()) candidates.addAll(allGuns);
            if (candidates.isEmpty()) return;

            Map.Entry chosen = candidates.get(this.f_19796_.m_188503_(candidates.size()));
            ResourceLocation gunId = (ResourceLocation) chosen.getKey();
            Object gunIndex = chosen.getValue();

            Object gunData  = gunIndex.getClass().getMethod("getGunData").invoke(gunIndex);
            Class<?> gdClass = gunData.getClass();
            int            ammoCount  = (int)           gdClass.getMethod("getAmmoAmount").invoke(gunData);
            int            rpm        = (int)           gdClass.getMethod("getRoundsPerMinute").invoke(gunData);
            ResourceLocation ammoId   = (ResourceLocation) gdClass.getMethod("getAmmoId").invoke(gunData);

            // Read reload duration (emptyTime in seconds → ticks)
            Object reloadData = gdClass.getMethod("getReloadData").invoke(gunData);
            Object feed       = reloadData.getClass().getMethod("getFeed").invoke(reloadData);
            float  emptyTime  = (float) feed.getClass().getMethod("getEmptyTime").invoke(feed);

            // Read bullet stats
            Object bulletData  = gdClass.getMethod("getBulletData").invoke(gunData);
            Class<?> bdClass   = bulletData.getClass();
            float    dmgAmt    = (float) bdClass.getMethod("getDamageAmount").invoke(bulletData);
            float    lifeSec   = (float) bdClass.getMethod("getLifeSecond").invoke(bulletData);
            float    gravity   = (float) bdClass.getMethod("getGravity").invoke(bulletData);
            float    friction  = (float) bdClass.getMethod("getFriction").invoke(bulletData);

            Class<?> builderClass = Class.forName("com.tacz.guns.api.item.builder.GunItemBuilder");
            Object builder = builderClass.getMethod("create").invoke(null);
            builder.getClass().getMethod("setId", ResourceLocation.class).invoke(builder, gunId);
            builder.getClass().getMethod("setAmmoCount", int.class).invoke(builder, ammoCount);
            // 25% chance to spawn with random attachments
            if (this.f_19796_.m_188501_() < 0.25f) {
                applyRandomAttachments(builder, builderClass, gunId);
            }
            ItemStack gunStack = (ItemStack) builder.getClass().getMethod("build").invoke(builder);

            currentGunId      = gunId;
            currentAmmoId     = (ammoId != null) ? ammoId : new ResourceLocation("tacz", "empty");
            maxAmmo           = Math.max(1, ammoCount);
            currentAmmo       = maxAmmo;
            // Converts rate of fire to a delay: 600 rpm gives 60000/600 = 100 ms. 1500 rpm would
            // give 40 ms and is raised to the 50 ms floor, and an rpm of 0 is treated as 1.
            shotIntervalMs    = Math.max(50L, 60000L / Math.max(1, rpm));
            bulletDamage      = Math.max(1f, dmgAmt);
            // Seconds become ticks at 20 per second with a 20-tick floor: 10 seconds gives 200
            // ticks, and 0.5 seconds gives 10, which is raised to 20. The reload duration below
            // uses the same conversion.
            bulletLifeTicks   = Math.max(20, (int)(lifeSec * 20));
            bulletGravity     = Math.max(0f, gravity);
            bulletFriction    = Math.max(0.001f, friction);
            reloadDurationTicks = Math.max(20, (int)(emptyTime * 20));
            currentGunStack   = gunStack;

            // Equips the gun before gunAssigned is set, so the update loop's equipment sync sees
            // the new main-hand stack.
            this.m_8061_(EquipmentSlot.MAINHAND, gunStack);

            // These guns use the ump45 reload sound — detect by path
            String gunPath = gunId.m_135815_().toLowerCase();
            useReloadSoundFallback = gunPath.contains("scar_l") || gunPath.contains("scarl")
                    || gunPath.contains("m4a1") || gunPath.contains("hk416")
                    || gunPath.contains("vector");
            gunAssigned = true;
        } catch (Exception e) { /* TACZ absent or error */ }
    }

    @Override
    public void m_6504_(LivingEntity target, float distanceFactor) {
        // The checks run in order: rate limit, an active reload, then an empty magazine, which
        // starts a reload instead of firing. Nothing is spent while any of them returns early.
        long now = System.currentTimeMillis();
        if (now - lastShotMs < shotIntervalMs) return;
        if (isReloading) return;
        if (currentAmmo <= 0) { startReload(); return; }

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // ── Burst control ────────────────────────────────────────────────────
        if (burstShotsRemaining <= 0) {
            if (now < burstPauseUntilMs) return;
            // A new burst starts only after the pause has passed, with 4 + nextInt(4) = 4 to 7
            // shots.
            burstShotsRemaining = 4 + this.f_19796_.m_188503_(4); // 4–7 rounds per burst
        }

        // Time and ammo are recorded before the shot is built, so a failed bullet spawn still
        // counts as a shot.
        lastShotMs = now;
        currentAmmo--;

        float yRotRad = (float) Math.toRadians(this.m_146908_());
        // Bullet spawns from the gun barrel, not the entity centre
        double sideOffset = 0.28, forwardOffset = 0.35;
        // Shifts 0.28 to the side, along the cos/sin of the yaw, and 0.35 forward, at 1.2 blocks
        // above the feet.
        Vec3 gunPos = new Vec3(
                this.m_20185_() - Math.cos(yRotRad) * sideOffset - Math.sin(yRotRad) * forwardOffset,
                this.m_20186_() + 1.2,
                this.m_20189_() - Math.sin(yRotRad) * sideOffset + Math.cos(yRotRad) * forwardOffset);
        // Aim at 60% of the target's height
        Vec3 toTarget = new Vec3(target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.6,
                target.m_20189_()).m_82546_(gunPos);
        double distToTarget = toTarget.m_82553_();

        // Distance-based miss chance widens the spread
        boolean willMiss = this.f_19796_.m_188501_() < missChanceForDist(distToTarget);
        // A miss widens each direction component's jitter from ±0.02 to ±0.15 before normalising,
        // so a miss is a wide shot rather than a skipped one.
        float spread = willMiss ? 0.15f : 0.02f;
        Vec3 shotDir = applySpread(toTarget.m_82541_(), spread);

        sendMuzzleFlash(serverLevel);
        sendGunSound(serverLevel, "shoot_3p");
        boolean spawned = spawnTaczBullet(shotDir, gunPos, serverLevel);
        // Fallback when no bullet entity could be created: a hit applies bulletDamage directly
        // with a mob-attack source, and a miss does nothing.
        if (!spawned && !willMiss) target.m_6469_(this.m_269291_().m_269333_(this), bulletDamage);

        // Starts the reload right after the last round instead of waiting for the next attack
        // call.
        if (currentAmmo <= 0) { startReload(); }

        // ── Advance to next shot and handle burst pause ───────────────────
        burstShotsRemaining--;
        if (burstShotsRemaining <= 0) {
            // With a 100 ms interval and a 5-shot burst, firing takes about 0.5 s and is followed
            // by a 0.9 s pause.
            burstPauseUntilMs = now + 900L; // ~0.9s pause between bursts
        }
    }

    /** Spawns a EntityKineticBullet via reflection. */
    private boolean spawnTaczBullet(Vec3 dir, Vec3 spawnPos, ServerLevel serverLevel) {
        try {
            Class<?> bulletClass = Class.forName("com.tacz.guns.entity.EntityKineticBullet");
            Object entityType = bulletClass.getField("TYPE").get(null);
            Entity bullet = ((EntityType) entityType).m_20615_(serverLevel);
            if (bullet == null) return false;

            bullet.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            // Owner is set to this mob, which the damage hook's projectile-owner check depends on
            // to ignore allied fire.
            if (bullet instanceof Projectile p) p.m_5602_(this);
            bullet.m_20256_(dir.m_82490_(bulletSpeed));
            double hDist = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
            // Pitch and yaw come from the direction. A direction of (0, 0, 1) gives yaw atan2(0,
            // 1) = 0 and pitch 0, and an upward component gives a negative pitch.
            bullet.m_146926_((float) Math.toDegrees(-Math.atan2(dir.f_82480_, hDist)));
            bullet.m_146922_((float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_)));

            ResourceLocation safeGun  = currentGunId != null ? currentGunId : new ResourceLocation("tacz", "empty");
            ResourceLocation safeAmmo = currentAmmoId != null ? currentAmmoId : new ResourceLocation("tacz", "empty");
            ResourceLocation defDisp  = new ResourceLocation("tacz", "default");

            setField(bulletClass, bullet, "gunId",        safeGun);
            setField(bulletClass, bullet, "gunDisplayId", defDisp);
            setField(bulletClass, bullet, "ammoId",       safeAmmo);
            setField(bulletClass, bullet, "startPos",     spawnPos);
            setField(bulletClass, bullet, "isTracerAmmo", true);
            setField(bulletClass, bullet, "life",         bulletLifeTicks);
            setField(bulletClass, bullet, "speed",        bulletSpeed);
            setField(bulletClass, bullet, "gravity",      bulletGravity);
            setField(bulletClass, bullet, "friction",     bulletFriction);
            setField(bulletClass, bullet, "pierce",       1);
            setField(bulletClass, bullet, "damageModifier", 1.0f);

            Class<?> pairClass = Class.forName(
                    "com.tacz.guns.resource.pojo.data.gun.ExtraDamage$DistanceDamagePair");
            Constructor<?> ctor = pairClass.getDeclaredConstructor(float.class, float.class);
            ctor.setAccessible(true);
            // A single entry at distance 0.0 carrying bulletDamage, with the distance limit set to
            // 200, gives one damage value across the bullet's range.
            LinkedList<Object> dmgList = new LinkedList<>();
            dmgList.add(ctor.newInstance(0.0f, bulletDamage));
            setField(bulletClass, bullet, "damageAmount",   dmgList);
            setField(bulletClass, bullet, "distanceAmount", 200f);

            // Optional field written with the main-hand stack; any failure, including a missing
            // field, is swallowed so the bullet still spawns.
            try {
                Field f = bulletClass.getDeclaredField("tacztweaks$gunStack");
                f.setAccessible(true);
                f.set(bullet, this.m_21205_());
            } catch (Throwable ignored) { /* TacZTweaks not present */ }

            serverLevel.m_7967_(bullet);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Applies a random scope to the GunItemBuilder, plus a tactical stock
     * on M4A1 / HK416 / Vector.
     *
     * sight_exp3, sight_t2, sight_552 → scopes
     * oem_stock_tactical              → tactical stock
     */
    private void applyRandomAttachments(Object builder, Class<?> builderClass,
                                         ResourceLocation gunId) {
        // Only called with a 25% chance from giveRandomGun. Any reflective failure silently leaves
        // the builder with whatever attachments were already added, possibly none.
        try {
            Class<?> attClass = Class.forName("com.tacz.guns.api.item.attachment.AttachmentType");
            Object scopeType = Enum.valueOf((Class) attClass, "SCOPE");
            Object stockType = Enum.valueOf((Class) attClass, "STOCK");
            // Always one scope
            ResourceLocation[] scopes = {
                new ResourceLocation("tacz", "sight_exp3"),
                new ResourceLocation("tacz", "sight_t2"),
                new ResourceLocation("tacz", "sight_552")
            };
            builderClass.getMethod("putAttachment", attClass, ResourceLocation.class)
                .invoke(builder, scopeType, scopes[this.f_19796_.m_188503_(scopes.length)]);
            // Tactical stock on M4A1 / HK416 / Vector
            String gunPath = gunId.m_135815_().toLowerCase();
            if (gunPath.contains("m4a1") || gunPath.contains("hk416") || gunPath.contains("vector")) {
                builderClass.getMethod("putAttachment", attClass, ResourceLocation.class)
                    .invoke(builder, stockType, new ResourceLocation("tacz", "oem_stock_tactical"));
            }
        } catch (Exception ignored) {}
    }

    /**
     * The guard keeps repeated calls from resetting the countdown. Both the empty-magazine check
     * and the post-shot check call this method.
     */
    private void startReload() {
        if (isReloading) return;
        isReloading = true;
        // Use actual emptyTime from gun data (seconds → ticks); fallback set in field default
        reloadCountdown = reloadDurationTicks;
        if (m_9236_() instanceof ServerLevel serverLevel) {
            sendReloadSound(serverLevel);

            try {
                // Notify tracking clients of the reload
                Class<?> reloadMsgClass = Class.forName(
                    "com.tacz.guns.network.message.event.ServerMessageGunReload");
                Object reloadMsg = reloadMsgClass
                    .getConstructor(int.class, ItemStack.class)
                    .newInstance(this.m_19879_(), currentGunStack);
                Class<?> netClass = Class.forName("com.tacz.guns.network.NetworkHandler");
                netClass.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                    .invoke(null, reloadMsg, this);
            } catch (Exception ignored) {}
        }
    }

    // ── Audio / VFX helpers ──────────────────────────────────────────────────

    /** Sends a TACZ gun sound (shoot_3p, etc.) to all tracking clients. */
    private void sendGunSound(ServerLevel serverLevel, String soundName) {
        // Without a gun id there is nothing to send, which covers every mob whose gun was never
        // assigned.
        if (currentGunId == null) return;
        try {
            Class<?> msgClass = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
            Constructor<?> ctor = msgClass.getConstructor(
                    int.class,
                    ResourceLocation.class,
                    String.class,
                    float.class,
                    float.class,
                    int.class);
            Object msg = ctor.newInstance(m_19879_(),
                    currentGunId, soundName, 1.0f, 1.0f, 64);
            Class<?> netClass = Class.forName("com.tacz.guns.network.NetworkHandler");
            netClass.getMethod("sendToTrackingEntity", Object.class, Entity.class)
              .invoke(null, msg, this);
        } catch (Exception ignored) { /* TACZ absent */ }
    }

    /**
     * Sends the weapon's "reload_empty" sound to tracking clients.
     * For SCAR-L, M4A1, HK416 and Vector the ump45 sound is used instead.
     */
    private void sendReloadSound(ServerLevel serverLevel) {
        // Guns flagged in giveRandomGun borrow the ump45 id for this sound; all others use their
        // own id, and a null id sends nothing.
        ResourceLocation gunId = useReloadSoundFallback
                ? new ResourceLocation("tacz", "ump45")
                : currentGunId;
        if (gunId == null) return;
        try {
            Class<?> msgClass = Class.forName(
                "com.tacz.guns.network.message.ServerMessageSound");
            Constructor<?> ctor = msgClass.getConstructor(
                int.class, ResourceLocation.class, String.class, float.class, float.class, int.class);
            Object msg = ctor.newInstance(m_19879_(), gunId, "reload_empty", 1.0f, 1.0f, 64);
            Class<?> netClass = Class.forName("com.tacz.guns.network.NetworkHandler");
            netClass.getMethod("sendToTrackingEntity", Object.class, Entity.class)
               .invoke(null, msg, this);
        } catch (Exception ignored) { /* TACZ absent */ }
    }

    /** Sends a TACZ gun-fire message to tracking clients. */
    private void sendMuzzleFlash(ServerLevel serverLevel) {
        try {
            Class<?> msgClass = Class.forName(
                    "com.tacz.guns.network.message.event.ServerMessageGunFire");
            Object msg = msgClass.getConstructor(int.class, ItemStack.class)
                    .newInstance(m_19879_(), currentGunStack);
            Class<?> netClass = Class.forName("com.tacz.guns.network.NetworkHandler");
            netClass.getMethod("sendToTrackingEntity", Object.class, Entity.class)
               .invoke(null, msg, this);
        } catch (Exception ignored) { /* TACZ absent */ }
    }

    // ── Misc helpers ──────────────────────────────────────────────────────────

    /** Miss chance grows with distance. */
    private static float missChanceForDist(double dist) {
        if (dist <= 14.0) return 0.10f;  // close: high accuracy (~10 % miss)
        if (dist <= 18.0) return 0.20f;  // mid-range
        if (dist <= 22.0) return 0.25f;  // standard engagement range
        return 0.35f;                    // far: easier to miss
    }

    /**
     * Each axis gets a uniform offset in [-spreadAmt, spreadAmt] before the result is normalised,
     * so the shot keeps unit length while its direction jitters.
     */
    private Vec3 applySpread(Vec3 dir, float spreadAmt) {
        if (spreadAmt <= 0f) return dir;
        return dir.m_82520_((this.f_19796_.m_188501_() - 0.5f) * 2 * spreadAmt,
                            (this.f_19796_.m_188501_() - 0.5f) * 2 * spreadAmt,
                            (this.f_19796_.m_188501_() - 0.5f) * 2 * spreadAmt).m_82541_();
    }

    /**
     * Looks up only fields declared on the given class itself, not inherited ones. Any lookup
     * failure propagates to spawnTaczBullet's catch.
     */
    private static void setField(Class<?> cls, Object obj, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(obj, value);
    }

    /**
     * Sends one equipment packet listing every non-empty slot. It is used after late gun or armor
     * assignment so clients see the change; when all slots are empty no packet is sent.
     */
    private void forceEquipmentSync() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        List<Pair<EquipmentSlot, ItemStack>> pairs = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = this.m_6844_(slot);
            if (!s.m_41619_()) pairs.add(Pair.of(slot, s));
        }
        if (!pairs.isEmpty()) {
            serverLevel.m_7726_().m_8445_(this,
                    new ClientboundSetEquipmentPacket(m_19879_(), pairs));
        }
    }

    /**
     * Each slot is filled only if its item resolved. Only a resolved chestplate marks armor as
     * assigned, so a missing beret or boots does not cause retries, but a missing chestplate does.
     */
    private void equipArmor() {
        Item beret      = getArsenalItem("BLACK_MILITARY_BERET");
        Item chestplate = getArsenalItem("WINTER_MILITARY_ARMOR_CHESTPLATE");
        Item leggings   = getArsenalItem("WINTER_MILITARY_ARMOR_LEGGINGS");
        Item boots      = getArsenalItem("WINTER_MILITARY_ARMOR_BOOTS");

        if (beret     != null) this.m_8061_(EquipmentSlot.HEAD,  new ItemStack(beret));
        if (chestplate != null) this.m_8061_(EquipmentSlot.CHEST, new ItemStack(chestplate));
        if (leggings   != null) this.m_8061_(EquipmentSlot.LEGS,  new ItemStack(leggings));
        if (boots      != null) this.m_8061_(EquipmentSlot.FEET,  new ItemStack(boots));

        this.m_21409_(EquipmentSlot.HEAD,     0.0f);
        this.m_21409_(EquipmentSlot.CHEST,    0.0f);
        this.m_21409_(EquipmentSlot.LEGS,     0.0f);
        this.m_21409_(EquipmentSlot.FEET,     0.0f);
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0f);

        if (chestplate != null) armorAssigned = true;
    }

    /** Resolves an item from MarbledsArsenal ModItems by field name via reflection. */
    private static Item getArsenalItem(String fieldName) {
        try {
            Class<?> modItems = Class.forName("net.marblednull.marbledsarsenal.init.ModItems");
            Field f = modItems.getDeclaredField(fieldName);
            f.setAccessible(true);
            Object reg = f.get(null);
            return (Item) reg.getClass().getMethod("get").invoke(reg);
        } catch (Exception e) { return null; }
    }

    private void setArmorSlot(EquipmentSlot slot, ResourceLocation id) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item != null) this.m_8061_(slot, new ItemStack(item));
    }

    /**
     * Creates two soldiers, right (i = 0) at +2.5 and left (i = 1) at -2.5 along the leader's yaw.
     * With yaw 0 that is x ± 2.5 at the same z. Each follower is set up and spawned as TRIGGERED
     * before being added to the level.
     */
    private void spawnFollowers(ServerLevelAccessor serverLevel) {
        for (int i = 0; i < 2; i++) {
            boolean isRight = (i == 0);
            WinterSoldierEntity follower = ModEntities.WINTER_SOLDIER.get().m_20615_(serverLevel.m_6018_());
            if (follower != null) {
                follower.initAsFollower(this.m_20148_(), isRight);
                double angle = Math.toRadians(this.m_146908_());
                double sideOffset = isRight ? 2.5 : -2.5;
                follower.m_7678_(this.m_20185_() + sideOffset * Math.cos(angle),
                                 this.m_20186_(),
                                 this.m_20189_() + sideOffset * Math.sin(angle),
                                 this.m_146908_(), 0.0f);
                follower.m_6518_(serverLevel,
                        serverLevel.m_6436_(follower.m_20183_()),
                        MobSpawnType.TRIGGERED, null, null);
                serverLevel.m_7967_(follower);
            }
        }
    }

    /**
     * Refuses Peaceful, then allows a spawn only when no commander lies in a box reaching r blocks
     * horizontally and 64 blocks vertically. For r = 64 that is 128 by 128 blocks wide and 128
     * tall.
     */
    public static boolean checkSpawnRules(EntityType<? extends WinterCommanderEntity> type,
                                           LevelAccessor level, MobSpawnType reason,
                                           BlockPos pos, RandomSource random) {
        if (level.m_46791_() == Difficulty.PEACEFUL) return false;
        int r = MilitaryBaseConfig.squadMinDistance();
        AABB search = new AABB(pos.m_123341_()-r, pos.m_123342_()-64, pos.m_123343_()-r,
                               pos.m_123341_()+r, pos.m_123342_()+64, pos.m_123343_()+r);
        return level.m_45976_(WinterCommanderEntity.class, search).isEmpty();
    }
}
