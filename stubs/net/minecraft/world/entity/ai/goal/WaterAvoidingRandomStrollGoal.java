// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;

/**
 * Idle wandering: when the mob is not moving it now and then (1 in {@link #INTERVAL} ticks) picks a
 * random spot within {@link #RANGE} blocks and walks there. The stand-in world has no water to avoid.
 */
public class WaterAvoidingRandomStrollGoal extends Goal {
    public static final int INTERVAL = 120;
    public static final int RANGE = 10;

    protected final PathfinderMob mob;
    private final double speedModifier;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.m_21573_().m_26572_()) {
            return false;
        }
        RandomSource random = this.mob.m_9236_().m_213780_();
        if (random.m_188503_(INTERVAL) != 0) {
            return false;
        }
        this.wantedX = this.mob.m_20185_() + random.m_188503_(2 * RANGE + 1) - RANGE;
        this.wantedY = this.mob.m_20186_();
        this.wantedZ = this.mob.m_20189_() + random.m_188503_(2 * RANGE + 1) - RANGE;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return this.mob.m_21573_().m_26572_();
    }

    @Override
    public void m_8056_() {
        this.mob.m_21573_().m_26519_(this.wantedX, this.wantedY, this.wantedZ, this.speedModifier);
    }

    @Override
    public void m_8041_() {
        this.mob.m_21573_().m_26573_();
    }
}
