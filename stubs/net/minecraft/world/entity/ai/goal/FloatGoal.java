// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Keeps a mob afloat: while it stands in a fluid it is pushed upwards. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        return !this.mob.m_9236_().m_6425_(this.mob.m_20183_()).m_76178_();
    }

    @Override
    public void m_8037_() {
        Vec3 motion = this.mob.m_20184_();
        this.mob.m_20256_(motion.m_82520_(0.0D, 0.04D, 0.0D));
    }
}
