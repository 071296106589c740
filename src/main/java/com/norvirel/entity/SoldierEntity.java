/*
 * A mob that hunts monsters, and players when configured to, spawns in small squads, takes a
 * random gun and an armor set from companion mods at runtime through reflection, and fires real
 * bullet entities in bursts. m_6518_ picks a leader, hands out gear and creates two followers,
 * while m_8119_ retries missing gear, finishes reloads, drops far targets, restores grudges and
 * syncs the aiming flag. giveRandomGun copies the gun's statistics into fields that the shooting
 * method, spawnTaczBullet and the reload and sound helpers all read, so those values keep their
 * defaults until a gun is assigned. Each reflective block catches its own exceptions, so an absent
 * or changed companion mod leads to a fallback instead of a crash.
 */
package com.norvirel.entity;

import com.norvirel.MilitaryBaseConfig;
import com.mojang.datafixers.util.Pair;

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
 * Damage caused by another SoldierEntity or a DesertCommanderEntity is rejected in m_6469_, and
 * alertNearby recruits both kinds, so the two classes behave as one side.
 */
public class SoldierEntity extends PathfinderMob implements RangedAttackMob {

  // ── Синхронизированные данные ─────────────────────────────────────────────
  private static final EntityDataAccessor<Boolean> DATA_IS_AIMING =
          SynchedEntityData.m_135353_(SoldierEntity.class, EntityDataSerializers.f_135035_);

  // ── TACZ: оружие ─────────────────────────────────────────────────────────
  private ResourceLocation currentGunId   = null;
  /**
   * Null until a gun is assigned; giveRandomGun substitutes tacz:empty when the gun data gives no
   * ammo id, and spawnTaczBullet does the same for a null value.
   */
  private ResourceLocation currentAmmoId  = null;
  /**
   * Stays empty while no gun is assigned, so the death drop skips the gun; the drop, the reload
   * message and the fire message all read this cached stack rather than the hand contents.
   */
  private ItemStack        currentGunStack = ItemStack.f_41583_;

  // ── Стрельба ─────────────────────────────────────────────────────────────
  private int     maxAmmo             = 30;
  /**
   * giveRandomGun sets the magazine size and the remaining rounds to the gun's ammo amount with a
   * floor of 1, and a finished reload refills currentAmmo to maxAmmo.
   */
  private int     currentAmmo         = 30;
  /**
   * Minimum wall-clock gap between shots in milliseconds, derived from rounds per minute: 600 rpm
   * gives 60000/600 = 100 ms, and anything above 1200 rpm is clamped to 50 ms.
   */
  private long    shotIntervalMs      = 100;
  /**
   * System.currentTimeMillis value of the last shot; the initial zero lets the first shot fire at
   * once.
   */
  private long    lastShotMs          = 0L;
  /**
   * Counts down within a burst; when it reaches zero the shooting method records a 900 ms pause in
   * burstPauseUntilMs before a new burst may start.
   */
  private int     burstShotsRemaining = 0;
  private long    burstPauseUntilMs   = 0L;

  // ── Снаряд ────────────────────────────────────────────────────────────────
  private float bulletDamage   = 6f;
  /**
   * giveRandomGun reads no speed from the gun data, so this default always applies; it scales the
   * unit direction into velocity and is also written into the bullet's speed field.
   */
  private float bulletSpeed    = 20f;
  private float bulletGravity  = 0.03f;
  private float bulletFriction = 0.01f;
  /**
   * Gun life in seconds times 20 with a floor of 20, so a 10 s life becomes 200 ticks.
   */
  private int   bulletLifeTicks = 200;

  // ── Перезарядка ───────────────────────────────────────────────────────────
  private boolean isReloading         = false;
  /**
   * Decremented once per m_8119_ call while isReloading is set and f_46443_ is false; the magazine
   * refills when it reaches zero.
   */
  private int     reloadCountdown     = 0;
  /**
   * Empty-reload time in seconds times 20 with a floor of 20: 2.5 s gives 50 ticks and 0.5 s is
   * raised to 20.
   */
  private int     reloadDurationTicks = 60;
  /**
   * Set for scar_l, scarl, m4a1, hk416 and vector guns, and makes sendReloadSound play the
   * tacz:ump45 reload sound instead of the gun's own.
   */
  private boolean useReloadSoundFallback = false;

  // ── Флаги ─────────────────────────────────────────────────────────────────
  private boolean gunAssigned   = false;
  /**
   * While either flag is false, m_8119_ keeps retrying giveRandomGun or equipArmor and calls
   * forceEquipmentSync on the call that succeeds.
   */
  private boolean armorAssigned = false;

  // ── Месть и наведение ─────────────────────────────────────────────────────
  private LivingEntity grudgeTarget = null;

  /**
   * Set only in m_6518_, for natural or chunk-generation spawns that have no leader, and m_7380_
   * does not save it, so it decides only whether followers are created at spawn time.
   */
  private boolean isGroupLeader		= false;
  /**
   * A non-null value marks a follower; m_7380_ saves it, and m_6518_ and m_7378_ attach a
   * FollowLeaderGoal when they find it.
   */
  private UUID    leaderUUID        = null;
  /**
   * Used by the side-based FollowLeaderGoal constructor; spawnFollowers sets it true for the first
   * follower and false for the second.
   */
  private boolean isFollowerRight	= false;
  /**
   * Slot for the slot-based FollowLeaderGoal; -1 means no slot, and m_7378_ then rebuilds the goal
   * from the side flag instead.
   */
  private int  followerSlot = -1;

