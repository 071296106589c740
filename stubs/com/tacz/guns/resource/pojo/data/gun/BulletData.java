// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.resource.pojo.data.gun;

/** A gun's bullet: damage, life in seconds, gravity, friction and its damage by distance. */
public final class BulletData {
    private final float damageAmount;
    private final float lifeSecond;
    private final float gravity;
    private final float friction;
    private final ExtraDamage extraDamage;

    public BulletData(float damageAmount, float lifeSecond, float gravity, float friction) {
        this.damageAmount = damageAmount;
        this.lifeSecond = lifeSecond;
        this.gravity = gravity;
        this.friction = friction;
        this.extraDamage = new ExtraDamage(damageAmount);
    }

    public float getDamageAmount() { return damageAmount; }

    public float getLifeSecond() { return lifeSecond; }

    public float getGravity() { return gravity; }

    public float getFriction() { return friction; }

    public ExtraDamage getExtraDamage() { return extraDamage; }
}
