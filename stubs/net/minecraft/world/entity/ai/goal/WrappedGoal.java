// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.goal;

/** A goal as a {@link GoalSelector} holds it: its priority (lower number wins) and whether it runs. */
public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public int getPriority() {
        return this.priority;
    }

    public Goal getGoal() {
        return this.goal;
    }

    public boolean isRunning() {
        return this.running;
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    /** True when {@code other} may take this goal's flags: it has a lower number and this goal is interruptable. */
    public boolean canBeReplacedBy(WrappedGoal other) {
        return this.goal.m_6614_() && other.priority < this.priority;
    }

    @Override
    public String toString() {
        return this.priority + ":" + this.goal + (this.running ? " (running)" : "");
    }
}
