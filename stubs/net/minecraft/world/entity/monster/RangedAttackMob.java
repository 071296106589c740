// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

/** A mob that attacks from range; {@link net.minecraft.world.entity.ai.goal.RangedAttackGoal} calls it. */
public interface RangedAttackMob {
    /** performRangedAttack(target, power): power runs from 0.1 (close) to 1.0 (at the attack radius). */
    void m_6504_(LivingEntity target, float power);
}
