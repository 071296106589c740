// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Picks the nearest living entity of the given class within the mob's follow range (seen by the
 * mob when mustSee) and makes it the mob's target.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        this.target = this.findNearest();
        return this.target != null;
    }

    private LivingEntity findNearest() {
        double range = this.getFollowDistance();
        List<T> found = this.mob.m_9236_().m_6443_(this.targetType, this.mob.m_20191_().m_82400_(range),
                this::canAttack);
        LivingEntity nearest = null;
        double bestSq = Double.MAX_VALUE;
        for (T candidate : found) {
            double distanceSq = this.mob.m_20275_(candidate.m_20185_(), candidate.m_20186_(), candidate.m_20189_());
            if (distanceSq < bestSq) {
                bestSq = distanceSq;
                nearest = candidate;
            }
        }
        return nearest;
    }

    @Override
    public void m_8056_() {
        this.targetMob = this.target;
        this.mob.m_6710_(this.target);
        super.m_8056_();
    }
}
