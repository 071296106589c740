// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Targets whoever last hurt the mob ({@code getLastHurtByMob}) each time a new hit is recorded
 * (the hurt-by timestamp changes), when the attacker is a valid target and not of an ignored class.
 */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int handledTimestamp = Integer.MIN_VALUE;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = this.mob.m_21188_();
        if (attacker == null || this.mob.getLastHurtByMobTimestamp() == this.handledTimestamp) {
            return false;
        }
        for (Class<?> ignored : this.toIgnoreDamage) {
            if (ignored.isInstance(attacker)) {
                return false;
            }
        }
        return this.canAttack(attacker);
    }

    @Override
    public void m_8056_() {
        LivingEntity attacker = this.mob.m_21188_();
        this.handledTimestamp = this.mob.getLastHurtByMobTimestamp();
        this.targetMob = attacker;
        this.mob.m_6710_(attacker);
        super.m_8056_();
    }
}
