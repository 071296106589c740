// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.resource.pojo.data.gun;

import java.util.LinkedList;

/** Damage by distance: pairs (from this distance, this damage), by rising distance. */
public final class ExtraDamage {
    private final LinkedList<DistanceDamagePair> damageAdjust = new LinkedList<>();

    ExtraDamage(float damage) {
        damageAdjust.add(new DistanceDamagePair(0.0f, damage));
    }

    public LinkedList<DistanceDamagePair> getDamageAdjust() { return damageAdjust; }

    /** From {@code distance} blocks on, a bullet does {@code damage}. */
    public static final class DistanceDamagePair {
        private final float distance;
        private final float damage;

        private DistanceDamagePair(float distance, float damage) {
            this.distance = distance;
            this.damage = damage;
        }

        public float getDistance() { return distance; }

        public float getDamage() { return damage; }
    }
}
