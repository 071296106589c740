// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Turns a mob toward the point it was last told to look at: each tick yRot moves toward the wanted
 * direction by at most the given degrees, and xRot is set to the wanted pitch. A look request
 * lasts one tick, so goals repeat it every tick they want it.
 */
public class LookControl {
    public static final float DEFAULT_Y_ROT_SPEED = 10.0F;

    protected final Mob mob;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private float yMaxRotSpeed;
    private boolean hasWanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(Entity, yMaxRotSpeed, xMaxRotAngle): look at the entity's eyes. */
    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        this.setWanted(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed);
    }

    /** setLookAt(x, y, z) at the default turning speeds. */
    public void m_24946_(double x, double y, double z) {
        this.setWanted(x, y, z, DEFAULT_Y_ROT_SPEED);
    }

    private void setWanted(double x, double y, double z, float yMaxRotSpeed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.hasWanted = true;
    }

    public boolean isLookingAtTarget() {
        return this.hasWanted;
    }

    public double getWantedX() {
        return this.wantedX;
    }

    public double getWantedY() {
        return this.wantedY;
    }

    public double getWantedZ() {
        return this.wantedZ;
    }

    public void tick() {
        if (!this.hasWanted) {
            return;
        }
        this.hasWanted = false;
        double dx = this.wantedX - this.mob.m_20185_();
        double dy = this.wantedY - this.mob.m_20188_();
        double dz = this.wantedZ - this.mob.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5D) {
            float wantedYRot = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
            this.mob.m_146922_(rotateTowards(this.mob.m_146908_(), wantedYRot, this.yMaxRotSpeed));
        }
        // Pitch is cosmetic here: it is set straight to the wanted angle.
        this.mob.m_146926_((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
    }

    /** Moves {@code from} toward {@code to} (degrees, shortest way round) by at most {@code maxStep}. */
    protected static float rotateTowards(float from, float to, float maxStep) {
        float delta = wrapDegrees(to - from);
        delta = Math.max(-maxStep, Math.min(maxStep, delta));
        return wrapDegrees(from + delta);
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
