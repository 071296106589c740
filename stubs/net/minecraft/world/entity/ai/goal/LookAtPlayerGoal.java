// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Now and then (2% a tick) the mob looks at the nearest living entity of the given type within the
 * look distance, for 40 to 79 ticks.
 */
public class LookAtPlayerGoal extends Goal {
    public static final float PROBABILITY = 0.02F;

    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.m_9236_().m_213780_().m_188501_() >= PROBABILITY) {
            return false;
        }
        // This stub always picks the nearest entity of the given type and ignores the mob's
        // current target, unlike the game, where a mob that has a target looks at that target
        // instead.
        LivingEntity nearest = null;
        double bestSq = (double) this.lookDistance * this.lookDistance;
        List<? extends LivingEntity> found = this.mob.m_9236_().m_6443_(this.lookAtType,
                this.mob.m_20191_().m_82400_(this.lookDistance), e -> e != this.mob && e.m_6084_());
        for (LivingEntity candidate : found) {
            double distanceSq = this.mob.m_20275_(candidate.m_20185_(), candidate.m_20186_(), candidate.m_20189_());
            if (distanceSq <= bestSq) {
                bestSq = distanceSq;
                nearest = candidate;
            }
        }
        this.lookAt = nearest;
        return nearest != null;
    }

    @Override
    public boolean m_8045_() {
        if (this.lookAt == null || !this.lookAt.m_6084_() || this.lookTime <= 0) {
            return false;
        }
        return this.mob.m_20275_(this.lookAt.m_20185_(), this.lookAt.m_20186_(), this.lookAt.m_20189_())
                <= (double) this.lookDistance * this.lookDistance;
    }

    @Override
    public void m_8056_() {
        RandomSource random = this.mob.m_9236_().m_213780_();
        this.lookTime = 40 + random.m_188503_(40);
    }

    @Override
    public void m_8041_() {
        this.lookAt = null;
    }

    @Override
    public void m_8037_() {
        if (this.lookAt != null) {
            this.mob.m_21563_().m_24960_(this.lookAt, 10.0F, 40.0F);
        }
        this.lookTime--;
    }
}
