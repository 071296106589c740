// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/**
 * Walks to the mob's target and strikes it with {@code doHurtTarget} once within reach, at most
 * once per {@link #ATTACK_COOLDOWN_TICKS}.
 */
public class MeleeAttackGoal extends Goal {
    /** Distance (blocks, feet to feet) within which a strike lands. */
    public static final double ATTACK_REACH = 2.0D;
    public static final int ATTACK_COOLDOWN_TICKS = 20;

    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int attackCooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        return this.followingTargetEvenIfNotSeen || this.mob.m_142582_(target);
    }

    @Override
    public void m_8056_() {
        this.attackCooldown = 0;
    }

    @Override
    public void m_8041_() {
        this.mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null) {
            return;
        }
        this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double distanceSq = this.mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        // Reach is a fixed 2 blocks between feet in this stub, unlike the game, which derives it
        // from the mob's width (twice the width, squared, plus the target's width).
        if (distanceSq > ATTACK_REACH * ATTACK_REACH) {
            this.mob.m_21573_().m_5624_(target, this.speedModifier);
        } else {
            this.mob.m_21573_().m_26573_();
        }

        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }
        if (this.attackCooldown <= 0 && distanceSq <= ATTACK_REACH * ATTACK_REACH) {
            this.mob.swing(InteractionHand.MAIN_HAND);
            this.mob.m_7327_(target);
            this.attackCooldown = ATTACK_COOLDOWN_TICKS;
        }
    }
}
