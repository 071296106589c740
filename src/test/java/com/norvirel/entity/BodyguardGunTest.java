/*
 * Sets a bodyguard against a zombie that cannot hurt it and is hard to kill, then counts the gun
 * mod's fire and reload messages sent for that bodyguard's entity id. The first test checks that a
 * level-2 bodyguard will not shoot a pistol. With its tier gun it must empty a magazine, deal the
 * configured damage per bullet and reload from a later ammo slot. The second test checks that a
 * level-3 bodyguard spawned from an egg, with infinite static-mode ammo on, keeps reloading and
 * firing while holding no ammo.
 */
package com.norvirel.entity;

import static com.norvirel.entity.RealTime.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norvirel.MilitaryBaseConfig;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.network.NetworkHandler;
import com.tacz.guns.network.message.event.ServerMessageGunFire;
import com.tacz.guns.network.message.event.ServerMessageGunReload;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

/** A bodyguard with a gun of the gun mod. */
class BodyguardGunTest {
    @TempDir Path gameDir;

    private static ItemStack gun(String id) {
        // Gun stacks differ only in the gun-mod id under the tacz namespace that is set here.
        return GunItemBuilder.create().setId(new ResourceLocation("tacz", id)).build();
    }

    private static ItemStack ammo(String id, int count) {
        return AmmoItemBuilder.create().setId(new ResourceLocation("tacz", id)).setCount(count).build();
    }

    private static long shots(BodyguardEntity bg) {
        // The count runs over NetworkHandler.SENT, keeping only messages whose shooter id is this
        // bodyguard's entity id.
        return NetworkHandler.SENT.stream().filter(m -> m instanceof ServerMessageGunFire f && f.shooterId == bg.m_19879_()).count();
    }

    private static long reloads(BodyguardEntity bg) {
        return NetworkHandler.SENT.stream().filter(m -> m instanceof ServerMessageGunReload r && r.shooterId == bg.m_19879_()).count();
    }

    /** A bodyguard anchored at x (spawn egg), hit by a harmless, unmoving zombie 4 blocks off so it fights back. */
    private static Zombie provoke(ServerLevel level, BodyguardEntity bg) {
        Zombie z = EntityType.ZOMBIE.spawn(level, bg.m_20183_().offset(4, 0, 0), MobSpawnType.COMMAND);
        // These settings make the zombie harmless and unmoving. 1000 health lets it take a whole
        // magazine and more without dying.
        z.getAttribute(Attributes.f_22281_).setBaseValue(0);
        z.getAttribute(Attributes.f_22279_).setBaseValue(0);
        z.getAttribute(Attributes.f_22276_).setBaseValue(1000);
        z.setHealth(1000);
        // The zombie's hit on the bodyguard is what makes the bodyguard fight back.
        z.m_7327_(bg);
        return z;
    }

    @Test
    void firesItsTierGunForTheConfiguredDamageReloadsFromAmmoSlotsAndRefusesOtherTiers() {
        MinecraftServer server = Launcher.start(gameDir, false);
        ServerLevel level = server.m_129783_();
        // The vector45's damage per bullet in the lvl2 table is set to 4. The zombie's health is
        // checked against this value below.
        MilitaryBaseConfig.LVL2_GUN_DAMAGE.get("vector45").set(4.0);

        BodyguardLvl2Entity bg = ModEntities.BODYGUARD_LVL2.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.SPAWN_EGG);
        SimpleContainer inv = bg.getInventory();
        inv.m_6836_(BodyguardEntity.SLOT_WEAPON, gun("glock_17"));
        inv.m_6836_(BodyguardEntity.SLOT_AMMO, ammo("9mm", 30));
        Zombie zombie = provoke(level, bg);
        // Once the bodyguard targets the zombie, the zero-shot check below depends on the gun, not
        // on a missing target.
        assertTrue(tickUntil(server, 1000, () -> bg.m_5448_() == zombie));
        // The condition never holds, so this simply runs for 300 ms, long enough for the pistol to
        // fire if it were allowed.
        tickUntil(server, 300, () -> false);
        assertEquals(0, shots(bg), "a pistol is not a lvl2 gun");

        inv.m_6836_(BodyguardEntity.SLOT_WEAPON, gun("vector45"));
        // The first ammo slot is emptied and the rounds are put in the third, so the reload has to
        // look past the first ammo slot.
        inv.m_6836_(BodyguardEntity.SLOT_AMMO, ItemStack.f_41583_);
        inv.m_6836_(BodyguardEntity.SLOT_AMMO_3, ammo("45acp", 20));
        assertTrue(tickUntil(server, 4000, () -> reloads(bg) > 0));
        long magazine = shots(bg);
        // A first reload means the magazine ran dry, and 14 shots is 13 rounds plus the chambered
        // one.
        assertEquals(14, magazine, "13 rounds and the chambered one");
        server.tick();
        // One more tick lets the last hits land: 1000 - 4 × 14 = 944.
        assertEquals(1000 - 4 * magazine, zombie.m_21223_(), 0.01, "4 per bullet, as configured");
        assertTrue(tickUntil(server, 4000, () -> shots(bg) > magazine));
        // The slot held 20 rounds and 6 remain, so 14 were taken from it for the reload.
        assertEquals(6, inv.m_8020_(BodyguardEntity.SLOT_AMMO_3).m_41613_(), "reloaded from the third ammo slot");
        Launcher.stop(server);
    }

    @Test
    void stayingBodyguardWithInfiniteAmmoReloadsWithoutAmmo() {
        MinecraftServer server = Launcher.start(gameDir, false);
        ServerLevel level = server.m_129783_();
        // Static-mode infinite ammo is on, and the bodyguard below gets a gun but no ammo at all.
        MilitaryBaseConfig.STATIC_MODE_INFINITE_AMMO.set(true);
        BodyguardLvl3Entity bg = ModEntities.BODYGUARD_LVL3.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.SPAWN_EGG);
        bg.getInventory().m_6836_(BodyguardEntity.SLOT_WEAPON, gun("m4a1"));
        Zombie zombie = provoke(level, bg);
        // Two reloads and more than 16 shots can only happen without ammo taken from the
        // inventory.
        assertTrue(tickUntil(server, 5000, () -> reloads(bg) >= 2 && shots(bg) > 16));
        // The bodyguard keeps the same zombie as its target the whole time.
        assertSame(zombie, bg.m_5448_());
        Launcher.stop(server);
    }
}
