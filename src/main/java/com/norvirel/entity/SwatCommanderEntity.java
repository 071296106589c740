/*
 * A gun-armed squad mob that shoots weapons from the tacz gun mod, reached entirely through
 * reflection, and wears armor items read by reflection from another mod's item class. On spawn,
 * m_6518_ tries to pick a gun and equip armor, and a natural-spawn leader also places two
 * SwatSoldierEntity followers beside itself. Each server tick, m_8119_ counts down reloads,
 * retries any missing gun or armor, drops targets beyond 34 blocks and syncs the aiming flag. The
 * ranged goal drives m_6504_, which paces shots and spawns a tacz bullet, or deals direct damage
 * if that fails. Gun stats written by giveRandomGun are the state m_6504_, spawnTaczBullet and the
 * sound senders all read.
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

public class SwatCommanderEntity extends PathfinderMob implements RangedAttackMob {

    /**
     * Synced aiming flag. m_8119_ writes it on the server to match whether a target is held, and
     * isAiming reads it on either side.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_AIMING =
            SynchedEntityData.m_135353_(SwatCommanderEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Both ids stay null until giveRandomGun succeeds. sendGunSound returns early while
     * currentGunId is null, and spawnTaczBullet substitutes tacz:empty for either id.
     */
    private ResourceLocation currentGunId = null;
    private ResourceLocation currentAmmoId = null;
    /**
     * Starts as an empty stack; the fire and reload messages send it, and the rarest death drop
     * copies it.
     */
    private ItemStack currentGunStack = ItemStack.f_41583_;
    /**
     * Defaults used until a gun is assigned; afterwards both come from the gun's ammo amount, at
     * least 1.
     */
    private int maxAmmo = 30;
    private int currentAmmo = 30;
    /**
     * Minimum wall-clock gap between shots, from 60000 / rpm with a 50 ms floor: 600 rpm gives 100
     * ms, and 1500 rpm gives 40, raised to 50.
     */
    private long shotIntervalMs = 100L;
    private long lastShotMs = 0L;
    /**
     * Shots left in the current burst, and the System.currentTimeMillis moment before which a new
     * burst may not start.
     */
    private int burstShotsRemaining = 0;
    private long burstPauseUntilMs = 0L;
    private float bulletDamage = 6.0F;
    /**
     * giveRandomGun never overwrites bulletSpeed, so every bullet is launched at 20 whatever gun
     * is held; the other bullet stats come from the gun.
     */
    private float bulletSpeed = 20.0F;
    private float bulletGravity = 0.03F;
    private float bulletFriction = 0.01F;
    private int bulletLifeTicks = 200;
    private boolean isReloading = false;
    /**
     * Counted down once per server tick in m_8119_; the magazine refills when it reaches zero.
     */
    private int reloadCountdown = 0;
    private int reloadDurationTicks = 60;
    /**
     * Set for scar, m4a1, hk416 and vector guns, making reload sounds use the ump45 id instead of
     * the gun's own.
     */
    private boolean useReloadSoundFallback = false;
    /**
     * Both flags stay false until assignment succeeds, and m_8119_ keeps retrying while they are
     * false.
     */
    private boolean gunAssigned = false;
    private boolean armorAssigned = false;
    /**
     * Last living entity that hurt this mob; it is retaken as target when the current target is
     * cleared, and forgotten once dead or farther than 34 blocks.
     */
    private LivingEntity grudgeTarget = null;
    private boolean isGroupLeader = false;
    /**
     * When non-null at spawn, a FollowLeaderGoal is added for this UUID and side, and the mob
     * cannot become a leader.
     */
    private UUID leaderUUID = null;
    private boolean isFollowerRight = false;

    public SwatCommanderEntity(EntityType<? extends SwatCommanderEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_AIMING, false);
    }

    public boolean isAiming() {
        return this.f_19804_.m_135370_(DATA_IS_AIMING);
    }

    @Override public boolean m_6573_(Player player) { return false; }

    /**
     * Starts from the base monster attribute set and overrides four of its values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 35.0D)
                .m_22268_(Attributes.f_22279_, 0.192D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22284_, 6.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        // Attack interval 1 lets the goal request a shot on nearly every tick within 20 blocks;
        // actual pacing comes from shotIntervalMs, bursts and reloads inside m_6504_.
        this.f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0D, 1, 20.0F));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        // Retaliation at priority 1 outranks the priority-2 hostile scans, so an attacker is
        // preferred over the nearest listed mob.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // The config value is read only when this method runs, so changing it later does not alter
        // an already built goal set.
        if (MilitaryBaseConfig.ATTACK_PLAYERS_UNPROVOKED.get()) {
            this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
        }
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

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType spawnType, @Nullable SpawnGroupData groupData, @Nullable CompoundTag dataTag) {
        SpawnGroupData result = super.m_6518_(level, difficulty, spawnType, groupData, dataTag);
        // Only natural and chunk-generation spawns without a leader UUID become leaders, and only
        // leaders spawn followers, so followers, which are finalized as TRIGGERED, never start
        // squads.
        boolean naturalSpawn = spawnType == MobSpawnType.NATURAL || spawnType == MobSpawnType.CHUNK_GENERATION;
        if (naturalSpawn && leaderUUID == null) isGroupLeader = true;
        if (spawnType == MobSpawnType.SPAWN_EGG) this.m_21530_();
        // Up to five attempts, stopping at the first success; if all fail, m_8119_ keeps retrying.
        for (int attempt = 0; attempt < 5 && !gunAssigned; attempt++) giveRandomGun();
        equipArmor();
        if (isGroupLeader) spawnFollowers(level);
        // Priority 3 sits between the ranged attack and wandering, so following gives way to
        // shooting but overrides strolling.
        if (leaderUUID != null) this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, leaderUUID, isFollowerRight));
        return result;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        Entity indirect = source.m_7639_();
        // Friendly fire is refused outright: damage whose source entity is any soldier or
        // commander returns false before super handles it.
        if (indirect instanceof SwatSoldierEntity || indirect instanceof SwatCommanderEntity) return false;
        Entity direct = source.m_7640_();
        // Checked only when the direct entity differs from the source entity, which catches
        // projectiles whose owner, not the source, marks them as squad fire.
        if (direct != indirect && direct instanceof Projectile proj) {
            Entity owner = proj.m_19749_();
            if (owner instanceof SwatSoldierEntity || owner instanceof SwatCommanderEntity) return false;
        }
        boolean wasHurt = super.m_6469_(source, amount);
        // Retaliation runs only on the server and only when the hit landed. The target is taken
        // only if none is held, but the grudge is always replaced and nearby squad members are
        // always alerted.
        if (wasHurt && !this.m_9236_().f_46443_) {
            Entity attacker = source.m_7639_();
            if (attacker instanceof LivingEntity living && living != this) {
                if (this.m_5448_() == null) this.m_6710_(living);
                grudgeTarget = living;
                alertNearby(living);
            }
        }
        return wasHurt;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // One roll picks the outcome: below 0.05 drops a copy of the gun plus ammo, 0.05 up to
        // 0.20 drops one armor piece plus ammo, and anything higher drops nothing extra.
        float roll = this.f_19796_.m_188501_();
        if (roll >= 0.20F) return;
        // Ammo count is 10 plus a value from 0 to 15, so 10 to 25 rounds.
        ItemStack ammo = buildAmmoStack(10 + this.f_19796_.m_188503_(16));
        if (roll < 0.05F) {
            if (!currentGunStack.m_41619_()) this.m_19983_(currentGunStack.m_41777_());
            if (!ammo.m_41619_()) this.m_19983_(ammo);
        } else {
            ItemStack armorDrop = randomArmorDrop();
            if (!armorDrop.m_41619_()) this.m_19983_(armorDrop);
            if (!ammo.m_41619_()) this.m_19983_(ammo);
        }
    }

    /**
     * Picks one of two ammo ids with equal odds and builds the stack through the tacz
     * AmmoItemBuilder. Any reflective failure returns an empty stack, which the drop code skips.
     */
    private ItemStack buildAmmoStack(int count) {
        ResourceLocation[] ids = {
                new ResourceLocation("tacz", "556x45"),
                new ResourceLocation("tacz", "45acp")
        };
        ResourceLocation chosen = ids[this.f_19796_.m_188503_(ids.length)];
        try {
            Class<?> bldCls = Class.forName("com.tacz.guns.api.item.builder.AmmoItemBuilder");
            Object builder = bldCls.getMethod("create").invoke(null);
            bldCls.getMethod("setId", ResourceLocation.class).invoke(builder, chosen);
            bldCls.getMethod("setCount", int.class).invoke(builder, count);
            return (ItemStack) bldCls.getMethod("build").invoke(builder);
        } catch (Exception ignored) { return ItemStack.f_41583_; }
    }

    /**
     * Picks one of four armor slots and returns nothing if it is empty, without trying another
     * slot. A damageable copy gets a random value from 1 to one less than its m_41776_ value: with
     * 100, the value lands in 1..99.
     */
    private ItemStack randomArmorDrop() {
        EquipmentSlot[] slots = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
        EquipmentSlot slot = slots[this.f_19796_.m_188503_(slots.length)];
        ItemStack orig = this.m_6844_(slot);
        if (orig.m_41619_()) return ItemStack.f_41583_;
        ItemStack drop = orig.m_41777_();
        if (drop.m_41763_() && drop.m_41776_() > 1)
            drop.m_41721_(1 + this.f_19796_.m_188503_(drop.m_41776_() - 1));
        return drop;
    }

    /**
     * Alerts squad members within this mob's bounding box expanded by 16. Only members without a
     * target get the attacker, so ones already fighting keep their targets.
     */
    private void alertNearby(LivingEntity attacker) {
        for (SwatCommanderEntity c : this.m_9236_().m_45976_(SwatCommanderEntity.class, this.m_20191_().m_82400_(16.0D)))
            if (c != this && c.m_5448_() == null) c.m_6710_(attacker);
        for (SwatSoldierEntity s : this.m_9236_().m_45976_(SwatSoldierEntity.class, this.m_20191_().m_82400_(16.0D)))
            if (s.m_5448_() == null) s.m_6710_(attacker);
    }

    @Override
    public void m_6043_() {
        // Mobs flagged by m_21532_ are never removed here.
        if (this.m_21532_()) return;
        // A range of -1 searches with no distance limit; the mob is then removed if no player
        // exists or the nearest one is more than 100 blocks away.
        Player nearest = this.m_9236_().m_45930_(this, -1.0D);
        if (nearest == null || nearest.m_20270_(this) > 100.0D) this.m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && isReloading) {
            // Pre-decrement means a 60-tick reload refills the magazine on the 60th tick after
            // startReload.
            if (--reloadCountdown <= 0) { currentAmmo = maxAmmo; isReloading = false; }
        }
        // Every 200 ticks of age, a live mob passes 1.0F to m_5634_.
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 200 == 0 && this.m_6084_()) this.m_5634_(1.0F);
        if (!this.m_9236_().f_46443_) {
            // Retries every tick for the first 100 ticks of age and then every 10th tick, until a
            // gun is found.
            if (!gunAssigned && (this.f_19797_ <= 100 || this.f_19797_ % 10 == 0)) {
                giveRandomGun();
                // An equipment packet is pushed as soon as a late assignment succeeds.
                if (gunAssigned) forceEquipmentSync();
            }
        }
        if (!this.m_9236_().f_46443_) {
            // Runs every tick while no chest item has been found, so the found pieces are rebuilt
            // each time until it succeeds.
            if (!armorAssigned) {
                equipArmor();
                if (armorAssigned) forceEquipmentSync();
            }
        }
        if (!this.m_9236_().f_46443_) {
            LivingEntity target = this.m_5448_();
            // Targets beyond 34 blocks are dropped before the grudge check, so a distant grudge
            // target is not reacquired either.
            if (target != null && this.m_20270_(target) > 34.0D) this.m_6710_(null);
            if (this.m_5448_() == null && grudgeTarget != null) {
                if (grudgeTarget.m_6084_() && this.m_20270_(grudgeTarget) <= 34.0D)
                    this.m_6710_(grudgeTarget);
                else grudgeTarget = null;
            }
            boolean shouldAim = this.m_5448_() != null;
            // The synced value is written only when it changes.
            if (this.f_19804_.m_135370_(DATA_IS_AIMING) != shouldAim) this.f_19804_.m_135381_(DATA_IS_AIMING, shouldAim);
        }
    }

    /**
     * Matched as substrings of the lowercased id path, so a path such as hk416_a5 also qualifies.
     */
    private static final List<String> ALLOWED_GUN_KEYWORDS = Arrays.asList(
        "scar_l", "scarl", "m4a1", "hk416", "ump45", "ump_45", "vector");

    private static boolean isAllowedGun(ResourceLocation id) {
        String path = id.m_135815_().toLowerCase();
        for (String kw : ALLOWED_GUN_KEYWORDS) if (path.contains(kw)) return true;
        return false;
    }

    /**
     * Choice falls through three tiers: allowlisted ids, then guns whose type is rifle or smg,
     * then any gun. Stats are read and converted, seconds times 20 into ticks and rpm into
     * milliseconds. Example: 30 rounds, 750 rpm and a 2.5 s empty reload give maxAmmo 30, an 80 ms
     * interval and a 50-tick reload. Fields are written only after every reflective call succeeds,
     * so a failure leaves the old state and gunAssigned false.
     */
    private void giveRandomGun() {
        try {
            Class<?> api = Class.forName("com.tacz.guns.api.TimelessAPI");
            Set<Map.Entry> entries = (Set<Map.Entry>) api.getMethod("getAllCommonGunIndex").invoke(null);
            List<Map.Entry> valid = new ArrayList<>();
            for (Map.Entry e : entries) if (isAllowedGun((ResourceLocation) e.getKey())) valid.add(e);
            if (valid.isEmpty()) for (Map.Entry e : entries) {
                String type = (String) e.getValue().getClass().getMethod("getType").invoke(e.getValue());
                if ("rifle".equalsIgnoreCase(type) || "smg".equalsIgnoreCase(type)) valid.add(e);
            }
            if (valid.isEmpty()) valid.addAll(entries);
            if (valid.isEmpty()) return;
            Map.Entry chosen = valid.get(this.f_19796_.m_188503_(valid.size()));
            ResourceLocation gunId = (ResourceLocation) chosen.getKey();
            Object idx = chosen.getValue();
            Object gunData = idx.getClass().getMethod("getGunData").invoke(idx);
            Class<?> gdCls = gunData.getClass();
            int ammoAmount = (int) gdCls.getMethod("getAmmoAmount").invoke(gunData);
            int rpm = (int) gdCls.getMethod("getRoundsPerMinute").invoke(gunData);
            ResourceLocation ammoId = (ResourceLocation) gdCls.getMethod("getAmmoId").invoke(gunData);
            Object reloadData = gdCls.getMethod("getReloadData").invoke(gunData);
            Object feed = reloadData.getClass().getMethod("getFeed").invoke(reloadData);
            float emptySecs = (float) feed.getClass().getMethod("getEmptyTime").invoke(feed);
            Object bulletData = gdCls.getMethod("getBulletData").invoke(gunData);
            Class<?> bdCls = bulletData.getClass();
            float dmg = (float) bdCls.getMethod("getDamageAmount").invoke(bulletData);
            float lifeSec = (float) bdCls.getMethod("getLifeSecond").invoke(bulletData);
            float grav = (float) bdCls.getMethod("getGravity").invoke(bulletData);
            float fric = (float) bdCls.getMethod("getFriction").invoke(bulletData);
            Class<?> bldCls = Class.forName("com.tacz.guns.api.item.builder.GunItemBuilder");
            Object builder = bldCls.getMethod("create").invoke(null);
            builder.getClass().getMethod("setId", ResourceLocation.class).invoke(builder, gunId);
            builder.getClass().getMethod("setAmmoCount", int.class).invoke(builder, ammoAmount);
            // Roughly one gun in four gets attachments, added to the builder before build.
            if (this.f_19796_.m_188501_() < 0.25F) applyRandomAttachments(builder, bldCls, gunId);
            ItemStack gunStack = (ItemStack) builder.getClass().getMethod("build").invoke(builder);
            currentGunId = gunId;
            currentAmmoId = ammoId != null ? ammoId : new ResourceLocation("tacz", "empty");
            maxAmmo = Math.max(1, ammoAmount);
            currentAmmo = maxAmmo;
            shotIntervalMs = Math.max(50L, 60000L / Math.max(1, rpm));
            bulletDamage = Math.max(1.0F, dmg);
            bulletLifeTicks = Math.max(20, (int)(lifeSec * 20.0F));
            bulletGravity = Math.max(0.0F, grav);
            bulletFriction = Math.max(0.001F, fric);
            reloadDurationTicks = Math.max(20, (int)(emptySecs * 20.0F));
            currentGunStack = gunStack;
            this.m_8061_(EquipmentSlot.MAINHAND, gunStack);
            String gPath = gunId.m_135815_().toLowerCase();
            // Mirrors part of the allowlist but excludes ump45, whose own id is the reload-sound
            // fallback.
            useReloadSoundFallback = gPath.contains("scar_l") || gPath.contains("scarl")
                                     || gPath.contains("m4a1") || gPath.contains("hk416") || gPath.contains("vector");
            gunAssigned = true;
        } catch (Exception ignored) {}
    }

    /**
     * Checks run in order: fire interval, reload in progress, then empty magazine. An empty
     * magazine starts a reload without firing. A new burst of 4 to 7 shots starts only after the
     * 900 ms pause set when the previous burst ended.
     */
    @Override
    public void m_6504_(LivingEntity target, float power) {
        long now = System.currentTimeMillis();
        if (now - lastShotMs < shotIntervalMs) return;
        if (isReloading) return;
        if (currentAmmo <= 0) { startReload(); return; }
        if (this.m_9236_() instanceof ServerLevel sl) {
            if (burstShotsRemaining <= 0) {
                if (now < burstPauseUntilMs) return;
                burstShotsRemaining = 4 + this.f_19796_.m_188503_(4);
            }
            lastShotMs = now;
            currentAmmo--;
            float yawRad = (float) Math.toRadians(this.m_146908_());
            // Muzzle point is 1.2 above the feet and offset sideways and forward by the body yaw;
            // at yaw 0 it sits 0.28 toward -x and 0.35 toward +z.
            Vec3 gunPos = new Vec3(
                    this.m_20185_() - Math.cos(yawRad) * 0.28 - Math.sin(yawRad) * 0.35,
                    this.m_20186_() + 1.2,
                    this.m_20189_() - Math.sin(yawRad) * 0.28 + Math.cos(yawRad) * 0.35);
            // Aims at 0.6 of the target's m_20206_ above its base y.
            Vec3 toTarget = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6, target.m_20189_())
                    .m_82546_(gunPos);
            // A miss only widens spread from 0.02 to 0.15; a spawned bullet may still hit by
            // chance. For example, at 20 blocks the miss chance is 0.25.
            boolean willMiss = this.f_19796_.m_188501_() < missChanceForDist(toTarget.m_82553_());
            Vec3 dir = applySpread(toTarget.m_82541_(), willMiss ? 0.15F : 0.02F);
            sendMuzzleFlash(sl);
            sendGunSound(sl, "shoot_3p");
            // Direct damage is a fallback used only when no bullet could be spawned and the shot
            // was not a miss, so a hit is never counted twice.
            if (!spawnTaczBullet(dir, gunPos, sl) && !willMiss)
                target.m_6469_(this.m_269291_().m_269333_(this), bulletDamage);
            // Reload starts right after the last round, so the next call finds isReloading set
            // instead of an empty magazine.
            if (currentAmmo <= 0) startReload();
            burstShotsRemaining--;
            if (burstShotsRemaining <= 0) burstPauseUntilMs = now + 900L;
        }
    }

    /**
     * Creates a tacz kinetic bullet and fills its private fields by name before adding it to the
     * level, so it starts with this gun's stats. Returns true only when the bullet was added; any
     * failure returns false and m_6504_ falls back to direct damage.
     */
    private boolean spawnTaczBullet(Vec3 dir, Vec3 spawnPos, ServerLevel sl) {
        try {
            Class<?> bulletCls = Class.forName("com.tacz.guns.entity.EntityKineticBullet");
            EntityType bType = (EntityType) bulletCls.getField("TYPE").get(null);
            Entity bullet = bType.m_20615_(sl);
            if (bullet == null) return false;
            bullet.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            if (bullet instanceof Projectile p) p.m_5602_(this);
            bullet.m_20256_(dir.m_82490_(bulletSpeed));
            // Pitch is minus atan2 of y over the horizontal length and yaw is atan2(x, z); a
            // direction of (0, 0, 1) gives pitch 0 and yaw 0.
            double hd = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
            bullet.m_146926_((float) Math.toDegrees(-Math.atan2(dir.f_82480_, hd)));
            bullet.m_146922_((float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_)));
            ResourceLocation safeGun = currentGunId  != null ? currentGunId  : new ResourceLocation("tacz", "empty");
            ResourceLocation safeAmmo = currentAmmoId != null ? currentAmmoId : new ResourceLocation("tacz", "empty");
            setField(bulletCls, bullet, "gunId",          safeGun);
            setField(bulletCls, bullet, "gunDisplayId",     new ResourceLocation("tacz", "default"));
            setField(bulletCls, bullet, "ammoId",           safeAmmo);
            setField(bulletCls, bullet, "startPos",         spawnPos);
            setField(bulletCls, bullet, "isTracerAmmo",     true);
            setField(bulletCls, bullet, "life",             bulletLifeTicks);
            setField(bulletCls, bullet, "speed",            bulletSpeed);
            setField(bulletCls, bullet, "gravity",          bulletGravity);
            setField(bulletCls, bullet, "friction",         bulletFriction);
            setField(bulletCls, bullet, "pierce",           1);
            setField(bulletCls, bullet, "damageModifier",   1.0F);
            Class<?> pairCls = Class.forName("com.tacz.guns.resource.pojo.data.gun.ExtraDamage$DistanceDamagePair");
            Constructor<?> pairCtor = pairCls.getDeclaredConstructor(float.class, float.class);
            pairCtor.setAccessible(true);
            LinkedList<Object> dmgList = new LinkedList<>();
            // A single pair at distance 0 carrying bulletDamage.
            dmgList.add(pairCtor.newInstance(0.0F, bulletDamage));
            setField(bulletCls, bullet, "damageAmount",   dmgList);
            setField(bulletCls, bullet, "distanceAmount",   200.0F);
            // Failure here is caught on its own, so a missing tacztweaks$gunStack field does not
            // stop the bullet from spawning.
            try {
                Field gsf = bulletCls.getDeclaredField("tacztweaks$gunStack");
                gsf.setAccessible(true);
                gsf.set(bullet, this.m_21205_());
            } catch (Throwable ignored) {}
            sl.m_7967_(bullet);
            return true;
        } catch (Exception ignored) { return false; }
    }

    /**
     * Always tries a random one of three scopes, and adds the tactical stock only for m4a1, hk416
     * and vector paths. A failure partway can leave the scope but no stock, or neither.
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
            bldCls.getMethod("putAttachment", atTypeCls, ResourceLocation.class)
               .invoke(builder, scopeType, scopes[this.f_19796_.m_188503_(scopes.length)]);
            String path = gunId.m_135815_().toLowerCase();
            if (path.contains("m4a1") || path.contains("hk416") || path.contains("vector"))
                bldCls.getMethod("putAttachment", atTypeCls, ResourceLocation.class)
                   .invoke(builder, stockType, new ResourceLocation("tacz", "oem_stock_tactical"));
        } catch (Exception ignored) {}
    }

    private void startReload() {
        // Repeated calls during a reload do nothing, so the countdown is not restarted.
        if (isReloading) return;
        isReloading = true;
        reloadCountdown = reloadDurationTicks;
        if (this.m_9236_() instanceof ServerLevel sl) {
            sendReloadSound(sl);
            try {
                // Reload message and sound go to clients tracking this entity; failures are
                // ignored, and the reload itself still runs through m_8119_.
                Class<?> msgCls = Class.forName("com.tacz.guns.network.message.event.ServerMessageGunReload");
                Object msg = msgCls.getConstructor(int.class, ItemStack.class)
                             .newInstance(this.m_19879_(), currentGunStack);
                Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
                netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class).invoke(null, msg, this);
            } catch (Exception ignored) {}
        }
    }

    private void sendGunSound(ServerLevel sl, String soundName) {
        if (currentGunId == null) return;
        try {
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
            Constructor<?> ctor = msgCls.getConstructor(int.class, ResourceLocation.class, String.class, float.class, float.class, int.class);
            Object msg = ctor.newInstance(this.m_19879_(), currentGunId, soundName, 1.0F, 1.0F, 64);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class).invoke(null, msg, this);
        } catch (Exception ignored) {}
    }

    private void sendReloadSound(ServerLevel sl) {
        // The fallback id is used even before a gun is assigned, so this sound is skipped only
        // when no fallback applies and no gun is held.
        ResourceLocation soundGunId = useReloadSoundFallback ? new ResourceLocation("tacz", "ump45") : currentGunId;
        if (soundGunId == null) return;
        try {
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
            Constructor<?> ctor = msgCls.getConstructor(int.class, ResourceLocation.class, String.class, float.class, float.class, int.class);
            Object msg = ctor.newInstance(this.m_19879_(), soundGunId, "reload_empty", 1.0F, 1.0F, 64);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class).invoke(null, msg, this);
        } catch (Exception ignored) {}
    }

    private void sendMuzzleFlash(ServerLevel sl) {
        try {
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.event.ServerMessageGunFire");
            Object msg = msgCls.getConstructor(int.class, ItemStack.class).newInstance(this.m_19879_(), currentGunStack);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class).invoke(null, msg, this);
        } catch (Exception ignored) {}
    }

    /**
     * Step table on distance from the muzzle to the aim point: up to 14 gives 0.10, up to 18 gives
     * 0.20, up to 22 gives 0.25, and beyond that 0.35; for example 16.5 gives 0.20.
     */
    private static float missChanceForDist(double dist) { return dist <= 14 ? 0.10F : dist <= 18 ? 0.20F : dist <= 22 ? 0.25F : 0.35F; }

    /**
     * Each axis is shifted by a uniform value in [-spread, spread] and then renormalized. For
     * spread = 0.15, a miss can shift each axis by up to 0.15 before normalizing.
     */
    private Vec3 applySpread(Vec3 dir, float spread) {
        // Zero or negative spread returns the direction unchanged.
        if (spread <= 0.0F) return dir;
        return dir.m_82520_((this.f_19796_.m_188501_()-0.5F)*2*spread, (this.f_19796_.m_188501_()-0.5F)*2*spread, (this.f_19796_.m_188501_()-0.5F)*2*spread).m_82541_();
    }

    /**
     * Only fields declared directly on cls are found. A missing field throws, and spawnTaczBullet
     * then returns false, which falls back to direct damage.
     */
    private static void setField(Class<?> cls, Object obj, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name); f.setAccessible(true); f.set(obj, value);
    }

    /**
     * Sends one packet listing every non-empty slot to clients; nothing is sent when all slots are
     * empty.
     */
    private void forceEquipmentSync() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            List<Pair<EquipmentSlot, ItemStack>> slots = new ArrayList<>();
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = this.m_6844_(slot);
                if (!stack.m_41619_()) slots.add(Pair.of(slot, stack));
            }
            if (!slots.isEmpty())
                sl.m_7726_().m_8445_(this, new ClientboundSetEquipmentPacket(this.m_19879_(), slots));
        }
    }

    /**
     * Each of the four pieces is set only if its item is found. armorAssigned depends only on the
     * chest piece, so missing beret, leggings or boots never cause retries. The m_21409_ value for
     * the four armor slots and the main hand is set to 0 on every run.
     */
    private void equipArmor() {
        Item beret    = getArsenalItem("UN_MILITARY_BERET");
        Item chest    = getArsenalItem("SWAT_ARMOR_CHESTPLATE");
        Item leggings = getArsenalItem("SWAT_ARMOR_LEGGINGS");
        Item boots    = getArsenalItem("SWAT_ARMOR_BOOTS");
        if (beret    != null) this.m_8061_(EquipmentSlot.HEAD,  new ItemStack(beret));
        if (chest    != null) this.m_8061_(EquipmentSlot.CHEST, new ItemStack(chest));
        if (leggings != null) this.m_8061_(EquipmentSlot.LEGS,  new ItemStack(leggings));
        if (boots    != null) this.m_8061_(EquipmentSlot.FEET,  new ItemStack(boots));
        this.m_21409_(EquipmentSlot.HEAD,     0.0F);
        this.m_21409_(EquipmentSlot.CHEST,    0.0F);
        this.m_21409_(EquipmentSlot.LEGS,     0.0F);
        this.m_21409_(EquipmentSlot.FEET,     0.0F);
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        if (chest != null) armorAssigned = true;
    }

    /**
     * Reads a static field by name from the arsenal mod's item class and calls get on the object
     * it holds. Any failure, including a missing class or field, returns null.
     */
    private static Item getArsenalItem(String fieldName) {
        try {
            Class<?> modItems = Class.forName("net.marblednull.marbledsarsenal.init.ModItems");
            Field f = modItems.getDeclaredField(fieldName);
            f.setAccessible(true);
            Object registryObject = f.get(null);
            return (Item) registryObject.getClass().getMethod("get").invoke(registryObject);
        } catch (Exception e) { return null; }
    }

    private void setArmorSlot(EquipmentSlot slot, ResourceLocation itemId) {
        // An id the registry does not resolve to a non-null item leaves the slot unchanged.
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item != null) this.m_8061_(slot, new ItemStack(item));
    }

    /**
     * Spawns two followers, the first on the right and the second on the left, 2.5 blocks from the
     * leader along the cosine and sine of its yaw. At yaw 0 the right follower lands at x + 2.5
     * and the left at x - 2.5. Each is tied to this leader's UUID, finalized as TRIGGERED with no
     * group data and added to the level. A null entity is skipped.
     */
    private void spawnFollowers(ServerLevelAccessor sl) {
        for (int i = 0; i < 2; i++) {
            boolean right = (i == 0);
            SwatSoldierEntity follower = ModEntities.SWAT_SOLDIER.get().m_20615_(sl.m_6018_());
            if (follower == null) continue;
            follower.initAsFollower(this.m_20148_(), right);
            double yawRad = Math.toRadians(this.m_146908_());
            double side = right ? 1.0D : -1.0D;
            follower.m_7678_(
                this.m_20185_() + side * Math.cos(yawRad) * 2.5,
                this.m_20186_(),
                this.m_20189_() + side * Math.sin(yawRad) * 2.5,
                this.m_146908_(), 0.0F);
            follower.m_6518_(sl, sl.m_6436_(follower.m_20183_()),
                    MobSpawnType.TRIGGERED, null, null);
            sl.m_7967_(follower);
        }
    }

    public static boolean checkSpawnRules(
            EntityType<? extends SwatCommanderEntity> type, LevelAccessor level,
            MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Never spawns on peaceful. Otherwise it refuses when another commander is inside a box
        // reaching the configured squad distance horizontally and 64 blocks up and down. With a
        // distance of 100, that box is 200 by 128 by 200.
        if (level.m_46791_() == Difficulty.PEACEFUL) return false;
        int r = MilitaryBaseConfig.squadMinDistance();
        AABB box = new AABB(pos.m_123341_()-r, pos.m_123342_()-64, pos.m_123343_()-r, pos.m_123341_()+r, pos.m_123342_()+64, pos.m_123343_()+r);
        return level.m_45976_(SwatCommanderEntity.class, box).isEmpty();
    }
}
