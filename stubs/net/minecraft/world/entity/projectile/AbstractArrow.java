// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * An arrow: on hitting a living entity it hurts it for {@code ceil(speed * baseDamage)} with an
 * arrow damage source (this arrow direct, its owner as the attacker), then is discarded.
 */
public abstract class AbstractArrow extends Projectile {
    public static final double DEFAULT_BASE_DAMAGE = 2.0D;

    private double baseDamage = DEFAULT_BASE_DAMAGE;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** An arrow leaving the shooter's eyes (0.1 below), owned by the shooter. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        this.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
        this.m_5602_(shooter);
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double getBaseDamage() {
        return this.baseDamage;
    }

    @Override
    protected void onHitEntity(Entity entity) {
        if (entity instanceof LivingEntity living) {
            double speed = this.m_20184_().m_82553_();
            float damage = (float) Math.ceil(Math.max(0.0D, speed * this.baseDamage));
            Entity owner = this.m_19749_();
            DamageSource source = this.m_269291_().arrow(this, owner != null ? owner : this);
            living.m_6469_(source, damage);
        }
        this.m_146870_();
    }
}
