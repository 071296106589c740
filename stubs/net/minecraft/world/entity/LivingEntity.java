// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** An entity with health, attributes, equipment, damage and death. */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    protected float lastHurt;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable protected Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.get(type).createInstances();
        this.health = m_21233_();
        for (EquipmentSlot s : EquipmentSlot.values()) equipment.put(s, ItemStack.f_41583_);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.f_22276_).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.f_22279_).add(Attributes.f_22284_).add(Attributes.ARMOR_TOUGHNESS);
    }

    @Override protected void m_8097_() {}

    @Nullable
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public double m_21133_(Attribute attribute) {
        AttributeInstance a = attributes.get(attribute);
        if (a == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return a.getValue();
    }

    public float m_21223_() { return health; }

    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    /**
     * Healing fires no Forge LivingHealEvent here, unlike the game, so listeners can neither
     * change nor cancel it.
     */
    public void m_5634_(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    public boolean m_21224_() { return health <= 0.0F; }

    @Override public boolean m_6084_() { return !isRemoved() && health > 0.0F; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.get(slot); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public List<ItemStack> getArmorSlots() {
        List<ItemStack> l = new ArrayList<>();
        for (EquipmentSlot s : EquipmentSlot.values()) if (s.getType() == EquipmentSlot.Type.ARMOR) l.add(m_6844_(s));
        return l;
    }

    /** The ARMOR attribute plus the defense of the armour worn. */
    public int getArmorValue() {
        double armor = attributes.containsKey(Attributes.f_22284_) ? m_21133_(Attributes.f_22284_) : 0;
        for (ItemStack s : getArmorSlots()) if (s.m_41720_() instanceof ArmorItem a) armor += a.getDefense();
        return (int) armor;
    }

    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }

    public void m_6703_(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    /** In the flat stand-in world nothing blocks sight; it reaches 128 blocks. */
    public boolean m_142582_(Entity other) {
        return other.m_9236_() == m_9236_() && m_20280_(other) < 128 * 128;
    }

    public void swing(InteractionHand hand) {}

    /** Melee: the ATTACK_DAMAGE attribute as mob damage. */
    public boolean m_7327_(Entity target) {
        // A hit here carries no enchantment bonus, knockback or fire aspect, all of which the
        // game's Mob attack adds.
        float dmg = getAttribute(Attributes.f_22281_) != null ? (float) m_21133_(Attributes.f_22281_) : 1.0F;
        swing(InteractionHand.MAIN_HAND);
        return target.m_6469_(m_269291_().m_269333_(this), dmg);
    }

    /**
     * Damage: Forge's attack event first, then invulnerability frames (a hit within them counts only by what it
     * exceeds the last), Forge's hurt event, armour, and death at zero health.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || isRemoved() || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, dealt);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        dealt = hurt.getAmount();
        if (!source.m_276093_(DamageTypes.f_268612_) && !source.m_276093_(DamageTypes.DROWN)) {
            float armor = getArmorValue();
            // Armour toughness is ignored here: the game takes damage / (2 + toughness / 4) off
            // the armour instead of damage / 2. For example, armour 10 against 8 damage gives
            // max(2, 10 - 4) = 6, so 8 × (1 - 6/25) = 6.08 is dealt.
            dealt = dealt * (1.0F - Math.min(20.0F, Math.max(armor / 5.0F, armor - dealt / 2.0F)) / 25.0F);
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
            if (attacker instanceof Player p) {
                lastHurtByPlayer = p;
                lastHurtByPlayerTime = 100;
            }
        }
        // No protection enchantments, absorption or Forge LivingDamageEvent come between armour
        // and health here, as they do in the game.
        setHealth(health - dealt);
        // No totem of undying is checked before death here.
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** Forge's death event, then the drops, once. */
    public void m_6667_(DamageSource source) {
        if (isRemoved() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            // A cancelled death is raised to 1 health here, whereas the game leaves health as it
            // is.
            if (health <= 0.0F) setHealth(1.0F);
            return;
        }
        dead = true;
        if (!m_9236_().f_46443_) {
            // Looting is always 0 here and no Forge LivingDropsEvent is fired, unlike the game.
            m_7472_(source, 0, lastHurtByPlayerTime > 0);
            m_5907_();
        }
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}

    protected void m_5907_() {}

    /** One tick: counters, lava burns the entity standing in it, then dying or its behaviour and movement. */
    @Override
    public void m_8119_() {
        baseTick();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        if (!m_9236_().f_46443_ && m_9236_().m_6425_(m_20183_()) == FluidState.LAVA) m_6469_(m_269291_().lava(), 4.0F);
        if (m_21224_()) {
            if (++deathTime >= 20) m_146870_();
            return;
        }
        aiStep();
        travel();
    }

    /** The entity's own behaviour each tick. */
    protected void aiStep() {}

    /** Applies knock-on movement with ground friction, and keeps the entity on the ground. */
    protected void travel() {
        Vec3 d = m_20184_();
        double ground = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(m_20185_()), (int) Math.floor(m_20189_()));
        double ny = m_20186_() + d.f_82480_;
        boolean onGround = ny <= ground;
        if (onGround) ny = ground;
        m_6034_(m_20185_() + d.f_82479_, ny, m_20189_() + d.f_82481_);
        setOnGround(onGround);
        Vec3 next = new Vec3(d.f_82479_ * 0.6, onGround ? 0 : d.f_82480_ - 0.08, d.f_82481_ * 0.6);
        m_20256_(next.m_82553_() < 0.003 ? Vec3.ZERO : next);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.putFloat("Health", health);
        // Equipment is saved under Equipment, keyed by slot name, here, while the game's Mob saves
        // HandItems and ArmorItems lists.
        CompoundTag eq = new CompoundTag();
        equipment.forEach((slot, stack) -> {
            if (!stack.m_41619_()) eq.m_128365_(slot.name(), stack.m_41739_(new CompoundTag()));
        });
        tag.m_128365_("Equipment", eq);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.getFloat("Health");
        CompoundTag eq = tag.m_128469_("Equipment");
        for (String key : eq.m_128431_()) equipment.put(EquipmentSlot.valueOf(key), ItemStack.m_41712_(eq.m_128469_(key)));
    }
}
