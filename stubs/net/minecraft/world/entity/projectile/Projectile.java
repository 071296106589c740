// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Something thrown or shot, with an owner. Each server tick it moves by its delta movement; the
 * first living entity (alive, not the owner) whose box, grown by {@link #HIT_MARGIN}, the move
 * crosses is handed to {@link #onHitEntity}; reaching the ground calls {@link #onHitGround}. Then
 * drag and gravity apply. It is discarded after {@link #MAX_LIFE_TICKS} ticks.
 */
public abstract class Projectile extends Entity {
    public static final int MAX_LIFE_TICKS = 1200;
    /** How far (blocks) outside an entity's box the projectile still touches it (its own size). */
    public static final double HIT_MARGIN = 0.3D;

    private Entity owner;
    private int lifeTicks;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** getOwner */
    public Entity m_19749_() {
        return this.owner;
    }

    /** setOwner */
    public void m_5602_(Entity owner) {
        this.owner = owner;
    }

    /**
     * shoot(x, y, z, velocity, inaccuracy): flies along (x, y, z) at {@code velocity} blocks a tick,
     * the direction scattered by up to {@code 0.0075 * inaccuracy} on each axis; faces that way.
     */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        RandomSource random = this.m_9236_().m_213780_();
        double spread = 0.0075D * inaccuracy;
        Vec3 direction = new Vec3(x, y, z).m_82541_().m_82520_(
                (random.m_188500_() * 2.0D - 1.0D) * spread,
                (random.m_188500_() * 2.0D - 1.0D) * spread,
                (random.m_188500_() * 2.0D - 1.0D) * spread);
        Vec3 motion = direction.m_82490_(velocity);
        this.m_20256_(motion);
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        this.m_146922_((float) (Math.toDegrees(Math.atan2(motion.f_82481_, motion.f_82479_)) - 90.0D));
        this.m_146926_((float) -Math.toDegrees(Math.atan2(motion.f_82480_, horizontal)));
    }

    /** Blocks per tick² pulled down after each move. */
    protected double getGravity() {
        return 0.05D;
    }

    /** Factor the motion keeps after each move. */
    protected double getDrag() {
        return 0.99D;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    /** tick: the entity's base tick, then the flight described above (the plain Entity drift is not used). */
    @Override
    public void m_8119_() {
        this.baseTick();
        if (this.m_9236_().f_46443_ || this.isRemoved()) {
            return;
        }
        if (++this.lifeTicks > MAX_LIFE_TICKS) {
            this.m_146870_();
            return;
        }

        Vec3 from = this.m_20182_();
        Vec3 motion = this.m_20184_();
        Vec3 to = from.m_82520_(motion.f_82479_, motion.f_82480_, motion.f_82481_);

        LivingEntity hit = this.findHitAlong(from, to);
        if (hit != null) {
            this.onHitEntity(hit);
            return;
        }

        int ground = this.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) Math.floor(to.f_82479_), (int) Math.floor(to.f_82481_));
        if (to.f_82480_ <= ground) {
            this.m_6034_(to.f_82479_, ground, to.f_82481_);
            this.onHitGround();
            return;
        }

        this.m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        this.m_20256_(motion.m_82490_(this.getDrag()).m_82520_(0.0D, -this.getGravity(), 0.0D));
    }

    /** The hittable living entity nearest {@code from} whose grown box the segment from-to crosses. */
    private LivingEntity findHitAlong(Vec3 from, Vec3 to) {
        AABB swept = new AABB(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_)
                .m_82400_(1.0D);
        List<LivingEntity> candidates = this.m_9236_().m_6443_(LivingEntity.class, swept, this::canHit);
        LivingEntity nearest = null;
        double bestSq = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            if (!candidate.m_20191_().m_82400_(HIT_MARGIN).clip(from, to)) {
                continue;
            }
            double distanceSq = candidate.m_20275_(from.f_82479_, from.f_82480_, from.f_82481_);
            if (distanceSq < bestSq) {
                bestSq = distanceSq;
                nearest = candidate;
            }
        }
        return nearest;
    }

    /** Whether this projectile can hit the entity: alive and not its owner. */
    protected boolean canHit(Entity entity) {
        return entity != this && entity != this.owner && entity.m_6084_();
    }

    /** Called with the entity the projectile flew into. Discards the projectile. */
    protected void onHitEntity(Entity entity) {
        this.m_146870_();
    }

    /** Called when the projectile reaches the ground. Discards the projectile. */
    protected void onHitGround() {
        this.m_146870_();
    }
}
