// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes damage sources. */
public class DamageSources {
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource playerAttack(Player p) { return new DamageSource(DamageTypes.PLAYER_ATTACK, p, p); }
    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return new DamageSource(DamageTypes.ARROW, arrow, owner); }
    public DamageSource mobProjectile(Entity projectile, @Nullable LivingEntity owner) {
        return new DamageSource(DamageTypes.MOB_PROJECTILE, projectile, owner);
    }
    /**
     * Each call builds a new source, whereas Minecraft's DamageSources keeps one shared instance
     * for each entity-less type such as generic, lava and inFire.
     */
    public DamageSource generic() { return new DamageSource(DamageTypes.GENERIC, null, null); }
    public DamageSource lava() { return new DamageSource(DamageTypes.f_268546_, null, null); }
    public DamageSource inFire() { return new DamageSource(DamageTypes.IN_FIRE, null, null); }
    public DamageSource drown() { return new DamageSource(DamageTypes.DROWN, null, null); }
    public DamageSource inWall() { return new DamageSource(DamageTypes.f_268612_, null, null); }
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(DamageTypes.EXPLOSION, direct, causing);
    }
}
