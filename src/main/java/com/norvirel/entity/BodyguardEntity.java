/*
 * Runs a player-owned guard mob that either follows its owner in a formation or holds an anchored
 * spot, and fights with a bow, a reflected TACZ gun or melee. Everything the guard carries is in
 * an eight-slot container. Each server tick copies that container into the equipment slots,
 * notices when the weapon changes so gun stats are re-read, and counts down reloads.
 * BodyguardCombatGoal calls performRangedAttack, which draws on the magazine, burst and
 * shot-interval state that the tick handler and readGunStats keep up to date. The owner UUID, the
 * follow or static mode, the formation and the anchor drive every goal and are saved with the
 * container.
 */
package com.norvirel.entity;

import com.norvirel.MilitaryBaseConfig;
import com.norvirel.WorldEventHandler;
import com.norvirel.menu.BodyguardMenu;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class BodyguardEntity extends PathfinderMob {

    // ── Synced data ──────────────────────────────────────────────────────────
    private static final EntityDataAccessor<Boolean> DATA_IS_AIMING =
            SynchedEntityData.m_135353_(BodyguardEntity.class, EntityDataSerializers.f_135035_);

    // ── Inventory slot indices ────────────────────────────────────────────────
    public static final int SLOT_WEAPON  = 0;
    public static final int SLOT_AMMO    = 1;
    /**
     * The armour slots 2 to 5 and the weapon slot are copied into equipment by
     * syncEquipmentFromInventory on every server tick, so equipment always follows the container
     * and not the other way round.
     */
    public static final int SLOT_HELMET  = 2;
    public static final int SLOT_CHEST   = 3;
    public static final int SLOT_LEGS    = 4;
    public static final int SLOT_BOOTS   = 5;
    public static final int SLOT_AMMO_2  = 6;
    public static final int SLOT_AMMO_3  = 7;

    // ── State ────────────────────────────────────────────────────────────────
    @Nullable private UUID ownerUUID = null;
    /**
     * Follow mode changes more than movement: it turns off BodyguardHurtByTargetGoal and
     * DefendOwnerTargetGoal, makes reloads use up ammo, and widens how far a hit is shared with
     * allies.
     */
    protected boolean isFollowing = true;
    /** 1 = arrow (default), 2 = wedge, 3 = column */
    private int followFormation = 1;

    /**
     * The anchor is set on entering static mode, on a spawn-egg spawn, or when BodyguardStayGoal
     * starts without one. It is saved only while hasAnchor is true.
     */
    private double anchorX, anchorY, anchorZ;
    private boolean hasAnchor = false;

    /**
     * The index order must match the SLOT_ constants and the menu that views this container. It
     * holds the real items, while equipment only mirrors them.
     */
    private final SimpleContainer inventory =
            new SimpleContainer(8); // 8 slots: weapon, ammo, helmet, chest, legs, boots, +2 extra ammo

    /**
     * Counts server ticks up to REGEN_INTERVAL and is then reset, so healing comes at most once
     * every 200 ticks.
     */
    private int regenTick = 0;
    private static final int REGEN_INTERVAL = 200;

    // ── TACZ gun cache ────────────────────────────────────────────────────────
    private ResourceLocation currentGunId  = null;
    /**
     * Both ids are set by readGunStats when a gun is equipped, or on demand by tryFireTaczGun.
     * While currentAmmoId is null, isCorrectAmmo rejects every stack, so no reload can draw
     * rounds.
     */
    private ResourceLocation currentAmmoId = null;

    /**
     * These defaults are put back by readGunStats before each lookup, so a gun that is missing
     * from the TACZ index keeps exactly these values.
     */
    private float currentGunDamage   = 6.0f;
    private float currentGunSpeed    = 20.0f;
    private float currentGunGravity  = 0.03f;
    private float currentGunFriction = 0.01f;
    private int   currentGunLife     = 200;
    private int   currentGunMaxAmmo  = 30;

    /**
     * Both values are wall-clock milliseconds from System.currentTimeMillis, not ticks. The bow
     * branch shares lastGunFireTime, so switching weapons carries the last shot time across.
     */
    private long  minShotIntervalMs  = 100;
    private long  lastGunFireTime    = 0;

    /**
     * startReload sets isReloading and loads reloadCooldown with currentGunReloadCooldownTicks.
     * The tick handler counts it down and then fills the magazine from reloadAmmoSlot, the slot
     * chosen when the reload began.
     */
    private boolean      isReloading    = false;
    private int          reloadCooldown = 0;
    private int          currentGunReloadCooldownTicks = 60;
    private int          reloadAmmoSlot = SLOT_AMMO;
    @Nullable
    private ResourceLocation reloadSoundGunId = null;
    private String       reloadSoundName = "reload_empty";

    /** Current rounds loaded in magazine. -1 = uninitialized (fill on first use). */
    private int currentMagAmmo = -1;

    /**
     * Counted in ticks by the tick handler. It gates the melee strike performRangedAttack makes
     * when a gun is empty and no ammo remains.
     */
    private int ammoShortageMeleeCooldown = 0;

    /**
     * burstShotsLeft counts the shots still owed in the current burst. burstPauseUntilMs is the
     * wall-clock time before which a new burst may not start.
     */
    private int burstShotsLeft     = 0;
    private long burstPauseUntilMs = 0;

    private LinkedList currentGunDamageAdjust = null;

    /**
     * This is a private copy of the weapon slot. Comparing it with the live slot each tick is how
     * a weapon swap is detected, and performRangedAttack also refuses to fire until the two match.
     */
    private ItemStack lastSeenWeapon = ItemStack.f_41583_;

    // ── Constructor ──────────────────────────────────────────────────────────

    public BodyguardEntity(EntityType<? extends BodyguardEntity> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.m_21553_(false);
        Arrays.fill(this.f_21348_, 0.0f);
        Arrays.fill(this.f_21347_, 0.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_,  20.0D)
                .m_22268_(Attributes.f_22279_,   0.32D)
                .m_22268_(Attributes.f_22281_,   4.0D)
                .m_22268_(Attributes.f_22277_,  32.0D)
                .m_22268_(Attributes.f_22284_,   2.0D);
    }

    // ── Synced data ───────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        // super must run first so the base entries exist. DATA_IS_AIMING has to be defined here
        // before isAiming or the tick handler reads or writes it.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_AIMING, false);
    }

    /**
     * Because this value is synced, it can be read on either side. Only the server tick handler
     * writes it.
     */
    public boolean isAiming() {
        return this.f_19804_.m_135370_(DATA_IS_AIMING);
    }

    // ── AI Goals ─────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals compete for the same flags. Combat at 2 therefore takes
        // MOVE and LOOK away from following (5), staying (6) and strolling (7) while the combat
        // goal can run.
        this.f_21345_.m_25352_(0, new FloatGoal(this));

        this.f_21345_.m_25352_(2, new BodyguardCombatGoal());

        this.f_21345_.m_25352_(5, new BodyguardFollowOwnerGoal(0.9D, 2.0F, 3.0F));
        this.f_21345_.m_25352_(6, new BodyguardStayGoal());
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));

        // Target-selector goals run only in static mode, because both refuse to start while
        // isFollowing is set. In follow mode, targets come from the ally broadcast in m_6469_.
        this.f_21346_.m_25352_(1, new BodyguardHurtByTargetGoal());
        this.f_21346_.m_25352_(2, new DefendOwnerTargetGoal());
    }

    // ── Getters / setters ────────────────────────────────────────────────────

    public void setOwnerUUID(UUID uuid) { this.ownerUUID = uuid; }
    @Nullable public UUID getOwnerUUID() { return this.ownerUUID; }
    public boolean isInFollowMode() { return this.isFollowing; }

    /**
     * Takes the anchor from the current position and overwrites any earlier anchor, so a guard set
     * static again stays at its new spot.
     */
    public void setStaticMode() {
        this.isFollowing = false;
        this.anchorX = this.m_20185_();
        this.anchorY = this.m_20186_();
        this.anchorZ = this.m_20189_();
        this.hasAnchor = true;
    }

    /**
     * Does not check MAX_FOLLOWING_BODYGUARDS. Callers who need the limit use trySetFollowMode
     * instead.
     */
    public void setFollowMode() {
        this.isFollowing = true;
    }

    /**
     * Sets the follow formation type.
     *   1 = arrow  (staggered V, default)
     *   2 = wedge  (wide offensive push)
     *   3 = column (single-file defensive stack)
     */
    public void setFollowFormation(int formation) {
        // Clamps the value to 1..3; for example, 0 becomes 1 and 7 becomes 3.
        this.followFormation = Math.max(1, Math.min(3, formation));
    }

    public int getFollowFormation() { return this.followFormation; }

    /** Enforces MAX_FOLLOWING_BODYGUARDS. Returns false if the limit would be exceeded. */
    public boolean trySetFollowMode(Player requestingPlayer) {
        // Only an owned guard in a ServerLevel is checked. An unowned guard, or a call on another
        // side, switches to follow mode with no limit.
        if (this.ownerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
            int max = MilitaryBaseConfig.MAX_FOLLOWING_BODYGUARDS.get();
            // Counts the owner's other guards already following within 1000 blocks horizontally
            // and 500 vertically. This guard is excluded so that re-confirming an existing
            // follower is not counted against it.
            long following = sl.m_6443_(BodyguardEntity.class,
                    new AABB(
                            this.m_20185_() - 1000, this.m_20186_() - 500, this.m_20189_() - 1000,
                            this.m_20185_() + 1000, this.m_20186_() + 500, this.m_20189_() + 1000),
                    bg -> this.ownerUUID.equals(bg.getOwnerUUID()) && bg.isInFollowMode() && bg != this
            ).size();
            // With a limit of 3 and three other followers, 3 >= 3 refuses the change. With two
            // others it is accepted.
            if (following >= max) {
                if (requestingPlayer != null) {
                    requestingPlayer.m_5661_(
                        Component.m_237113_(
                            ChatFormatting.RED + "Maximum following bodyguards: " + max + ". Switch another one to static first!"),
                        true);
                }
                return false;
            }
        }
        setFollowMode();
        return true;
    }

    /**
     * Refuses to target itself, the owner, or any bodyguard of the same owner.
     */
    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // The filter applies only when the guard has an owner. An unowned guard passes any entity
        // through to super, including itself.
        if (target != null && ownerUUID != null) {
            if (target == this) return;
            if (target.m_20148_().equals(ownerUUID)) return;
            if (target instanceof BodyguardEntity bg && ownerUUID.equals(bg.getOwnerUUID())) return;
        }
        super.m_6710_(target);
    }

    @Nullable
    public Player getOwner() {
        // Returns null on any level that is not a ServerLevel, or when m_46003_ finds no player
        // with that UUID.
        if (this.ownerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
            return sl.m_46003_(this.ownerUUID);
        }
        return null;
    }

    public SimpleContainer getInventory() { return inventory; }

    // ── Interaction ──────────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // On the side where f_46443_ is true the method reports SUCCESS without doing anything.
        // All state changes happen on the other side.
        if (this.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        // Only the owner can interact. Everyone else gets PASS, so the interaction falls through
        // to other handlers.
        if (ownerUUID != null && ownerUUID.equals(player.m_20148_())) {
            // When player.m_6144_() is true the mode toggles. Otherwise the inventory menu opens.
            if (player.m_6144_()) {
                if (isFollowing) {
                    setStaticMode();
                    player.m_5661_(
                        Component.m_237113_("Bodyguard: Staying."), true);
                } else {
                    // m_6710_(null) runs before the follow attempt. A guard that then stays static
                    // because the limit was reached has still lost its target, and the refusal
                    // message comes from trySetFollowMode.
                    m_6710_(null);
                    if (trySetFollowMode(player)) {
                        player.m_5661_(
                            Component.m_237113_("Bodyguard: Following you."), true);
                    }
                }
            } else {
                // The buffer carries this entity's m_19879_ value so the client-side menu can find
                // the same guard.
                NetworkHooks.openScreen((ServerPlayer) player, createGuiProvider(),
                        buf -> buf.writeInt(this.m_19879_()));
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    // ── Tick ─────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        // super runs on both sides, but everything after the f_46443_ check runs only on the
        // server.
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        LivingEntity target = this.m_5448_();
        // An entity that fails m_6084_ or is in another level is dropped, so the goals never chase
        // it.
        if (target != null && (!target.m_6084_() || target.m_9236_() != this.m_9236_())) {
            this.m_6710_(null);
        }

        // Mirrors the container into equipment before anything else reads it this tick.
        syncEquipmentFromInventory();

        if (ammoShortageMeleeCooldown > 0) ammoShortageMeleeCooldown--;

        if (isReloading) {
            // The reload ends when the pre-decremented counter reaches zero. A cooldown of 60 ends
            // on the 60th tick after startReload.
            if (--reloadCooldown <= 0) {
                isReloading = false;
                // Static mode with infinite ammo enabled: fill the magazine for free.
                // Otherwise consume rounds from the reload ammo slot.
                boolean shouldConsumeAmmo = isFollowing || !MilitaryBaseConfig.STATIC_MODE_INFINITE_AMMO.get();
                // In static mode with STATIC_MODE_INFINITE_AMMO on, the magazine fills with no
                // ammo taken. In follow mode ammo is always used.
                if (!shouldConsumeAmmo) {
                    currentMagAmmo = currentGunMaxAmmo;
                } else {
                    ItemStack ammoStack = inventory.m_8020_(reloadAmmoSlot);
                    if (isCorrectAmmo(ammoStack)) {
                        // Takes at most one full magazine. For example, with a maximum of 31 and
                        // 20 rounds in the slot, the magazine gets 20 and the slot is left empty.
                        // If the slot holds the wrong ammo, the magazine becomes 0.
                        int consume = Math.min(currentGunMaxAmmo, ammoStack.m_41613_());
                        ammoStack.m_41774_(consume);
                        inventory.m_6836_(reloadAmmoSlot, ammoStack);
                        currentMagAmmo = consume;
                    } else {
                        currentMagAmmo = 0;
                    }
                }
            }
        }

        // The gun's stats are re-read only when the weapon differs from lastSeenWeapon, not on
        // every tick.
        ItemStack weapon = inventory.m_8020_(SLOT_WEAPON);
        if (!ItemStack.m_150942_(weapon, lastSeenWeapon)) {
            boolean wasEmpty = lastSeenWeapon.m_41619_();
            lastSeenWeapon = weapon.m_41619_() ? ItemStack.f_41583_ : weapon.m_41777_();
            if (!isGun(weapon)) {
                currentGunId = null;
                currentAmmoId = null;
            } else {
                readGunStats(weapon);
                // A gun put into an empty slot starts with an empty magazine and must reload
                // first. A gun swapped for another item keeps the -1 set by readGunStats and fills
                // on its first shot.
                if (wasEmpty) currentMagAmmo = 0;
            }
        }

        // Heals 1.0 through m_5634_ every REGEN_INTERVAL ticks, and only while m_21223_ is below
        // m_21233_.
        regenTick++;
        if (regenTick >= REGEN_INTERVAL) {
            regenTick = 0;
            if (this.m_21223_() < this.m_21233_()) {
                this.m_5634_(1.0F);
            }
        }

        // Aiming is true exactly when m_5448_ returns an entity. It is written only on change so
        // unchanged values are not resent.
        boolean combat = this.m_5448_() != null;
        if (this.f_19804_.m_135370_(DATA_IS_AIMING) != combat) {
            this.f_19804_.m_135381_(DATA_IS_AIMING, combat);
        }

    }

    /**
     * Does nothing while m_21224_ is true, so the equipment cleared by m_5907_ is not filled again
     * from the container.
     */
    private void syncEquipmentFromInventory() {
        if (this.m_21224_()) return;
        syncSlot(SLOT_HELMET, EquipmentSlot.HEAD);
        syncSlot(SLOT_CHEST,  EquipmentSlot.CHEST);
        syncSlot(SLOT_LEGS,   EquipmentSlot.LEGS);
        syncSlot(SLOT_BOOTS,  EquipmentSlot.FEET);
        ItemStack weapon = inventory.m_8020_(SLOT_WEAPON);
        // The main hand uses m_150942_ for comparison while armour uses m_41656_. Each store is a
        // copy, so later changes in the container never alias the equipped stack.
        if (!ItemStack.m_150942_(weapon, this.m_6844_(EquipmentSlot.MAINHAND))) {
            this.m_8061_(EquipmentSlot.MAINHAND, weapon.m_41619_() ? ItemStack.f_41583_ : weapon.m_41777_());
        }
    }

    private void syncSlot(int invSlot, EquipmentSlot eq) {
        ItemStack inv   = inventory.m_8020_(invSlot);
        ItemStack equip = this.m_6844_(eq);
        // Empty container slots clear the matching equipment slot with the shared empty stack.
        if (!ItemStack.m_41656_(inv, equip)) {
            this.m_8061_(eq, inv.m_41619_() ? ItemStack.f_41583_ : inv.m_41777_());
        }
    }

    // ── Damage ───────────────────────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Reacts only when super reports the hit as taken, on the server, and when the causing
        // entity is a LivingEntity.
        boolean result = super.m_6469_(source, amount);
        if (!result || this.m_9236_().f_46443_) return result;
        if (!(source.m_7639_() instanceof LivingEntity attacker)) return result;

        // A hit from the owner only clears this guard's attacker and target records, so the owner
        // can strike their own guard without a fight.
        if (ownerUUID != null && attacker.m_20148_().equals(ownerUUID)) {
            this.m_6703_(null);
            this.m_6710_(null);
            return result;
        }

        // Friendly fire between guards of the same owner is ignored the same way.
        if (attacker instanceof BodyguardEntity ally) {
            if (ownerUUID != null && ownerUUID.equals(ally.getOwnerUUID())) {
                this.m_6703_(null);
                this.m_6710_(null);
                return result;
            }
        }

        if (ownerUUID != null) {
            final UUID ownerId = ownerUUID;
            // In follow mode every following guard of the owner within 48 blocks, this one
            // included, switches to the attacker even if it already has a target.
            if (isInFollowMode()) {
                this.m_9236_().m_6443_(BodyguardEntity.class,
                        this.m_20191_().m_82400_(48),
                        e -> ownerId.equals(e.ownerUUID) && e.isInFollowMode()
                ).forEach(e -> e.m_6710_(attacker));
            } else {
                // In static mode only the other guards within 16 blocks react, and only those with
                // no target yet. Static defenders therefore keep their current fights.
                this.m_9236_().m_6443_(BodyguardEntity.class,
                        this.m_20191_().m_82400_(16),
                        e -> ownerId.equals(e.ownerUUID) && e != this
                ).forEach(e -> { if (e.m_5448_() == null) e.m_6710_(attacker); });
            }
        }

        return result;
    }

    /**
     * Name of the unit, used in the death notice sent to the owner.
     */
    protected String getGuardName() { return "Bodyguard"; }

    /**
     * Tier index passed to {@link com.norvirel.MilitaryBaseConfig#gunDamage}.
     */
    protected int bodyguardTier() { return 1; }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (this.m_9236_().f_46443_ || ownerUUID == null) return;
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // The owner is looked up only in this ServerLevel, so an owner who is in another level or
        // offline gets no notice.
        ServerPlayer owner = (ServerPlayer) serverLevel.m_46003_(ownerUUID);
        if (owner != null) {
            Entity killer = source.m_7639_();
            MutableComponent killerName;
            // The killer's display name is used when there is one. A hit with no causing entity
            // falls back to the damage source's m_19385_ text.
            if (killer instanceof Player p) {
                killerName = Component.m_237113_("").m_7220_(p.m_5446_());
            } else if (killer != null) {
                killerName = Component.m_237113_("").m_7220_(killer.m_5446_());
            } else {
                killerName = Component.m_237113_(source.m_19385_());
            }
            Component msg = Component.m_237113_(
                    ChatFormatting.RED + "Your " + getGuardName() + " has died! " + ChatFormatting.YELLOW + "Killed by: " + ChatFormatting.WHITE).m_7220_(killerName);
            owner.m_213846_(msg);
        }
    }

    // Equipment only mirrors the inventory, which drops its own contents; clear it instead of dropping it.
    protected void m_5907_() {
        this.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        super.m_7472_(source, looting, hitByPlayer);
        // Each non-empty slot is passed to m_19983_ and then emptied, so the container holds
        // nothing once drops are done.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack s = inventory.m_8020_(i);
            if (!s.m_41619_()) {
                this.m_19983_(s);
                inventory.m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    // ── Persistence ──────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner and anchor are written only when present, and their absence on load keeps the
        // defaults.
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        tag.m_128379_("IsFollowing", isFollowing);
        tag.m_128405_("FollowFormation", followFormation);
        if (hasAnchor) {
            tag.m_128347_("AnchorX", anchorX);
            tag.m_128347_("AnchorY", anchorY);
            tag.m_128347_("AnchorZ", anchorZ);
        }
        // Only non-empty slots get a "SlotN" entry. For example, a guard holding only a weapon and
        // ammo writes Slot0 and Slot1.
        CompoundTag inv = new CompoundTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack s = inventory.m_8020_(i);
            if (!s.m_41619_()) {
                CompoundTag st = new CompoundTag();
                s.m_41739_(st);
                inv.m_128365_("Slot" + i, st);
            }
        }
        tag.m_128365_("BodyguardInventory", inv);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("OwnerUUID")) ownerUUID = tag.m_128342_("OwnerUUID");
        // A missing IsFollowing key loads as true, which matches the field default.
        isFollowing = !tag.m_128441_("IsFollowing") || tag.m_128471_("IsFollowing");
        // The stored formation is loaded without clamping. Values outside 1..3 fall into the
        // default column branch of formationSlotPos.
        if (tag.m_128441_("FollowFormation")) followFormation = tag.m_128451_("FollowFormation");
        // AnchorY and AnchorZ are assumed present whenever AnchorX is, because m_7380_ writes all
        // three together.
        if (tag.m_128441_("AnchorX")) {
            anchorX = tag.m_128459_("AnchorX");
            anchorY = tag.m_128459_("AnchorY");
            anchorZ = tag.m_128459_("AnchorZ");
            hasAnchor = true;
        }
        if (tag.m_128441_("BodyguardInventory")) {
            CompoundTag inv = tag.m_128469_("BodyguardInventory");
            // Only slots with a saved entry are overwritten. Slots with no entry keep whatever the
            // container already held.
            for (int i = 0; i < inventory.m_6643_(); i++) {
                if (inv.m_128441_("Slot" + i))
                    inventory.m_6836_(i, ItemStack.m_41712_(inv.m_128469_("Slot" + i)));
            }
        }
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag nbt) {
        // The owner is handed over only for spawn-egg spawns, through the static
        // WorldEventHandler.pendingBodyguardOwner.
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, nbt);
        if (reason == MobSpawnType.SPAWN_EGG) {
            UUID pending = WorldEventHandler.pendingBodyguardOwner;
            if (pending != null) {
                this.ownerUUID = pending;
                // The pending owner is cleared right away so the next spawn-egg guard does not
                // take the same owner by mistake.
                WorldEventHandler.pendingBodyguardOwner = null;
            }
            // A spawn-egg guard always starts static and anchored where it appeared, whether or
            // not an owner was found.
            this.isFollowing = false;
            this.anchorX = this.m_20185_(); this.anchorY = this.m_20186_(); this.anchorZ = this.m_20189_();
            this.hasAnchor = true;
        }
        return result;
    }

    protected boolean m_8028_() {
        return false;
    }

    // ── GUI ──────────────────────────────────────────────────────────────────

    protected MenuProvider createGuiProvider() {
        // This is an overridable hook, so variant guards can supply a different menu through the
        // same interaction path.
        return new BodyguardMenu.Provider(this);
    }

    /**
     * Returns SLOT_AMMO when it holds rounds matching currentAmmoId, and -1 otherwise.
     */
    protected int findFilledAmmoSlot() {
        return isCorrectAmmo(inventory.m_8020_(SLOT_AMMO)) ? SLOT_AMMO : -1;
    }

    /**
     * True only when SLOT_AMMO is empty. A slot holding the wrong ammo counts as not empty.
     */
    protected boolean isAllAmmoSlotsEmpty() {
        return inventory.m_8020_(SLOT_AMMO).m_41619_();
    }

    /**
     * Returns the TACZ ammo ResourceLocation required by the given gun ItemStack,
     * or null if not a gun or not found. Uses TimelessAPI.getAllCommonGunIndex().
     */
    public static ResourceLocation getRequiredAmmoForGun(ItemStack gunStack) {
        // Searches the TACZ common gun index for the stack's gun id and returns that gun's ammo
        // id. Any reflection failure, or a gun that is not listed, gives null.
        if (gunStack.m_41619_()) return null;
        try {
            ResourceLocation gunId = getGunIdFromStack(gunStack);
            if (gunId == null) return null;
            Class<?> apiClass = Class.forName("com.tacz.guns.api.TimelessAPI");
            Object entries = apiClass.getMethod("getAllCommonGunIndex").invoke(null);
            for (Object o : (Set<?>) entries) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                if (gunId.equals(e.getKey())) {
                    Object index   = e.getValue();
                    Object gunData = index.getClass().getMethod("getGunData").invoke(index);
                    return (ResourceLocation)
                        gunData.getClass().getMethod("getAmmoId").invoke(gunData);
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * When TACZ's AbstractGunItem class loads, the item must be an instance of it. If the class
     * cannot be loaded, a class name containing "GunItem" is accepted instead.
     */
    protected boolean isGun(ItemStack s) {
        if (s.m_41619_()) return false;
        try {
            Class<?> gunCls = Class.forName("com.tacz.guns.api.item.gun.AbstractGunItem");
            if (!gunCls.isInstance(s.m_41720_())) return false;
        } catch (Exception ignored) {
            if (!s.m_41720_().getClass().getName().contains("GunItem")) return false;
        }
        // Even a real gun is rejected if isAllowedGun says no, so readGunStats, firing and the
        // combat goal all treat it as a plain item.
        return isAllowedGun(getGunIdFromStack(s));
    }

    /**
     * Whitelist hook. Subclasses override to restrict which TACZ gun IDs can be equipped.
     * Default: no restriction. Returning false makes {@link #isGun(ItemStack)} reject the item,
     * equivalent to the item not being a gun at all.
     */
    protected boolean isAllowedGun(@Nullable ResourceLocation gunId) {
        // The id may be null when getGunIdFromStack found nothing, and the default still accepts
        // it.
        return true;
    }

    private boolean isBow(ItemStack s) {
        return !s.m_41619_() && s.m_41720_() == Items.f_42411_;
    }

    private boolean isRangedWeapon(ItemStack s) {
        return isGun(s) || isBow(s);
    }

    /**
     * Matching is by ammo id only, against the id cached from the current gun.
     */
    protected boolean isCorrectAmmo(ItemStack ammoStack) {
        if (ammoStack.m_41619_() || currentAmmoId == null) return false;
        ResourceLocation stackAmmoId = getAmmoIdFromStack(ammoStack);
        return currentAmmoId.equals(stackAmmoId);
    }

    /**
     * Called by BodyguardCombatGoal only when the target is in sight. A gun takes priority over a
     * bow, and any other item does nothing here.
     */
    private void performRangedAttack(LivingEntity target) {
        ItemStack weapon = inventory.m_8020_(SLOT_WEAPON);
        ItemStack ammo   = inventory.m_8020_(SLOT_AMMO);

        if (isGun(weapon)) {
            // No shots are fired during a reload. The magazine is refilled by the tick handler,
            // not here.
            if (isReloading) return;
            // Nor before the tick handler has read this gun's stats (the goals run first in a tick).
            if (!ItemStack.m_150942_(weapon, lastSeenWeapon)) return;
            // Initialize magazine on first use
            if (currentMagAmmo < 0) currentMagAmmo = currentGunMaxAmmo;

            // Static group gets infinite ammo when STATIC_MODE_INFINITE_AMMO is true.
            boolean infiniteAmmo = !isFollowing && MilitaryBaseConfig.STATIC_MODE_INFINITE_AMMO.get();

            // Magazine empty → try reload / reserves / empty-out fallback
            if (currentMagAmmo == 0) {
                // With infinite ammo an empty magazine always reloads. Otherwise it reloads only
                // when SLOT_AMMO holds matching rounds.
                if (infiniteAmmo) {
                    startReload();
                } else {
                    int filledSlot = findFilledAmmoSlot();
                    if (filledSlot >= 0) {
                        // A non-empty slot with the wrong ammo neither reloads nor allows the
                        // melee fallback below, so the guard just holds its fire.
                        startReload();
                    } else if (isAllAmmoSlotsEmpty()
                            && ammoShortageMeleeCooldown <= 0
                            && this.m_20270_(target) <= 3.0D) {
                        // The out-of-ammo strike needs an empty ammo slot, an expired
                        // ammoShortageMeleeCooldown and a target within 3 blocks.
                        target.m_6469_(this.m_269291_().m_269333_(this), getMeleeDamage(weapon));
                        ammoShortageMeleeCooldown = getMeleeCooldownTicks(weapon);
                    }
                }
                // The empty-magazine tick always ends here, so a reload and a shot never happen in
                // the same call.
                return;
            }

            long now = System.currentTimeMillis();

            // A new burst starts only after any pause has passed. With the defaults (size 1, pause
            // 0) every shot starts a one-shot burst and no pause ever applies.
            if (burstShotsLeft <= 0) {
                if (now < burstPauseUntilMs) return;
                burstShotsLeft = getRandomBurstSize();
            }

            // Caps the fire rate. For example, at 100 ms per shot, a call 60 ms after the last
            // shot returns without firing or using the burst.
            if (now - lastGunFireTime < minShotIntervalMs) return;
            lastGunFireTime = now;

            // Shots start at the wide 0.5 spread and narrow to 0.02 when the f_19796_ draw falls
            // below the distance-based hit chance.
            float gunSpread = 0.5f;
            double dist    = this.m_20270_(target);
            float hitChance = getHitChanceForDistance(dist);
            if (this.f_19796_.m_188501_() < hitChance) {
                gunSpread = 0.02f;
            }

            // A round is taken only when tryFireTaczGun reports a shot, and that includes its
            // direct-damage fallback.
            if (tryFireTaczGun(target, weapon, ammo, gunSpread)) currentMagAmmo--;

            burstShotsLeft--;
            // A burst of size 3 with a 500 ms pause fires three shots spaced by minShotIntervalMs,
            // then waits 500 ms.
            if (burstShotsLeft <= 0) {
                burstPauseUntilMs = now + getBurstPauseMs();
            }

        } else if (isBow(weapon)) {
            // The bow branch uses any item in SLOT_AMMO and fires once every 2000 ms at most,
            // taking one item per arrow.
            if (ammo.m_41619_()) return;
            long now = System.currentTimeMillis();
            if (now - lastGunFireTime < 2000L) return;
            lastGunFireTime = now;
            shootArrow(target);
            // The shrunk stack is written back into the same slot of the container.
            ammo.m_41774_(1);
            inventory.m_6836_(SLOT_AMMO, ammo);
        }
    }

    private void shootArrow(LivingEntity target) {
        Arrow arrow = new Arrow(this.m_9236_(), this);
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20227_(0.5D) - arrow.m_20186_();
        double dz = target.m_20189_() - this.m_20189_();
        // The upward aim grows with horizontal distance, as a simple drop correction. A target 10
        // blocks away gets 2 blocks of extra rise.
        double hd = Math.sqrt(dx * dx + dz * dz);
        arrow.m_6686_(dx, dy + hd * 0.2D, dz, 1.6F, 1.0F);
        this.m_9236_().m_7967_(arrow);
    }

    /**
     * Fires the held TACZ gun at the target by spawning a TACZ bullet entity.
     * Falls back to applying the damage directly if the bullet cannot be spawned.
     */
    private boolean tryFireTaczGun(LivingEntity target, ItemStack gunStack,
                                    ItemStack ammoStack, float spread) {
        // Returns true when a bullet was spawned or the direct-damage fallback applied. It returns
        // false off a ServerLevel, with no readable gun id, or on any exception.
        if (this.m_9236_() instanceof ServerLevel sl) {
            try {
                if (currentGunId == null) {
                    currentGunId = getGunIdFromStack(gunStack);
                    if (currentGunId == null) return false;
                }
                // With no cached ammo id, the id is read from the ammo stack, and tacz:empty is
                // used when it cannot be read.
                if (currentAmmoId == null) {
                    ResourceLocation ammoId = getAmmoIdFromStack(ammoStack);
                    currentAmmoId = ammoId != null ? ammoId : new ResourceLocation("tacz", "empty");
                }

                // The muzzle point sits 0.28 blocks to the side and 0.35 forward of the body,
                // taken from m_146908_, and 1.2 above m_20186_.
                float yaw = (float) Math.toRadians(this.m_146908_());
                double rightX = -Math.cos(yaw) * 0.28, rightZ = -Math.sin(yaw) * 0.28;
                double fwdX   = -Math.sin(yaw) * 0.35, fwdZ   =  Math.cos(yaw) * 0.35;
                Vec3 gunPos = new Vec3(
                        this.m_20185_() + rightX + fwdX,
                        this.m_20186_() + 1.2,
                        this.m_20189_() + rightZ + fwdZ);

                // Aims at 60% of the target's m_20206_ above its m_20186_, then applies the spread
                // to the unit direction.
                double tY = target.m_20186_() + target.m_20206_() * 0.6;
                Vec3 dir = new Vec3(target.m_20185_(), tY, target.m_20189_())
                        .m_82546_(gunPos).m_82541_();
                dir = applySpread(dir, spread);

                boolean spawnedTaczBullet = spawnTaczBullet(dir, gunPos, sl);

                // Fail-safe: if the bullet could not be spawned, apply damage directly so AI combat
                // always does *something*.
                if (!spawnedTaczBullet) {
                    // If the bullet could not be spawned, the gun's configured damage is applied
                    // straight to the target, so the shot still counts.
                    target.m_6469_(this.m_269291_().m_269333_(this), currentGunDamage);
                }

                // Muzzle flash and gun fire sound
                sendMuzzleFlash(gunStack);
                sendGunSound("shoot_3p");
                // The flash and sound are sent for both outcomes, so watchers see a shot either
                // way.
                return true;
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * Tries TACZ's IGun.getGunId by reflection first. If that fails, it reads the "GunId" string,
     * accepting it only when it is non-empty and contains a colon.
     */
    public static ResourceLocation getGunIdFromStack(ItemStack stack) {
        try {
            // Prefer the public IGun interface method.
            Class<?> igunCls = Class.forName("com.tacz.guns.api.item.IGun");
            Method m = igunCls.getMethod("getGunId", ItemStack.class);
            return (ResourceLocation) m.invoke(stack.m_41720_(), stack);
        } catch (Exception ignored) {}
        try {
            // Fallback: GunId stored in the stack's NBT.
            if (stack.m_41782_() && stack.m_41783_().m_128441_("GunId")) {
                String id = stack.m_41783_().m_128461_("GunId");
                // The colon check keeps plain words out of the ResourceLocation constructor. For
                // example, "tacz:ak47" is accepted and "ak47" is not.
                if (!id.isEmpty() && id.contains(":")) return new ResourceLocation(id);
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Works like getGunIdFromStack, but through IAmmo.getAmmoId and then the "AmmoId" or "ammoId"
     * keys, in that order.
     */
    public static ResourceLocation getAmmoIdFromStack(ItemStack stack) {
        try {
            // Prefer the IAmmo.getAmmoId interface method over NBT keys.
            Class<?> cls = Class.forName("com.tacz.guns.api.item.IAmmo");
            Method m = cls.getMethod("getAmmoId", ItemStack.class);
            return (ResourceLocation) m.invoke(stack.m_41720_(), stack);
        } catch (Exception ignored) {}
        try {
            // Fallback: known ammo id keys in the stack's NBT.
            if (stack.m_41782_()) {
                for (String key : new String[]{"AmmoId", "ammoId"}) {
                    if (stack.m_41783_().m_128441_(key)) {
                        String id = stack.m_41783_().m_128461_(key);
                        if (!id.isEmpty() && id.contains(":")) return new ResourceLocation(id);
                    }
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    @SuppressWarnings("rawtypes")
    private boolean spawnTaczBullet(Vec3 dir, Vec3 spawnPos,
                                     ServerLevel sl) {
        try {
            // Builds a TACZ EntityKineticBullet through its public static TYPE, fills its private
            // fields by name, and adds it to the level. Any missing class, field or constructor
            // returns false so the caller can apply damage directly.
            Class<?> bulletCls = Class.forName("com.tacz.guns.entity.EntityKineticBullet");
            Field typeField = bulletCls.getField("TYPE");
            EntityType bType = (EntityType) typeField.get(null);
            Entity bullet = bType.m_20615_(sl);
            if (bullet == null) return false;

            bullet.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            // The guard is recorded through m_5602_ only when the bullet is a Projectile.
            if (bullet instanceof Projectile proj) {
                proj.m_5602_(this);
            }
            // The velocity is the unit direction scaled by currentGunSpeed. At speed 20, each
            // component is 20 times the aim direction.
            bullet.m_20256_(dir.m_82490_(currentGunSpeed));
            double hd = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
            // Pitch is the negated elevation angle and yaw is atan2(x, z) in degrees. A flat aim
            // along +z gives pitch 0 and yaw 0.
            bullet.m_146926_((float) Math.toDegrees(-Math.atan2(dir.f_82480_, hd)));
            bullet.m_146922_((float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_)));

            // Falls back to tacz:empty so the bullet never receives a null id.
            ResourceLocation safeGun  = currentGunId  != null ? currentGunId  : new ResourceLocation("tacz","empty");
            ResourceLocation safeAmmo = currentAmmoId != null ? currentAmmoId : new ResourceLocation("tacz","empty");

            // Set the bullet's fields via reflection
            setField(bulletCls, bullet, "gunId",          safeGun);
            setField(bulletCls, bullet, "gunDisplayId",   safeGun);
            setField(bulletCls, bullet, "ammoId",         safeAmmo);
            setField(bulletCls, bullet, "startPos",       spawnPos);
            setField(bulletCls, bullet, "isTracerAmmo",   true);
            setField(bulletCls, bullet, "life",           currentGunLife);
            setField(bulletCls, bullet, "speed",          currentGunSpeed);
            setField(bulletCls, bullet, "gravity",        currentGunGravity);
            setField(bulletCls, bullet, "friction",       currentGunFriction);
            setField(bulletCls, bullet, "pierce",         1);
            setField(bulletCls, bullet, "damageModifier", 1.0f);

            // ExtraDamage.DistanceDamagePair — no public constructor, use reflection
            Class<?> pairCls = Class.forName("com.tacz.guns.resource.pojo.data.gun.ExtraDamage$DistanceDamagePair");
            // A single pair built from 0.0 and currentGunDamage becomes the whole damage list,
            // replacing any per-distance falloff the gun defines.
            Constructor<?> pairCtor = pairCls.getDeclaredConstructor(float.class, float.class);
            pairCtor.setAccessible(true);
            Object pair = pairCtor.newInstance(0.0f, currentGunDamage);

            LinkedList dmgList = new LinkedList();
            dmgList.add(pair);
            setField(bulletCls, bullet, "damageAmount",    dmgList);
            setField(bulletCls, bullet, "distanceAmount",   200.0f);

            // Optional field added by the tacztweaks mixin: attach the held gun stack if present
            try {
                // This field exists only when the tacztweaks mixin is loaded. Any Throwable is
                // swallowed so the bullet still spawns without it.
                Field gsf = bulletCls.getDeclaredField("tacztweaks$gunStack");
                gsf.setAccessible(true);
                gsf.set(bullet, this.m_21205_());
            } catch (Throwable ignored) {}

            // The bullet is added only after every field is set, so it never ticks
            // half-configured.
            sl.m_7967_(bullet);
            return true;
        } catch (Exception ignored) { return false; }
    }

    /**
     * Sends a TACZ sound message naming the current gun to players tracking this guard. Nothing is
     * sent when no gun id is cached, and reflection failures are ignored.
     */
    private void sendGunSound(String soundName) {
        if (currentGunId == null) return;
        try {
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
            Constructor<?> ctor = msgCls.getConstructor(
                    int.class, ResourceLocation.class, String.class,
                    float.class, float.class, int.class);
            Object msg = ctor.newInstance(this.m_19879_(), currentGunId, soundName, 1.0f, 1.0f, 64);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class).invoke(null, msg, this);
        } catch (Exception ignored) {}
    }

    /**
     * Sends TACZ's gun-fire event with the held stack to tracking players, and silently does
     * nothing when the message class cannot be built.
     */
    private void sendMuzzleFlash(ItemStack gunStack) {
        try {
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.event.ServerMessageGunFire");
            Object msg = msgCls.getConstructor(int.class, ItemStack.class).newInstance(this.m_19879_(), gunStack);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class).invoke(null, msg, this);
        } catch (Exception ignored) {}
    }

    private void readGunStats(ItemStack gunStack) {
        // Everything is reset first, so a failed or partial lookup leaves the defaults and a
        // magazine of -1, never stats from the previous gun.
        currentGunDamage   = 6.0f;
        currentGunSpeed    = 20.0f;
        currentGunGravity  = 0.03f;
        currentGunFriction = 0.01f;
        currentGunLife     = 200;
        currentGunMaxAmmo  = 30;
        minShotIntervalMs  = 100;
        currentGunReloadCooldownTicks = 60;
        currentGunId       = null;
        currentAmmoId      = null;
        reloadSoundGunId   = null;
        reloadSoundName    = "reload_empty";
        currentMagAmmo     = -1;
        currentGunDamageAdjust = null;
        // Stops early for an empty stack, an unreadable gun id, a gun missing from the index, or
        // any reflection error, keeping the reset values.
        if (gunStack.m_41619_()) return;
        try {
            ResourceLocation gunId = getGunIdFromStack(gunStack);
            if (gunId == null) return;
            currentGunId = gunId;

            Class<?> apiClass = Class.forName("com.tacz.guns.api.TimelessAPI");
            Object entries = apiClass.getMethod("getAllCommonGunIndex").invoke(null);
            for (Object o : (Set<?>) entries) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                if (!gunId.equals(e.getKey())) continue;
                Object index   = e.getValue();
                Object gunData = index.getClass().getMethod("getGunData").invoke(index);
                Class<?> gdCls = gunData.getClass();

                // These reads all come from the matching gun index entry, and their order does not
                // matter.
                int    ammoAmount = (int) gdCls.getMethod("getAmmoAmount").invoke(gunData);
                int    rpm        = (int) gdCls.getMethod("getRoundsPerMinute").invoke(gunData);
                ResourceLocation ammoId =
                        (ResourceLocation) gdCls.getMethod("getAmmoId").invoke(gunData);
                Object reloadObj = gdCls.getMethod("getReloadData").invoke(gunData);
                Object feedObj   = reloadObj.getClass().getMethod("getFeed").invoke(reloadObj);
                float  emptySecs = (float) feedObj.getClass().getMethod("getEmptyTime").invoke(feedObj);

                Object bulletData = gdCls.getMethod("getBulletData").invoke(gunData);
                Class<?> bdCls    = bulletData.getClass();
                float dmg      = (float) bdCls.getMethod("getDamageAmount").invoke(bulletData);
                float life     = (float) bdCls.getMethod("getLifeSecond").invoke(bulletData);
                float gravity  = (float) bdCls.getMethod("getGravity").invoke(bulletData);
                float friction = (float) bdCls.getMethod("getFriction").invoke(bulletData);

                // The damage-adjust list is optional. If it is missing, currentGunDamageAdjust is
                // set to null and the rest of the stats still load.
                try {
                    Object extraDmg = bdCls.getMethod("getExtraDamage").invoke(bulletData);
                    Object adjList  = extraDmg.getClass().getMethod("getDamageAdjust").invoke(extraDmg);
                    currentGunDamageAdjust = (LinkedList) adjList;
                } catch (Exception ignored) { currentGunDamageAdjust = null; }

                // The raw TACZ damage is floored at 1 before MilitaryBaseConfig.gunDamage applies
                // the tier and gun path, and the result is floored at 0.
                float rawTaczDmg = Math.max(1.0f, dmg);
                currentGunDamage = (float) Math.max(0,
                        MilitaryBaseConfig.gunDamage(bodyguardTier(), gunId.m_135815_(), rawTaczDmg));
                currentGunGravity  = Math.max(0f,    gravity);
                currentGunFriction = Math.max(0.001f, friction);
                // Bullet life converts seconds to ticks with a 20-tick minimum. For example, 1.5 s
                // gives 30 ticks and 0.5 s gives 20.
                currentGunLife     = Math.max(20, (int)(life * 20f));
                String gPath = gunId.m_135815_();
                boolean noChamber = gPath.equals("uzi") || gPath.equals("taurus943") || gPath.equals("rhino357");
                // Most guns get one extra round for the chamber, so a 30-round gun holds 31. The
                // three listed paths keep the plain magazine size.
                currentGunMaxAmmo  = Math.max(1, noChamber ? ammoAmount : ammoAmount + 1);
                // Converts rounds per minute to ms per shot, floored at 50 ms and at
                // getMinShotIntervalMs. For example, 600 rpm gives 60000 / 600 = 100 ms, and 1500
                // rpm gives 40, raised to 50.
                minShotIntervalMs  = Math.max(getMinShotIntervalMs(), Math.max(50L, 60000L / Math.max(1, rpm)));
                // The empty-reload time becomes ticks with a 20-tick minimum. For example, 2.5 s
                // gives 50 ticks.
                currentGunReloadCooldownTicks = Math.max(20, (int)(emptySecs * 20));
                if (gPath.equals("taurus943")) {
                    // This path gets a fixed reload of (int)(41 * 1.666…) = 68 ticks, whatever its
                    // reload data says.
                    currentGunReloadCooldownTicks = (int)(41 * (2.0f / 1.2f));
                }
                currentAmmoId = ammoId != null ? ammoId : new ResourceLocation("tacz", "empty");

                // Some guns borrow another gun's reload sound.
                reloadSoundName = "reload_empty";
                // These paths play another gun's reload sound. Anything not listed clears
                // reloadSoundGunId, so sendReloadSound uses the gun's own id.
                if (gPath.equals("glock_17") || gPath.equals("cz75") || gPath.equals("m1911")
                        || gPath.equals("p320") || gPath.equals("taurus943") || gPath.equals("rhino357")
                        || gPath.equals("m9a4") || gPath.equals("b93r") || gPath.equals("hk_mk23")) {
                    reloadSoundGunId = new ResourceLocation("tacz", "ump45");
                    reloadSoundName  = "reload_empty";
                } else if (gPath.equals("deagle") || gPath.equals("deagle_golden")) {
                    reloadSoundGunId = new ResourceLocation("tacz", "ump45");
                } else if (gPath.equals("m4a1") || gPath.contains("hk416") || gPath.equals("scar_l")
                        || gPath.equals("scar_h") || gPath.contains("hk_g3") || gPath.contains("aug")
                        || gPath.contains("type81") || gPath.contains("type_81") || gPath.contains("sks")
                        || gPath.contains("qbz95") || gPath.contains("qbz_95") || gPath.contains("akm")
                        || gPath.contains("ak_m") || gPath.contains("ak47") || gPath.contains("ak_47")
                        || gPath.contains("qbz_191") || gPath.equals("g36k") || gPath.equals("spr15hb")
                        || gPath.equals("fn_fal")) {
                    reloadSoundGunId = new ResourceLocation("tacz", "m16a4");
                } else if (gPath.contains("vector")) {
                    reloadSoundGunId = new ResourceLocation("tacz", "ump45");
                    reloadSoundName  = "reload_empty";
                } else if (gPath.equals("p90") || gPath.equals("hk_mp5a5")) {
                    reloadSoundGunId = new ResourceLocation("tacz", "uzi");
                    reloadSoundName  = "reload_empty";
                } else {
                    reloadSoundGunId = null;
                }
                return;
            }
        } catch (Exception ignored) {}
    }

    /**
     * Does nothing if a reload is already running, so repeated calls on an empty magazine never
     * reset the countdown.
     */
    private void startReload() {
        if (isReloading) return;
        isReloading = true;
        reloadCooldown = currentGunReloadCooldownTicks;
        // Remember which slot to draw rounds from when the reload completes.
        int slot = findFilledAmmoSlot();
        // Falls back to SLOT_AMMO even when it holds no matching rounds. The infinite-ammo path
        // reaches this point with an empty slot.
        reloadAmmoSlot = (slot >= 0) ? slot : SLOT_AMMO;
        if (this.m_9236_() instanceof ServerLevel sl) {
            sendReloadSound(sl);
            // Send reload packet so hands animate
            try {
                // The reload message lets TACZ animate the hands for watching players, and
                // failures are ignored like the other messages.
                ItemStack gunStack = inventory.m_8020_(SLOT_WEAPON);
                Class<?> msgCls = Class.forName("com.tacz.guns.network.message.event.ServerMessageGunReload");
                Object msg = msgCls.getConstructor(int.class, ItemStack.class)
                        .newInstance(this.m_19879_(), gunStack);
                Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
                netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class)
                        .invoke(null, msg, this);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Uses the borrowed sound gun from readGunStats when there is one, otherwise the current gun,
     * and sends nothing when neither is known.
     */
    private void sendReloadSound(ServerLevel sl) {
        ResourceLocation soundGunId =
                reloadSoundGunId != null ? reloadSoundGunId : currentGunId;
        if (soundGunId == null) return;
        try {
            Class<?> msgCls = Class.forName("com.tacz.guns.network.message.ServerMessageSound");
            Constructor<?> ctor = msgCls.getConstructor(
                    int.class, ResourceLocation.class, String.class,
                    float.class, float.class, int.class);
            Object msg = ctor.newInstance(this.m_19879_(), soundGunId, reloadSoundName, 1.0f, 1.0f, 64);
            Class<?> netCls = Class.forName("com.tacz.guns.network.NetworkHandler");
            netCls.getMethod("sendToTrackingEntity", Object.class, Entity.class).invoke(null, msg, this);
        } catch (Exception ignored) {}
    }

    /**
     * Adds offsets in [-max, max) to x and y, with half the x offset on z, and then normalises. At
     * max 0.02, each shift is at most about 0.02 of the unit direction.
     */
    private Vec3 applySpread(Vec3 dir, float max) {
        float ax = (this.f_19796_.m_188501_() - 0.5f) * 2.0f * max;
        float ay = (this.f_19796_.m_188501_() - 0.5f) * 2.0f * max;
        return new Vec3(dir.f_82479_ + ax, dir.f_82480_ + ay, dir.f_82481_ + ax * 0.5).m_82541_();
    }

    /**
     * Looks only at fields declared on cls itself, not inherited ones. A missing name throws and
     * ends the caller's try block.
     */
    private static void setField(Class<?> cls, Object obj, String field, Object val) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(obj, val);
    }

    // ── Combat tuning hooks ───────────────────────────────────────────────────

    /** Damage dealt in melee. Defaults to entity attribute; override for custom units. */
    protected float getMeleeDamage(ItemStack weapon) { return (float) this.m_21133_(Attributes.f_22281_); }

    /** Ticks between melee swings (1 per second by default). Override for faster/slower units. */
    protected int getMeleeCooldownTicks(ItemStack weapon) { return 20; }

    /** Maximum range (blocks) at which the entity keeps its target. Defaults to unlimited. */
    protected double getMaxEngagementRange() { return Double.MAX_VALUE; }

    /**
     * Hit probability [0..1] based on distance to target. Miss shots spawn bullets with
     * wide spread so they visually fly near (but not at) the target. Default 1.0 = always hit.
     */
    protected float getHitChanceForDistance(double dist) { return 1.0f; }

    /** Lower bound (ms) on the time between shots. */
    protected long getMinShotIntervalMs() { return 50L; }

    /** Number of shots fired in a row before taking a burst pause. Return 1 for single-shot-style (no bursts). */
    protected int getRandomBurstSize() { return 1; }

    /** Milliseconds to wait between bursts. Return 0 to disable pausing (pure semi-auto style). */
    protected long getBurstPauseMs() { return 0L; }

    // ── AI Goal: Combat ──────────────────────────────────────────────────────

    private class BodyguardCombatGoal extends Goal {
        /**
         * This cooldown is separate from ammoShortageMeleeCooldown. It counts ticks only while
         * this goal runs.
         */
        private int meleeCooldown = 0;

        /**
         * Holding MOVE and LOOK keeps the follow, stay and stroll goals from steering while the
         * guard fights.
         */
        BodyguardCombatGoal() { this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }

        /**
         * Needs a living target that is not the owner. m_8045_ reuses this check, so the goal
         * stops as soon as the target dies or is cleared.
         */
        public boolean m_8036_() {
            LivingEntity t = m_5448_();
            return t != null && t.m_6084_()
                    && (ownerUUID == null || !t.m_20148_().equals(ownerUUID));
        }

        public boolean m_8045_() { return m_8036_(); }

        public void m_8037_() {
            LivingEntity target = m_5448_();
            if (target == null) return;

            // Checked again each tick because another path can set the owner as target after the
            // goal has started.
            if (ownerUUID != null && target.m_20148_().equals(ownerUUID)) {
                m_6710_(null);
                return;
            }

            // Targets beyond getMaxEngagementRange are dropped. With the default Double.MAX_VALUE
            // this never happens.
            double dist = m_20270_(target);
            double maxRange = getMaxEngagementRange();
            if (dist > maxRange) {
                m_6710_(null);
                return;
            }

            ItemStack weapon = inventory.m_8020_(SLOT_WEAPON);
            boolean hasRanged = isRangedWeapon(weapon);

            // The guard looks at the target every tick, whatever the weapon.
            BodyguardEntity.this.m_21563_().m_24960_(target, 30.0F, 30.0F);

            // A gun or bow counts as ranged. Anything else, including no item, uses the melee
            // branch.
            if (hasRanged) {
                if (isFollowing) {
                    // Close in when far, hold position when near.
                    if (dist > 15.0D) {
                        // Between 6 and 15 blocks the current path is left alone. Beyond 15 the
                        // guard closes in, and under 6 it stops, which keeps a rough 6 to 15 block
                        // firing band.
                        BodyguardEntity.this.m_21573_().m_5624_(target, 1.0D);
                    } else if (dist < 6.0D) {
                        BodyguardEntity.this.m_21573_().m_26573_();
                    }
                } else {
                    // Static: never move; drop targets out of sight.
                    BodyguardEntity.this.m_21573_().m_26573_();
                    // Static guards never chase, so a target out of m_142582_ view is dropped
                    // instead of followed.
                    if (!BodyguardEntity.this.m_142582_(target)) {
                        BodyguardEntity.this.m_6710_(null);
                        return;
                    }
                }
                // Fires only with m_142582_ view of the target, so a following guard closing in
                // does not shoot through cover.
                if (dist <= maxRange && BodyguardEntity.this.m_142582_(target)) {
                    performRangedAttack(target);
                }
            } else {
                if (isFollowing) {
                    // Following melee guards close to 2.5 blocks at speed 1.2, inside the 3-block
                    // strike reach below.
                    if (dist > 2.5D) {
                        BodyguardEntity.this.m_21573_().m_5624_(target, 1.2D);
                    }
                } else {
                    // Static melee guards stand still and only strike what walks within 3 blocks.
                    BodyguardEntity.this.m_21573_().m_26573_();
                    if (!BodyguardEntity.this.m_142582_(target)) {
                        BodyguardEntity.this.m_6710_(null);
                        return;
                    }
                }
                // One strike per cooldown. With the default of 20 ticks, that is one hit per 20
                // ticks while the target stays within 3 blocks.
                if (meleeCooldown <= 0 && dist <= 3.0D) {
                    target.m_6469_(BodyguardEntity.this.m_269291_().m_269333_(BodyguardEntity.this), getMeleeDamage(weapon));
                    meleeCooldown = getMeleeCooldownTicks(weapon);
                }
            }

            // Counted down on every goal tick, ranged ticks included, so a switch from gun to
            // melee finds the cooldown already spent.
            if (meleeCooldown > 0) meleeCooldown--;
        }
    }

    // ── AI Goal: Hurt by target ───────────────────────────────────────────────

    private class BodyguardHurtByTargetGoal extends HurtByTargetGoal {
        BodyguardHurtByTargetGoal() { super(BodyguardEntity.this); }

        /**
         * Both checks return false in follow mode, so a following guard that is hit relies on the
         * ally broadcast in m_6469_.
         */
        @Override
        public boolean m_8036_() {
            if (isFollowing) return false;
            return super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            if (isFollowing) return false;
            return super.m_8045_();
        }
    }

    // ── AI Goal: Static mode - hold anchor position ───────────────────────────

    private class BodyguardStayGoal extends Goal {
        BodyguardStayGoal() {
            // Takes only MOVE, so the guard can still look around while holding its post.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        public boolean m_8036_() { return !isFollowing; }

        public boolean m_8045_() { return !isFollowing; }

        /**
         * Sets an anchor if none exists yet, so a guard that became static without one holds where
         * the goal began.
         */
        public void m_8056_() {
            if (!hasAnchor) {
                anchorX = BodyguardEntity.this.m_20185_();
                anchorY = BodyguardEntity.this.m_20186_();
                anchorZ = BodyguardEntity.this.m_20189_();
                hasAnchor = true;
            }
            BodyguardEntity.this.m_21573_().m_26573_();
        }

        public void m_8037_() {
            if (!hasAnchor) return;
            double distSq = BodyguardEntity.this.m_20275_(anchorX, anchorY, anchorZ);
            // Walks back once more than 0.35 blocks from the anchor, comparing squared distances
            // with 0.1225. Within that radius it stops any path still running, as reported by
            // m_26572_.
            if (distSq > 0.35 * 0.35) {
                BodyguardEntity.this.m_21573_().m_26519_(anchorX, anchorY, anchorZ, 1.1D);
            } else if (BodyguardEntity.this.m_21573_().m_26572_()) {
                BodyguardEntity.this.m_21573_().m_26573_();
            }
        }
    }

    // ── AI Goal: Follow owner ────────────────────────────────────────────────

    private class BodyguardFollowOwnerGoal extends Goal {
        private final double speed;
        /**
         * slotIndex is this guard's position in the sorted follower list. It is refreshed every 20
         * ticks, not every tick.
         */
        private int slotIndex = 0;
        /**
         * Starts at 0, so the first tick refreshes right away because the pre-decrement gives -1.
         */
        private int slotRefreshCooldown = 0;

        BodyguardFollowOwnerGoal(double speed,
                                  double stopDist, double maxDist) {
            this.speed = speed;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Following yields to combat whenever a target exists, and does not start when already
         * within 0.5 blocks of the owner.
         */
        public boolean m_8036_() {
            if (!isFollowing || m_5448_() != null) return false;
            Player owner = getOwner();
            if (owner == null) return false;
            return BodyguardEntity.this.m_20270_(owner) > 0.5D;
        }

        /**
         * Unlike starting, continuing has no distance check, so the goal keeps running even when
         * the guard is on its slot.
         */
        public boolean m_8045_() {
            if (!isFollowing || m_5448_() != null) return false;
            return getOwner() != null;
        }

        public void m_8037_() {
            Player owner = getOwner();
            if (owner == null) return;

            if (--slotRefreshCooldown <= 0) {
                slotRefreshCooldown = 20;
                refreshSlotIndex(owner);
            }

            BodyguardEntity.this.m_21563_().m_24960_(owner, 10.0F, 10.0F);

            // Too far behind: teleport straight to the formation slot.
            if (BodyguardEntity.this.m_20270_(owner) > 60.0D) {
                // Beyond 60 blocks from the owner, the guard is moved straight onto its slot
                // instead of pathing there.
                Vec3 slot = formationSlotPos(owner);
                BodyguardEntity.this.m_6021_(slot.f_82479_, slot.f_82480_, slot.f_82481_);
                return;
            }

            Vec3 slot = formationSlotPos(owner);
            double dx = BodyguardEntity.this.m_20185_() - slot.f_82479_;
            double dz = BodyguardEntity.this.m_20189_() - slot.f_82481_;
            // Paths again only when more than 1.5 blocks (2.25 squared) from the slot
            // horizontally, so small owner steps do not cause constant repathing.
            if (dx * dx + dz * dz > 2.25D) {
                BodyguardEntity.this.m_21573_().m_26519_(slot.f_82479_, slot.f_82480_, slot.f_82481_, speed);
            }
        }

        /**
         * Lists the owner's following guards within 500 blocks horizontally and 250 vertically of
         * the owner, and finds this guard's place among them.
         */
        private void refreshSlotIndex(Player owner) {
            if (!(BodyguardEntity.this.m_9236_() instanceof ServerLevel sl)) return;
            List<BodyguardEntity> siblings = sl.m_6443_(BodyguardEntity.class,
                    new AABB(
                            owner.m_20185_() - 500, owner.m_20186_() - 250, owner.m_20189_() - 500,
                            owner.m_20185_() + 500, owner.m_20186_() + 250, owner.m_20189_() + 500),
                    e -> ownerUUID != null && ownerUUID.equals(e.getOwnerUUID()) && e.isInFollowMode()
            );
            // Sorting by UUID string gives every follower the same order, so they take different
            // slots without talking to each other.
            siblings.sort(Comparator.comparing(e -> e.m_20148_().toString()));
            int idx = siblings.indexOf(BodyguardEntity.this);
            // If this guard is missing from the list, the -1 from indexOf is clamped to slot 0.
            slotIndex = Math.max(0, idx);
        }

        private Vec3 formationSlotPos(Player owner) {
            float yawRad = (float) Math.toRadians(owner.m_146908_());
            // Forward and right come from the owner's m_146908_. At 0 degrees forward is +z and
            // right is +x, so the arrow slot 0 sits at x + 1.5, z - 2.
            double fwdX = -Math.sin(yawRad);
            double fwdZ =  Math.cos(yawRad);
            double rightX =  Math.cos(yawRad);
            double rightZ =  Math.sin(yawRad);
            double offsetRight = 0, offsetForward = 0;
            switch (followFormation) {
                // Arrow: pairs alternate right and left, each rank 1.5 wider and 2 further back.
                // Slot 0 is at (1.5, -2), slot 1 at (-1.5, -2) and slot 2 at (3, -4).
                case 1: {
                    int rank = slotIndex / 2;
                    int side = (slotIndex % 2 == 0) ? 1 : -1;
                    offsetRight   = side * (rank + 1) * 1.5;
                    offsetForward = -(rank + 1) * 2.0;
                    break;
                }
                // Wedge: a wide line beside the owner. Slot 0 is at (2.5, 0), slot 1 at (-2.5, 0)
                // and slot 2 at (5, -0.5).
                case 2: {
                    int rank = slotIndex / 2;
                    int side = (slotIndex % 2 == 0) ? 1 : -1;
                    offsetRight   = side * (rank + 1) * 2.5;
                    offsetForward = -rank * 0.5;
                    break;
                }
                // Column layout. Any formation value other than 1 or 2 lands here. For example,
                // slots 0 and 1 are at (0.5, 1.5 back) and (-0.5, 1.5 back), slot 2 at (1, 2 back)
                // and slot 3 at (-1, 2 back).
                default: {
                    int side = (slotIndex % 2 == 0) ? 1 : -1;
                    int rank = slotIndex / 2;
                    offsetRight   = side * Math.max(rank, 0.5);
                    offsetForward = -(rank * 0.5 + 1.5);
                    break;
                }
            }
            // The height is the owner's m_20186_, and the pathfinder resolves the ground.
            return new Vec3(
                    owner.m_20185_() + offsetRight * rightX + offsetForward * fwdX,
                    owner.m_20186_(),
                    owner.m_20189_() + offsetRight * rightZ + offsetForward * fwdZ);
        }
    }

    // ── AI Goal: Defend owner ─────────────────────────────────────────────────

    /**
     * When the owner is attacked, target the attacker.
     */
    private class DefendOwnerTargetGoal extends TargetGoal {
        /**
         * Set in m_8036_ and read in m_8056_, so it holds the attacker found by the latest
         * successful check.
         */
        private LivingEntity ownerAttacker;

        DefendOwnerTargetGoal() { super(BodyguardEntity.this, false); }

        public boolean m_8036_() {
            // Passive when in follow mode.
            if (isFollowing) return false;

            Player owner = getOwner();
            if (owner == null) return false;

            // The attacker comes from the owner's m_21188_ record and must still pass m_6084_.
            ownerAttacker = owner.m_21188_();
            if (ownerAttacker == null || !ownerAttacker.m_6084_()) return false;

            if (ownerAttacker == BodyguardEntity.this) return false;
            if (ownerUUID != null && ownerAttacker.m_20148_().equals(ownerUUID)) return false;
            if (ownerAttacker instanceof BodyguardEntity ally
                    && ownerUUID != null && ownerUUID.equals(ally.getOwnerUUID())) return false;

            return true;
        }

        /**
         * Starting the goal only passes the attacker to m_6710_, where the override there applies
         * the same owner and ally filter again.
         */
        @Override
        public void m_8056_() { BodyguardEntity.this.m_6710_(ownerAttacker); }
    }
}