  /**
   * Only stores the leader and the side and adds no goal; the follow goal is registered once
   * m_6518_ or m_7378_ finds leaderUUID set.
   */
  public void initAsFollower(UUID leaderUUID, boolean right) {
    this.leaderUUID     = leaderUUID;
    this.isFollowerRight = right;
  }

  public UUID getLeaderUUID() {
    return this.leaderUUID;
  }

  /**
   * Binds an unattached soldier to a leader and a slot and registers a slot-based FollowLeaderGoal
   * at priority 3 at once. It returns false and changes nothing when a leader is already set, so a
   * second call cannot add a second follow goal.
   */
  public boolean assignLeader(UUID newLeaderUUID, int slot) {
    if (this.leaderUUID != null) return false; // уже привязан
    this.leaderUUID     = newLeaderUUID;
    this.followerSlot   = slot;
    this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, newLeaderUUID, slot));
    return true;
  }

  // ── Конструктор ───────────────────────────────────────────────────────────
  public SoldierEntity(EntityType<? extends SoldierEntity> type, Level level) {
    super(type, level);
  }

  /**
   * Registers the aiming flag with a default of false next to the superclass entries; isAiming
   * reads it and m_8119_ writes it through the same accessor.
   */
  @Override
  protected void m_8097_() {
    super.m_8097_();
    this.f_19804_.m_135372_(DATA_IS_AIMING, false);
  }

  /**
   * Reflects whether the soldier had a target the last time m_8119_ updated the flag.
   */
  public boolean isAiming() {
    return this.f_19804_.m_135370_(DATA_IS_AIMING);
  }

  @Override
  public boolean m_6573_(Player player) {
    return false;
  }

  // ── Атрибуты ──────────────────────────────────────────────────────────────
  public static AttributeSupplier.Builder createAttributes() {
    // Starts from the Monster base attribute set and overrides four attributes with fixed values.
    return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 30.0D)
            .m_22268_(Attributes.f_22279_, 0.192D)
            .m_22268_(Attributes.f_22277_, 40.0D)
            .m_22268_(Attributes.f_22284_, 6.0D);
  }

  // ── Goals ─────────────────────────────────────────────────────────────────
  @Override
  protected void m_8099_() {
    // Lower numbers run first, so floating outranks the ranged attack; FollowLeaderGoal is added
    // elsewhere at priority 3, between attacking and strolling.
    this.f_21345_.m_25352_(1, new FloatGoal(this));
    // The actual fire rate is further limited inside the attack method by shotIntervalMs, reloads
    // and burst pauses, which return early without shooting.
    this.f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0D, 1, 20.0F));
    this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
    this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
    this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

    // Retaliation sits at priority 1, ahead of all the type-based target goals below, which share
    // priority 2.
    this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));

    // The config value is read when this method runs, so a later change affects only soldiers
    // whose goals are registered afterwards.
    if (MilitaryBaseConfig.ATTACK_PLAYERS_UNPROVOKED.get()) {
      this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    // Зомби
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Zombie.class,         false));
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, ZombifiedPiglin.class, false));

    // Пауки
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Spider.class,         false));

    // Слаймы
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Slime.class,          false));

    // Скелеты
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Skeleton.class,       false));
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, WitherSkeleton.class, false));
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Stray.class,          false));

    // Разорители и пиллиджеры
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Ravager.class,        false));
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Pillager.class,       false));

    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Ghast.class,          false));

    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Creeper.class,        false));
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Witch.class,          false));
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Vindicator.class,     false));
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Vex.class,            false));
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Zoglin.class,         false));
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Phantom.class,        false));
	  this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, PiglinBrute.class,        false));
	  this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Piglin.class,        false));
  }

  // ── Спавн ─────────────────────────────────────────────────────────────────
  @Override
  public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                      MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                      @Nullable CompoundTag dataTag) {
    SpawnGroupData result = super.m_6518_(level, difficulty, spawnType, groupData, dataTag);

    // Only natural and chunk-generation spawns can produce a leader; followers arrive as TRIGGERED
    // and already carry a leaderUUID, so they never create followers of their own.
    boolean isNaturalSpawn = spawnType == MobSpawnType.NATURAL
            || spawnType == MobSpawnType.CHUNK_GENERATION;

    if (isNaturalSpawn && this.leaderUUID == null) {
      this.isGroupLeader = true;
    }

    if (spawnType == MobSpawnType.SPAWN_EGG) {
      this.m_21530_();
    }

    // Up to five attempts, because giveRandomGun swallows reflective failures; if all five fail,
    // m_8119_ keeps retrying later.
    for (int attempt = 0; attempt < 5 && !gunAssigned; attempt++) {
      giveRandomGun();
    }

    equipArmor();

    // Runs after the leader's own gear is set; each follower goes through this same method as
    // TRIGGERED.
    if (isGroupLeader) {
      spawnFollowers(level);
    }

    // Followers made by spawnFollowers reach this point with leaderUUID already set, so the
    // side-based follow goal is registered for them here.
    if (this.leaderUUID != null) {
      this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, this.leaderUUID, this.isFollowerRight));
    }

    return result;
  }
  // ── Месть и наведение ─────────────────────────────────────────────────────
  @Override
  public boolean m_6469_(DamageSource source, float amount) {
    // Friendly fire filter: a hit caused by another SoldierEntity or a DesertCommanderEntity is
    // rejected with false before any damage is applied.
    Entity attacker = source.m_7639_();
    if (attacker instanceof SoldierEntity ||
            attacker instanceof DesertCommanderEntity) {
      return false;
    }

    // The direct entity can be a projectile that differs from the causing entity, so the
    // projectile's owner is checked too; a bullet owned by an ally is rejected even when the
    // causing entity is different.
    Entity directEntity = source.m_7640_();
    if (directEntity != attacker && directEntity instanceof Projectile proj) {
      Entity owner = proj.m_19749_();
      if (owner instanceof SoldierEntity ||
              owner instanceof DesertCommanderEntity) {
        return false;
      }
    }

    boolean wasHurt = super.m_6469_(source, amount);

    // Retaliation runs only when damage actually landed and f_46443_ is false: an existing target
    // is kept, but the grudge always switches to the latest attacker and nearby allies are
    // alerted.
    if (wasHurt && !this.m_9236_().f_46443_) {
      Entity realAttacker = source.m_7639_();
      if (realAttacker instanceof LivingEntity living && living != this) {
        if (this.m_5448_() == null) {
          this.m_6710_(living);
        }
        this.grudgeTarget = living;
        this.alertNearby(living);
      }
    }

    return wasHurt;
  }

  // ── Дроп предметов ────────────────────────────────────────────────────────
  @Override
  protected void m_7472_(DamageSource source, int looting, boolean killedByPlayer) {
    // A single roll decides the extra loot: below 0.05 the gun copy and ammo drop, from 0.05 up to
    // 0.20 armor and ammo drop, otherwise nothing does; a roll of 0.12, for example, takes the
    // armor branch.
    super.m_7472_(source, looting, killedByPlayer);

    float roll = this.f_19796_.m_188501_();

    // 80% — без дополнительного дропа
    if (roll >= 0.20f) return;

    // Built before the branch so both branches share one stack; it is empty when the ammo builder
    // cannot be reached, and is then skipped.
    ItemStack ammo = buildAmmoStack(10 + this.f_19796_.m_188503_(16)); // 10–25 патронов

    if (roll < 0.05f) {
      // 5% — оружие + патроны
      if (!this.currentGunStack.m_41619_()) {
        // Drops a copy rather than the cached currentGunStack instance.
        this.m_19983_(this.currentGunStack.m_41777_());
      }
      if (!ammo.m_41619_()) {
        this.m_19983_(ammo);
      }
    } else {
      // 15% — броня (случайная) + патроны
      ItemStack armorDrop = randomArmorDrop();
      if (!armorDrop.m_41619_()) {
        this.m_19983_(armorDrop);
      }
      if (!ammo.m_41619_()) {
        this.m_19983_(ammo);
      }
    }
  }

  /** Создаёт стак патронов случайного типа из двух доступных. */
  private ItemStack buildAmmoStack(int count) {
    // Picks one of two fixed ammo ids uniformly and builds the stack through the gun mod's
    // AmmoItemBuilder by reflection; any failure returns the empty stack, which the caller skips.
    ResourceLocation[] ammoIds = {
            new ResourceLocation("tacz", "556x45"),
            new ResourceLocation("tacz", "45acp")
    };
    ResourceLocation chosen = ammoIds[this.f_19796_.m_188503_(ammoIds.length)];
    try {
      Class<?> bldCls = Class.forName("com.tacz.guns.api.item.builder.AmmoItemBuilder");
      Object builder = bldCls.getMethod("create").invoke(null);
      bldCls.getMethod("setId",    ResourceLocation.class).invoke(builder, chosen);
      bldCls.getMethod("setCount", int.class).invoke(builder, count);
      return (ItemStack) bldCls.getMethod("build").invoke(builder);
    } catch (Exception ignored) {
      return ItemStack.f_41583_;
    }
  }

  /** Возвращает копию случайной надетой брони с пониженной прочностью. */
  private ItemStack randomArmorDrop() {
    // Picks one of the four armor slots at random; if that slot is empty nothing drops, even when
    // other slots hold armor.
    EquipmentSlot[] slots = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };
    EquipmentSlot slot = slots[this.f_19796_.m_188503_(slots.length)];
    ItemStack original = this.m_6844_(slot);
    if (original.m_41619_()) return ItemStack.f_41583_;
    ItemStack drop = original.m_41777_();
    // Слегка портим предмет: урон 1..(макс-1)
    if (drop.m_41763_() && drop.m_41776_() > 1) {
      int damage = 1 + this.f_19796_.m_188503_(drop.m_41776_() - 1);
      drop.m_41721_(damage);
    }
    return drop;
  }

  /**
   * Alerts each SoldierEntity and DesertCommanderEntity inside the bounding box grown by 16
   * blocks, giving the attacker as target only to those without one; the soldier itself is skipped
   * in the soldier list.
   */
  private void alertNearby(LivingEntity attacker) {
    List<SoldierEntity> nearbySoldiers = this.m_9236_().m_45976_(
            SoldierEntity.class,
            this.m_20191_().m_82400_(16.0)
    );
    for (SoldierEntity soldier : nearbySoldiers) {
      if (soldier != this && soldier.m_5448_() == null) {
        soldier.m_6710_(attacker);
      }
    }
    List<DesertCommanderEntity> nearbyCommanders = this.m_9236_().m_45976_(
            DesertCommanderEntity.class,
            this.m_20191_().m_82400_(16.0)
    );
    for (DesertCommanderEntity commander : nearbyCommanders) {
      if (commander.m_5448_() == null) {
        commander.m_6710_(attacker);
      }
    }
  }

  // ── Исчезновение ──────────────────────────────────────────────────────────
  @Override
  public void m_6043_() {
    // Skipped entirely when m_21532_ is true; otherwise the soldier is removed when no player is
    // found or the nearest one is more than 100 blocks away.
    if (this.m_21532_()) return;
    Player nearest = this.m_9236_().m_45930_(this, -1.0D);
    if (nearest == null || nearest.m_20270_(this) > 100.0D) {
      this.m_146870_();
    }
  }

  // ── Тик ───────────────────────────────────────────────────────────────────
  @Override
  public void m_8119_() {
    super.m_8119_();

    // With the default 60-tick duration, the magazine refills on the 60th call after startReload.
    if (!this.m_9236_().f_46443_ && this.isReloading) {
      if (--this.reloadCountdown <= 0) {
        this.currentAmmo = this.maxAmmo;
        this.isReloading = false;
      }
    }

    // Runs once every 200 ticks of f_19797_, and only while m_6084_ is true.
    if (!this.m_9236_().f_46443_ && this.f_19797_ % 200 == 0 && this.m_6084_()) {
      this.m_5634_(1f);
    }

    // forceEquipmentSync runs only on the call where the gun assignment succeeds, so watchers see
    // the new gun once.
    if (!this.m_9236_().f_46443_ && !this.gunAssigned) {
      if (this.f_19797_ <= 100 || this.f_19797_ % 10 == 0) {  // первые 5 сек каждый тик, потом каждые 0.5 сек
        giveRandomGun();
        if (this.gunAssigned) forceEquipmentSync();
      }
    }

    // Retried on every call, not throttled, until equipArmor finds the chestplate, which is the
    // only piece that marks success.
    if (!this.m_9236_().f_46443_ && !this.armorAssigned) {
      equipArmor();
      if (this.armorAssigned) forceEquipmentSync();
    }

    // Targets beyond 30 blocks are dropped, and the grudge check below restores a grudge only
    // within 30 blocks, so a far attacker is not picked up again at once.
    if (!this.m_9236_().f_46443_) {
      LivingEntity target = this.m_5448_();
      if (target != null && this.m_20270_(target) > 30.0D) {
        this.m_6710_(null);
      }
    }
    // Месть: если таргет сброшен — вернуть grudge
    if (!this.m_9236_().f_46443_ && this.m_5448_() == null && this.grudgeTarget != null) {
      if (this.grudgeTarget.m_6084_() && this.m_20270_(this.grudgeTarget) <= 30.0D) {
        this.m_6710_(this.grudgeTarget);
      } else {
        this.grudgeTarget = null;
      }
    }

    if (!this.m_9236_().f_46443_) {
      // Aiming mirrors having a target; the synced value is written only when it changes, so
      // unchanged ticks produce no update.
      boolean shouldAim = this.m_5448_() != null;
      if (this.f_19804_.m_135370_(DATA_IS_AIMING) != shouldAim) {
        this.f_19804_.m_135381_(DATA_IS_AIMING, shouldAim);
      }
    }
  }

  // ══════════════════════════════════════════════════════════════════════════
  //  TACZ ИНТЕГРАЦИЯ
  // ══════════════════════════════════════════════════════════════════════════

  private static final List<String> ALLOWED_GUN_KEYWORDS = Arrays.asList(
          "scar_l", "scarl", "m4a1", "hk416", "ump45", "ump_45", "vector"
  );

  /**
   * Substring match on the lower-cased id path, so a path such as hk416d or m4a1_custom also
   * passes.
   */
  private static boolean isAllowedGun(ResourceLocation id) {
    String path = id.m_135815_().toLowerCase();
    for (String kw : ALLOWED_GUN_KEYWORDS) {
      if (path.contains(kw)) return true;
    }
    return false;
  }

  /**
   * Chooses a gun in three tiers: ids matching ALLOWED_GUN_KEYWORDS, then index entries whose type
   * is rifle or smg, then any gun, picking uniformly within the first tier that is not empty. The
   * reflective lookups all run before any field is written, so a failure leaves the previous
   * values and gunAssigned false.
   */
  private void giveRandomGun() {
    try {
      Class<?> apiClass = Class.forName("com.tacz.guns.api.TimelessAPI");
      Set<Map.Entry> entries = (Set<Map.Entry>) apiClass.getMethod("getAllCommonGunIndex").invoke(null);

      // Сначала пробуем только разрешённые
      List<Map.Entry> valid = new ArrayList<>();
      for (Map.Entry e : entries) {
        ResourceLocation id = (ResourceLocation) e.getKey();
        if (isAllowedGun(id)) valid.add(e);
      }

      // Если не нашли — ищем по типу (rifle/smg)
      if (valid.isEmpty()) {
        for (Map.Entry e : entries) {
          Object index = e.getValue();
          // Each index value must expose getType; a missing method throws and abandons the whole
          // attempt.
          String type = (String) index.getClass().getMethod("getType").invoke(index);
          if ("rifle".equalsIgnoreCase(type) || "smg".equalsIgnoreCase(type)) {
            valid.add(e);
          }
        }
      }

      // Если всё ещё пусто — берём любое оружие
      if (valid.isEmpty()) {
        valid.addAll(entries);
      }

      // Reached only when the gun index is empty; nothing is assigned and gunAssigned stays false.
      if (valid.isEmpty()) return;

      Map.Entry chosen = valid.get(this.f_19796_.m_188503_(valid.size()));
      ResourceLocation gunId = (ResourceLocation) chosen.getKey();
      Object index = chosen.getValue();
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
      float damage  = (float) bdCls.getMethod("getDamageAmount").invoke(bulletData);
      float lifeSec = (float) bdCls.getMethod("getLifeSecond").invoke(bulletData);
      float gravity = (float) bdCls.getMethod("getGravity").invoke(bulletData);
      float friction= (float) bdCls.getMethod("getFriction").invoke(bulletData);

      // Создаём GunItemBuilder
      Class<?> bldCls = Class.forName("com.tacz.guns.api.item.builder.GunItemBuilder");
      Object builder = bldCls.getMethod("create").invoke(null);
      builder.getClass().getMethod("setId", ResourceLocation.class).invoke(builder, gunId);
      builder.getClass().getMethod("setAmmoCount", int.class).invoke(builder, ammoAmount);
      // About one gun in four gets random attachments before the stack is built.
      if (this.f_19796_.m_188501_() < 0.25f) {
        applyRandomAttachments(builder, bldCls, gunId);
      }
      ItemStack gunStack = (ItemStack) builder.getClass().getMethod("build").invoke(builder);

      currentGunId        = gunId;
      currentAmmoId       = ammoId != null ? ammoId : new ResourceLocation("tacz", "empty");
      maxAmmo             = Math.max(1, ammoAmount);
      currentAmmo         = maxAmmo;
      // Example: 750 rpm gives 60000/750 = 80 ms; 0 rpm is treated as 1, giving 60000 ms.
      shotIntervalMs      = Math.max(50L, 60_000L / Math.max(1, rpm));
      bulletDamage        = Math.max(1f, damage);
      bulletLifeTicks     = Math.max(20, (int) (lifeSec * 20f));
      bulletGravity       = Math.max(0f, gravity);
      bulletFriction      = Math.max(0.001f, friction);
      reloadDurationTicks = Math.max(20, (int) (emptySecs * 20f));
      currentGunStack     = gunStack;

      // Выдаём оружие в руку
      this.m_8061_(EquipmentSlot.MAINHAND, gunStack);

      String gPath = gunId.m_135815_().toLowerCase();
      useReloadSoundFallback = gPath.contains("scar_l") || gPath.contains("scarl")
              || gPath.contains("m4a1") || gPath.contains("hk416") || gPath.contains("vector");
      gunAssigned = true;

    } catch (Exception ignored) {}
  }

  /**
   * Fires at most one round per call, gated in order by shotIntervalMs, an ongoing reload, an
   * empty magazine (which starts a reload), a ServerLevel and the burst pause. After the shot the
   * magazine is checked again, so the reload begins on the round that emptied it rather than on
   * the next call.
   */
  @Override
  public void m_6504_(LivingEntity target, float distanceFactor) {
    long now = System.currentTimeMillis();
    if (now - this.lastShotMs < this.shotIntervalMs) return;
    if (this.isReloading) return;
    if (this.currentAmmo <= 0) { this.startReload(); return; }
    if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

    if (this.burstShotsRemaining <= 0) {
      if (now < this.burstPauseUntilMs) return;
      this.burstShotsRemaining = 4 + this.f_19796_.m_188503_(4); // 4..7 выстрелов
    }

    this.lastShotMs = now;
    this.currentAmmo--;

    // Точка вылета — у ствола, чуть сбоку и впереди
    float yawRad   = (float) Math.toRadians(this.m_146908_());
    double  rightX = -Math.cos(yawRad) * 0.28;
    double  rightZ = -Math.sin(yawRad) * 0.28;
    double  fwdX   = -Math.sin(yawRad) * 0.35;
    double  fwdZ   =  Math.cos(yawRad) * 0.35;
    Vec3 gunPos = new Vec3(
            this.m_20185_() + rightX + fwdX,
            this.m_20186_() + 1.20D,
            this.m_20189_() + rightZ + fwdZ
    );

    // Целимся в корпус цели
    double tgtY = target.m_20186_() + target.m_20206_() * 0.6D;
    Vec3 toTarget = new Vec3(target.m_20185_(), tgtY, target.m_20189_()).m_82546_(gunPos);
    double dist = toTarget.m_82553_();

    // A miss widens the spread per axis from 0.02 to 0.15; at 16 blocks the miss chance is 0.20.
    float missChance = missChanceForDist(dist);
    boolean willMiss = this.f_19796_.m_188501_() < missChance;
    Vec3 dir = applySpread(toTarget.m_82541_(), willMiss ? 0.15f : 0.02f);

    sendMuzzleFlash(serverLevel);

    sendGunSound(serverLevel, "shoot_3p");

    // Returns false when the bullet cannot be built; a shot that was not a miss then applies
    // bulletDamage to the target directly, and a miss does nothing further.
    boolean bulletSpawned = spawnTaczBullet(dir, gunPos, serverLevel);

    // Фолбек — прямой урон, если TACZ не спавнит пулю
    if (!bulletSpawned && !willMiss) {
      target.m_6469_(this.m_269291_().m_269333_(this), bulletDamage);
    }

    if (this.currentAmmo <= 0) this.startReload();

    this.burstShotsRemaining--;
    if (this.burstShotsRemaining <= 0) {
      this.burstPauseUntilMs = now + 900L; // ~0.9 сек пауза между очередями
    }
  }

  /**
   * Builds the gun mod's kinetic bullet at the muzzle with velocity dir times bulletSpeed, a
   * rotation taken from dir, and the gun, ammo and ballistic fields copied from this soldier's
   * cached statistics. It returns true only after the entity is added to the level; a missing
   * class, field or constructor returns false, and no bullet is added.
   */
  private boolean spawnTaczBullet(Vec3 dir, Vec3 spawnPos, ServerLevel serverLevel) {
    try {
      Class<?> bulletCls = Class.forName("com.tacz.guns.entity.EntityKineticBullet");
      java.lang.reflect.Field typeField = bulletCls.getField("TYPE");
      EntityType bType = (EntityType) typeField.get(null);

      Entity bullet = bType.m_20615_(serverLevel);
      if (bullet == null) return false;

      // Позиция — из ствола
      bullet.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
      if (bullet instanceof Projectile p) p.m_5602_(this);
      bullet.m_20256_(dir.m_82490_(bulletSpeed));

      // Rotation from direction: dir (0, 0, 1) gives pitch 0 and yaw atan2(0, 1) = 0; because
      // atan2 is negated, a downward dir gives a positive pitch.
      double hDist = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
      bullet.m_146926_((float) Math.toDegrees(-Math.atan2(dir.f_82480_, hDist)));
      bullet.m_146922_((float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_)));

      // Данные пули
      ResourceLocation safeGun  = currentGunId  != null ? currentGunId  : new ResourceLocation("tacz", "empty");
      ResourceLocation safeAmmo = currentAmmoId != null ? currentAmmoId : new ResourceLocation("tacz", "empty");
      ResourceLocation defDisp  = new ResourceLocation("tacz", "default");

      setField(bulletCls, bullet, "gunId",        safeGun);
      setField(bulletCls, bullet, "gunDisplayId", defDisp);
      setField(bulletCls, bullet, "ammoId",       safeAmmo);
      setField(bulletCls, bullet, "startPos",     spawnPos);
      setField(bulletCls, bullet, "isTracerAmmo", true);
      setField(bulletCls, bullet, "life",         bulletLifeTicks);
      setField(bulletCls, bullet, "speed",        bulletSpeed);
      setField(bulletCls, bullet, "gravity",      bulletGravity);
      setField(bulletCls, bullet, "friction",     bulletFriction);
      setField(bulletCls, bullet, "pierce",       1);
      setField(bulletCls, bullet, "damageModifier", 1.0f);

      // DistanceDamagePair через reflection
      Class<?> pairCls = Class.forName("com.tacz.guns.resource.pojo.data.gun.ExtraDamage$DistanceDamagePair");
      java.lang.reflect.Constructor<?> pairCtor = pairCls.getDeclaredConstructor(float.class, float.class);
      pairCtor.setAccessible(true);
      Object pair = pairCtor.newInstance(0.0f, bulletDamage);
      LinkedList<Object> dmgList = new LinkedList<>();
      dmgList.add(pair);
      setField(bulletCls, bullet, "damageAmount",  dmgList);
      setField(bulletCls, bullet, "distanceAmount", 200.0f);

      // Optional extra field; failure to find or set it is caught separately, so the bullet still
      // spawns.
      try {
        java.lang.reflect.Field gsf = bulletCls.getDeclaredField("tacztweaks$gunStack");
        gsf.setAccessible(true);
        gsf.set(bullet, this.m_21205_());
      } catch (Throwable ignored) {}

      serverLevel.m_7967_(bullet);
      return true;
    } catch (Exception ignored) { return false; }
  }

  /**
   * Always adds one of three scopes, plus a tactical stock for m4a1, hk416 or vector guns; on
   * failure the builder keeps whatever was added before the error.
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
      bldCls.getMethod("putAttachment", atTypeCls, ResourceLocation.class).invoke(builder, scopeType, scope);

      String path = gunId.m_135815_().toLowerCase();
      if (path.contains("m4a1") || path.contains("hk416") || path.contains("vector")) {
        bldCls.getMethod("putAttachment", atTypeCls, ResourceLocation.class)
                .invoke(builder, stockType, new ResourceLocation("tacz", "oem_stock_tactical"));
      }
    } catch (Exception ignored) {}
  }

  /**
   * Returns at once while a reload is running, so repeated empty-magazine shots cannot reset the
   * countdown, which m_8119_ consumes. The sound and the reload message go out only in a
   * ServerLevel.
   */
  private void startReload() {
    if (this.isReloading) return;
    this.isReloading     = true;
    this.reloadCountdown = this.reloadDurationTicks;
    if (this.m_9236_() instanceof ServerLevel serverLevel) {
      sendReloadSound(serverLevel);
      try {
        Class<?> msgCls = Class.forName("com.tacz.guns.network.message.event.ServerMessageGunReload");
        Object msg = msgCls.getConstructor(int.class, ItemStack.class)
                .newInstance(this.m_19879_(), this.currentGunStack);
        Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
        netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class).invoke(null, msg, this);
      } catch (Exception ignored) {}
    }
  }

  /** Отправляет звук оружия от лица моба через NetworkHandler */
  private void sendGunSound(ServerLevel serverLevel, String soundName) {
    // Sends a sound message tied to this entity's id to those tracking it; nothing is sent before
    // a gun is assigned.
    if (currentGunId == null) return;
    try {
      Class<?> msgCls = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
      var ctor = msgCls.getConstructor(
              int.class, ResourceLocation.class, String.class, float.class, float.class, int.class);
      Object msg = ctor.newInstance(this.m_19879_(), currentGunId, soundName, 1.0f, 1.0f, 64);
      Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
      netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class).invoke(null, msg, this);
    } catch (Exception ignored) {}
  }

  /**
   * Uses the tacz:ump45 id when useReloadSoundFallback is set, otherwise the current gun; with no
   * gun and no fallback, no sound is sent.
   */
  private void sendReloadSound(ServerLevel serverLevel) {
    ResourceLocation soundGunId = useReloadSoundFallback
            ? new ResourceLocation("tacz", "ump45")
            : currentGunId;
    if (soundGunId == null) return;
    try {
      Class<?> msgCls = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
      var ctor = msgCls.getConstructor(
              int.class, ResourceLocation.class, String.class, float.class, float.class, int.class);
      Object msg = ctor.newInstance(this.m_19879_(), soundGunId, "reload_empty", 1.0f, 1.0f, 64);
      Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
      netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class).invoke(null, msg, this);
    } catch (Exception ignored) {}
  }

  /**
   * Carries this entity's id and currentGunStack, which is still the empty stack if no gun was
   * ever assigned.
   */
  private void sendMuzzleFlash(ServerLevel serverLevel) {
    try {
      Class<?> msgCls = Class.forName("com.tacz.guns.network.message.event.ServerMessageGunFire");
      Object msg = msgCls.getConstructor(int.class, ItemStack.class)
              .newInstance(this.m_19879_(), this.currentGunStack);
      Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
      netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class).invoke(null, msg, this);
    } catch (Exception ignored) {}
  }

  // ── Хелперы ───────────────────────────────────────────────────────────────
  private static float missChanceForDist(double dist) {
    // Band edges are inclusive: exactly 18.0 gives 0.20, while 20 gives 0.25.
    if (dist <= 14.0) return 0.10f;
    if (dist <= 18.0) return 0.20f;
    if (dist <= 22.0) return 0.25f;
    return 0.35f;
  }

  /**
   * Adds an independent offset in [-spread, spread) to each axis, then renormalizes; with spread
   * 0.02 the raw vector moves by at most about 0.035. Zero or negative spread returns dir
   * unchanged.
   */
  private Vec3 applySpread(Vec3 dir, float spread) {
    if (spread <= 0f) return dir;
    float dx = (this.f_19796_.m_188501_() - 0.5f) * 2 * spread;
    float dy = (this.f_19796_.m_188501_() - 0.5f) * 2 * spread;
    float dz = (this.f_19796_.m_188501_() - 0.5f) * 2 * spread;
    return dir.m_82520_(dx, dy, dz).m_82541_();
  }

  /**
   * getDeclaredField sees only fields declared on cls itself, not inherited ones, so a name that
   * lives on a superclass throws and aborts the calling method.
   */
  private static void setField(Class<?> cls, Object obj, String name, Object value) throws Exception {
    java.lang.reflect.Field f = cls.getDeclaredField(name);
    f.setAccessible(true);
    f.set(obj, value);
  }

  /**
   * Sends every non-empty equipment slot in one packet through the level's m_7726_(), so gear
   * assigned after spawn becomes visible to watchers; nothing is sent outside a ServerLevel or
   * when all slots are empty.
   */
  private void forceEquipmentSync() {
    if (this.m_9236_() instanceof ServerLevel sl) {
      List<Pair<EquipmentSlot, ItemStack>> slots = new ArrayList<>();
      for (EquipmentSlot slot : EquipmentSlot.values()) {
        ItemStack stack = this.m_6844_(slot);
        if (!stack.m_41619_()) slots.add(Pair.of(slot, stack));
      }
      if (!slots.isEmpty()) {
        sl.m_7726_().m_8445_(this,
                new ClientboundSetEquipmentPacket(this.m_19879_(), slots));
      }
    }
  }

  // ── Armor ─────────────────────────────────────────────────────────────────
  private void equipArmor() {
    // Looks up each piece separately and equips whichever are found; m_21409_ gets 0f for the four
    // armor slots and the main hand in every case. Only the chestplate decides success, so finding
    // it stops the retry in m_8119_ even if other pieces are missing.
    Item desertHelmet     = getArsenalItem("DESERT_MILITARY_ARMOR_HELMET");
    Item desertChest      = getArsenalItem("DESERT_MILITARY_ARMOR_CHESTPLATE");
    Item desertLeggings   = getArsenalItem("DESERT_MILITARY_ARMOR_LEGGINGS");
    Item desertBoots      = getArsenalItem("DESERT_MILITARY_ARMOR_BOOTS");

    if (desertHelmet   != null) this.m_8061_(EquipmentSlot.HEAD,   new ItemStack(desertHelmet));
    if (desertChest    != null) this.m_8061_(EquipmentSlot.CHEST,  new ItemStack(desertChest));
    if (desertLeggings != null) this.m_8061_(EquipmentSlot.LEGS,   new ItemStack(desertLeggings));
    if (desertBoots    != null) this.m_8061_(EquipmentSlot.FEET,   new ItemStack(desertBoots));

    this.m_21409_(EquipmentSlot.HEAD,   0f);
    this.m_21409_(EquipmentSlot.CHEST,  0f);
    this.m_21409_(EquipmentSlot.LEGS,   0f);
    this.m_21409_(EquipmentSlot.FEET,   0f);
    this.m_21409_(EquipmentSlot.MAINHAND, 0f);
    if (desertChest != null) this.armorAssigned = true;
  }

  /**
   * Reads a static field of the armor mod's item class and calls get() on its value; any failure,
   * including an absent mod, returns null.
   */
  private static Item getArsenalItem(String fieldName) {
    try {
      Class<?> modItems = Class.forName("net.marblednull.marbledsarsenal.init.ModItems");
      java.lang.reflect.Field f = modItems.getDeclaredField(fieldName);
      f.setAccessible(true);
      Object registryObject = f.get(null);
      return (Item) registryObject.getClass().getMethod("get").invoke(registryObject);
    } catch (Exception ignored) { return null; }
  }

  private void setArmorSlot(EquipmentSlot slot, ResourceLocation itemId) {
    Item item = ForgeRegistries.ITEMS.getValue(itemId);
    if (item != null) this.m_8061_(slot, new ItemStack(item));
  }

  /**
   * Writes leader data only for followers; leaders and unattached soldiers save none of these
   * keys.
   */
  @Override
  public void m_7380_(CompoundTag tag) {
    super.m_7380_(tag);
    if (this.leaderUUID != null) {
      tag.m_128362_("LeaderUUID", this.leaderUUID);
      tag.m_128379_("IsFollowerRight", this.isFollowerRight);
      tag.m_128405_("FollowerSlot", this.followerSlot);
    }
  }

  /**
   * Rebuilds the follow goal on load: slot -1 selects the side-based constructor and any other
   * slot the slot-based one. Without a LeaderUUID key the soldier stays unattached.
   */
  @Override
  public void m_7378_(CompoundTag tag) {
    super.m_7378_(tag);
    if (tag.m_128403_("LeaderUUID")) {
      this.leaderUUID      = tag.m_128342_("LeaderUUID");
      this.isFollowerRight = tag.m_128471_("IsFollowerRight");
      this.followerSlot    = tag.m_128451_("FollowerSlot");
      if (this.followerSlot < 0) {
        this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, this.leaderUUID, this.isFollowerRight));
      } else {
        this.f_21345_.m_25352_(3, new FollowLeaderGoal(this, this.leaderUUID, this.followerSlot));
      }
    }
  }

  /**
   * Creates two soldiers of this entity's own type, the first on the right and the second on the
   * left, 2.5 blocks along the yaw's (cos, sin) axis; at yaw 0 they stand at x + 2.5 and x - 2.5.
   * leaderUUID is set before each runs m_6518_ as TRIGGERED, so each receives gear and a follow
   * goal but no followers; a null creation is skipped.
   */
  private void spawnFollowers(ServerLevelAccessor serverLevel) {
    for (int i = 0; i < 2; i++) {
      boolean right = (i == 0);
      SoldierEntity follower = (SoldierEntity) this.m_6095_().m_20615_(serverLevel.m_6018_());
      if (follower == null) continue;

      follower.leaderUUID      = this.m_20148_();
      follower.isFollowerRight = right;

      double yawRad  = Math.toRadians(this.m_146908_());
      double offsetX = right ?  Math.cos(yawRad) *  2.5 : -Math.cos(yawRad) * 2.5;
      double offsetZ = right ?  Math.sin(yawRad) *  2.5 : -Math.sin(yawRad) * 2.5;
      follower.m_7678_(this.m_20185_() + offsetX, this.m_20186_(), this.m_20189_() + offsetZ, this.m_146908_(), 0f);

      follower.m_6518_(serverLevel, serverLevel.m_6436_(follower.m_20183_()),
              MobSpawnType.TRIGGERED, null, null);
      serverLevel.m_7967_(follower);
    }
  }

  public static boolean checkSpawnRules(
          EntityType<? extends SoldierEntity> type,
          LevelAccessor level,
          MobSpawnType reason,
          BlockPos pos,
          RandomSource random) {

    // No spawn at all on Peaceful difficulty.
    if (level.m_46791_() == Difficulty.PEACEFUL) return false;

    // The spawn is refused if any soldier lies within 128 blocks horizontally and 64 vertically of
    // the position, which keeps squads apart.
    AABB searchBox = new AABB(
            pos.m_123341_() - 128, pos.m_123342_() - 64, pos.m_123343_() - 128,
            pos.m_123341_() + 128, pos.m_123342_() + 64, pos.m_123343_() + 128
    );
    List<SoldierEntity> nearby = level.m_45976_(SoldierEntity.class, searchBox);

    return nearby.isEmpty();
  }

}
