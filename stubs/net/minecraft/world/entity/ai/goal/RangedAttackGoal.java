// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/**
 * Fights the mob's target from range. With the target alive, in sight and within the attack
 * radius the mob stands still and calls {@link RangedAttackMob#m_6504_} every attack interval
 * (power = distance / radius, at least 0.1); otherwise it walks toward the target.
 */
public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedAttackMob;
    private final double speedModifier;
    private final int attackIntervalMin;
    private final int attackIntervalMax;
    private final float attackRadius;
    private LivingEntity target;
    private int attackCooldown;

    public RangedAttackGoal(RangedAttackMob rangedAttackMob, double speedModifier, int attackInterval,
                            float attackRadius) {
        this(rangedAttackMob, speedModifier, attackInterval, attackInterval, attackRadius);
    }

    public RangedAttackGoal(RangedAttackMob rangedAttackMob, double speedModifier, int attackIntervalMin,
                            int attackIntervalMax, float attackRadius) {
        if (!(rangedAttackMob instanceof Mob mob)) {
            throw new IllegalArgumentException("RangedAttackGoal needs a Mob, got " + rangedAttackMob);
        }
        this.mob = mob;
        this.rangedAttackMob = rangedAttackMob;
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackIntervalMax = attackIntervalMax;
        this.attackRadius = attackRadius;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity current = this.mob.m_5448_();
        if (current != null && current.m_6084_()) {
            this.target = current;
            return true;
        }
        return false;
    }

    @Override
    public void m_8056_() {
        // Zero lets the first shot fire on the first tick in reach in this stub; the game first
        // waits one attack interval.
        this.attackCooldown = 0;
    }

    @Override
    public void m_8041_() {
        this.target = null;
        this.attackCooldown = 0;
    }

    @Override
    public void m_8037_() {
        if (this.target == null) {
            return;
        }
        double distance = Math.sqrt(this.mob.m_20275_(this.target.m_20185_(), this.target.m_20186_(),
                this.target.m_20189_()));
        boolean inSight = this.mob.m_142582_(this.target);
        boolean inReach = inSight && distance <= this.attackRadius;

        this.mob.m_21563_().m_24960_(this.target, 30.0F, 30.0F);
        // This stub halts as soon as the target is seen within the radius; the game also waits
        // until it has seen the target for five ticks.
        if (inReach) {
            this.mob.m_21573_().m_26573_();
        } else {
            this.mob.m_21573_().m_5624_(this.target, this.speedModifier);
        }

        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }
        if (inReach && this.attackCooldown <= 0) {
            float power = Math.max(0.1F, Math.min(1.0F, (float) (distance / this.attackRadius)));
            this.rangedAttackMob.m_6504_(this.target, power);
            this.attackCooldown = (int) Math.floor(
                    this.attackIntervalMin + power * (this.attackIntervalMax - this.attackIntervalMin));
        }
    }
}
