// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a mob's goals by priority (lower number first) and flags. Each tick: running goals that
 * cannot continue are stopped; then each idle goal, in priority order, starts when every one of its
 * flags is free or held by a running goal it may replace (a larger number, interruptable) and its
 * canUse holds; the goals it takes flags from are stopped first. Finally every running goal ticks.
 */
public class GoalSelector {
    /** Kept sorted by priority; equal priorities keep insertion order. */
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public GoalSelector() {
    }

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        int index = 0;
        while (index < this.goals.size() && this.goals.get(index).getPriority() <= priority) {
            index++;
        }
        this.goals.add(index, new WrappedGoal(priority, goal));
    }

    /** Stops the goal if it runs and takes it out of this selector. */
    public void removeGoal(Goal goal) {
        for (WrappedGoal wrapped : new ArrayList<>(this.goals)) {
            if (wrapped.getGoal() == goal) {
                if (wrapped.isRunning()) {
                    this.stopGoal(wrapped);
                }
                this.goals.remove(wrapped);
            }
        }
    }

    public void tick() {
        List<WrappedGoal> snapshot = new ArrayList<>(this.goals);

        for (WrappedGoal wrapped : snapshot) {
            if (wrapped.isRunning() && !wrapped.getGoal().m_8045_()) {
                this.stopGoal(wrapped);
            }
        }

        for (WrappedGoal wrapped : snapshot) {
            if (wrapped.isRunning() || !this.goals.contains(wrapped)) {
                continue;
            }
            if (!this.flagsAvailableFor(wrapped) || !wrapped.getGoal().m_8036_()) {
                continue;
            }
            for (Goal.Flag flag : wrapped.getGoal().getFlags()) {
                WrappedGoal holder = this.lockedFlags.get(flag);
                if (holder != null && holder != wrapped && holder.isRunning()) {
                    this.stopGoal(holder);
                }
                this.lockedFlags.put(flag, wrapped);
            }
            wrapped.setRunning(true);
            wrapped.getGoal().m_8056_();
        }

        for (WrappedGoal wrapped : snapshot) {
            if (wrapped.isRunning()) {
                wrapped.getGoal().m_8037_();
            }
        }
    }

    private boolean flagsAvailableFor(WrappedGoal candidate) {
        for (Goal.Flag flag : candidate.getGoal().getFlags()) {
            WrappedGoal holder = this.lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(candidate)) {
                return false;
            }
        }
        return true;
    }

    private void stopGoal(WrappedGoal wrapped) {
        wrapped.setRunning(false);
        this.lockedFlags.values().removeIf(holder -> holder == wrapped);
        wrapped.getGoal().m_8041_();
    }

    /** The goals running now, in priority order. */
    public List<WrappedGoal> getRunningGoals() {
        List<WrappedGoal> running = new ArrayList<>();
        for (WrappedGoal wrapped : this.goals) {
            if (wrapped.isRunning()) {
                running.add(wrapped);
            }
        }
        return running;
    }

    /** Every goal added, in priority order (read-only view). */
    public List<WrappedGoal> getAvailableGoals() {
        return Collections.unmodifiableList(this.goals);
    }
}
