package com.norvirel.entity;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Keeps a squad follower at its place beside the leader: 2.5 blocks to the leader's right or left,
 * along the same axis spawnFollowers uses (cos yaw, sin yaw), or, for a slot, alternating sides
 * and 2.5 blocks further out per rank (slot 0 right 2.5, slot 1 left 2.5, slot 2 right 5, ...).
 * It yields while the follower has a target and ends when the leader is gone.
 */
public class FollowLeaderGoal extends Goal {
    private static final double SPACING = 2.5D;
    /** The follower walks back once more than 2 blocks (squared: 4) off its place. */
    private static final double MAX_OFF_SQR = 4.0D;
    private static final double SPEED = 1.0D;

    private final PathfinderMob mob;
    private final UUID leaderUUID;
    /** +1 right of the leader, -1 left. */
    private final int side;
    /** Distance from the leader along the side axis. */
    private final double distance;

    /** Side-based: right or left of the leader. */
    public FollowLeaderGoal(PathfinderMob mob, UUID leaderUUID, boolean right) {
        this(mob, leaderUUID, right ? 1 : -1, SPACING);
    }

    /** Slot-based: even slots right, odd left, each pair one rank further out. */
    public FollowLeaderGoal(PathfinderMob mob, UUID leaderUUID, int slot) {
        this(mob, leaderUUID, slot % 2 == 0 ? 1 : -1, SPACING * (Math.max(0, slot) / 2 + 1));
    }

    private FollowLeaderGoal(PathfinderMob mob, UUID leaderUUID, int side, double distance) {
        this.mob = mob;
        this.leaderUUID = leaderUUID;
        this.side = side;
        this.distance = distance;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Nullable
    private LivingEntity findLeader() {
        if (!(mob.m_9236_() instanceof ServerLevel sl)) return null;
        Entity e = sl.m_8791_(leaderUUID);
        return e instanceof LivingEntity leader && leader.m_6084_() ? leader : null;
    }

    /** Squared horizontal distance from the follower to its place beside {@code leader}. */
    private double offSqr(LivingEntity leader) {
        double[] p = placeBeside(leader);
        double dx = mob.m_20185_() - p[0];
        double dz = mob.m_20189_() - p[1];
        return dx * dx + dz * dz;
    }

    /** x and z of the follower's place. */
    private double[] placeBeside(LivingEntity leader) {
        double yawRad = Math.toRadians(leader.m_146908_());
        double off = side * distance;
        return new double[] {
                leader.m_20185_() + Math.cos(yawRad) * off,
                leader.m_20189_() + Math.sin(yawRad) * off};
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_5448_() != null) return false;
        LivingEntity leader = findLeader();
        return leader != null && offSqr(leader) > MAX_OFF_SQR;
    }

    @Override
    public boolean m_8045_() {
        return mob.m_5448_() == null && findLeader() != null;
    }

    @Override
    public void m_8056_() {
        m_8037_();
    }

    @Override
    public void m_8037_() {
        LivingEntity leader = findLeader();
        if (leader == null || offSqr(leader) <= MAX_OFF_SQR) return;
        double[] p = placeBeside(leader);
        mob.m_21573_().m_26519_(p[0], leader.m_20186_(), p[1], SPEED);
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }
}
