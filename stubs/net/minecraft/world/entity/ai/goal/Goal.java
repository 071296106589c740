// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/**
 * One behaviour a mob can run. A {@link GoalSelector} starts it when {@link #m_8036_()} holds and
 * none of its flags is held by a goal of equal or higher priority, ticks it while
 * {@link #m_8045_()} holds, and stops it otherwise.
 */
public abstract class Goal {

    /** The controls a goal may claim; two running goals never share one. */
    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse: may this goal start now? */
    public abstract boolean m_8036_();

    /** canContinueToUse: may this running goal keep going? Defaults to canUse. */
    public boolean m_8045_() {
        return this.m_8036_();
    }

    /** isInterruptable: may a higher-priority goal take this goal's flags while it runs? */
    public boolean m_6614_() {
        return true;
    }

    /** start: called once when the goal begins running. */
    public void m_8056_() {
    }

    /** stop: called once when the goal stops running (finished or taken over). */
    public void m_8041_() {
    }

    /** tick: called every tick while the goal runs. */
    public void m_8037_() {
    }

    /** setFlags: replaces the controls this goal claims. */
    public void m_7021_(EnumSet<Flag> newFlags) {
        this.flags.clear();
        this.flags.addAll(newFlags);
    }

    public EnumSet<Flag> getFlags() {
        return this.flags;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
