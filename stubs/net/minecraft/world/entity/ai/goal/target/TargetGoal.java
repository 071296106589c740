// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Base of the goals that choose the mob's target. A running target goal keeps going while the
 * mob's target is alive and within follow range (and, with mustSee, was seen within the last
 * {@link #UNSEEN_MEMORY_TICKS} ticks); when it stops, the mob's target is cleared.
 */
public abstract class TargetGoal extends Goal {
    public static final int UNSEEN_MEMORY_TICKS = 60;
    /** Follow range used when the mob has no FOLLOW_RANGE attribute. */
    public static final double DEFAULT_FOLLOW_RANGE = 16.0D;

    protected final Mob mob;
    protected final boolean mustSee;
    /** The target this goal chose, when it chose one. */
    protected LivingEntity targetMob;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null || target == this.mob || !target.m_6084_()) {
            return false;
        }
        double range = this.getFollowDistance();
        if (this.mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_()) > range * range) {
            return false;
        }
        if (this.mustSee) {
            if (this.mob.m_142582_(target)) {
                this.unseenTicks = 0;
            } else if (++this.unseenTicks > UNSEEN_MEMORY_TICKS) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void m_8056_() {
        this.unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        this.mob.m_6710_(null);
        this.targetMob = null;
    }

    /** The mob's FOLLOW_RANGE attribute value. */
    protected double getFollowDistance() {
        AttributeInstance followRange = this.mob.getAttribute(Attributes.f_22277_);
        return followRange != null ? followRange.getValue() : DEFAULT_FOLLOW_RANGE;
    }

    /** A target this goal may pick: alive, not the mob, within follow range, and seen when mustSee. */
    protected boolean canAttack(LivingEntity candidate) {
        if (candidate == null || candidate == this.mob || !candidate.m_6084_()) {
            return false;
        }
        double range = this.getFollowDistance();
        if (this.mob.m_20275_(candidate.m_20185_(), candidate.m_20186_(), candidate.m_20189_()) > range * range) {
            return false;
        }
        return !this.mustSee || this.mob.m_142582_(candidate);
    }
}
