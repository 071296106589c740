// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Walks a mob straight toward a point or an entity (following it as it moves) on the ground:
 * each tick it moves {@code speedModifier * mob.getSpeed()} blocks horizontally, keeps the mob's
 * feet on the ground height and turns its yRot to face the way it goes. A point goal ends when
 * reached; an entity goal ends within {@link #ENTITY_STOP_DISTANCE} blocks of the entity or when
 * the entity is gone.
 */
public class PathNavigation {
    public static final double ENTITY_STOP_DISTANCE = 0.5D;

    protected final Mob mob;
    private Entity targetEntity;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speedModifier;
    private boolean inProgress;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** moveTo(Entity, speed) */
    public boolean m_5624_(Entity entity, double speedModifier) {
        if (entity == null) {
            return false;
        }
        this.targetEntity = entity;
        this.speedModifier = speedModifier;
        this.inProgress = true;
        return true;
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.targetEntity = null;
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speedModifier = speedModifier;
        this.inProgress = true;
        return true;
    }

    /** isInProgress */
    public boolean m_26572_() {
        return this.inProgress;
    }

    /** stop */
    public void m_26573_() {
        this.inProgress = false;
        this.targetEntity = null;
    }

    public boolean isDone() {
        return !this.inProgress;
    }

    /** The entity being followed, or null when walking to a point or idle. */
    public Entity getTargetEntity() {
        return this.targetEntity;
    }

    public void tick() {
        if (!this.inProgress) {
            return;
        }
        double goalX;
        double goalZ;
        double stopDistance;
        if (this.targetEntity != null) {
            if (this.targetEntity.isRemoved() || !this.targetEntity.m_6084_()) {
                this.m_26573_();
                return;
            }
            goalX = this.targetEntity.m_20185_();
            goalZ = this.targetEntity.m_20189_();
            stopDistance = ENTITY_STOP_DISTANCE;
        } else {
            goalX = this.targetX;
            goalZ = this.targetZ;
            stopDistance = 0.0D;
        }

        double dx = goalX - this.mob.m_20185_();
        double dz = goalZ - this.mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance <= Math.max(stopDistance, 1.0E-4D)) {
            this.m_26573_();
            return;
        }

        double step = this.speedModifier * this.mob.getSpeed();
        double newX;
        double newZ;
        boolean arrived = false;
        if (distance - stopDistance <= step) {
            double reach = this.targetEntity != null ? (distance - stopDistance) / distance : 1.0D;
            newX = this.mob.m_20185_() + dx * reach;
            newZ = this.mob.m_20189_() + dz * reach;
            arrived = true;
        } else {
            newX = this.mob.m_20185_() + dx / distance * step;
            newZ = this.mob.m_20189_() + dz / distance * step;
        }
        this.mob.m_146922_(yawToward(dx, dz));
        this.mob.m_6034_(newX, this.groundYAt(newX, newZ), newZ);
        if (arrived) {
            this.m_26573_();
        }
    }

    /** The feet height on the ground at (x, z); the mob's current y when the level gives none. */
    private double groundYAt(double x, double z) {
        Level level = this.mob.m_9236_();
        int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
        return ground > level.m_141937_() ? ground : this.mob.m_20186_();
    }

    /** Yaw in degrees (the game's convention: 0 faces +z, 90 faces -x) of the direction (dx, dz). */
    public static float yawToward(double dx, double dz) {
        return (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
    }
}
