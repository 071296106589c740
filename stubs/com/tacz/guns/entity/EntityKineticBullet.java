// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.entity;

import java.util.List;

import com.tacz.guns.resource.pojo.data.gun.ExtraDamage.DistanceDamagePair;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A bullet: flies by its motion, pulled down by {@code gravity} and slowed by {@code friction} each
 * tick, for {@code life} ticks. The first living entity it reaches (not its owner) takes the damage
 * of the last pair of {@code damageAmount} whose distance the bullet has flown from
 * {@code startPos}, times {@code damageModifier}, with the owner as the attacker; then it is gone.
 */
public class EntityKineticBullet extends Projectile {
    public static final EntityType<EntityKineticBullet> TYPE = EntityType.Builder
            .<EntityKineticBullet>m_20704_(EntityKineticBullet::new, MobCategory.MISC).m_20699_(0.125F, 0.125F)
            .m_20712_("bullet");

    private ResourceLocation gunId;
    private ResourceLocation gunDisplayId;
    private ResourceLocation ammoId;
    private Vec3 startPos;
    private boolean isTracerAmmo;
    private int life = 200;
    private float speed;
    private float gravity;
    private float friction;
    private int pierce = 1;
    private float damageModifier = 1.0f;
    private List<DistanceDamagePair> damageAmount = List.of();
    private float distanceAmount;
    private ItemStack tacztweaks$gunStack = ItemStack.f_41583_;

    public EntityKineticBullet(EntityType<? extends EntityKineticBullet> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_ && f_19797_ >= life) {
            m_146870_();
            return;
        }
        super.m_8119_();
    }

    @Override
    protected double getGravity() {
        return gravity;
    }

    @Override
    protected double getDrag() {
        return 1.0D - friction;
    }

    @Override
    protected void onHitEntity(Entity entity) {
        if (entity instanceof LivingEntity living) {
            double flown = startPos == null ? 0.0D : m_20182_().distanceTo(startPos);
            float damage = 0.0f;
            for (DistanceDamagePair pair : damageAmount) {
                if (pair.getDistance() <= flown) damage = pair.getDamage();
            }
            Entity owner = m_19749_();
            living.invulnerableTime = 0;
            living.m_6469_(m_269291_().mobProjectile(this, owner instanceof LivingEntity l ? l : null),
                    damage * damageModifier);
        }
        m_146870_();
    }
}
