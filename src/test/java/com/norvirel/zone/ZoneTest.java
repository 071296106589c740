/*
 * Drives a launched server through the zone feature the way players use it: each player holds a
 * Zone Marker, claims land by using it on two ground corners, and reads the result from their last
 * chat line. Assertions then check the shared ZoneSavedData (zones, trust, per-player profiles
 * with bank and active ticks) and what outsiders can or cannot do inside a zone. Config values are
 * set between actions to switch each rule on or off. The last test stops and restarts the server
 * on the same temporary directory to check what was saved.
 */
package com.norvirel.zone;

import static com.norvirel.MilitaryBaseConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norvirel.item.ModItems;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** Zones through the Zone Marker and the world handlers, as players use them. */
class ZoneTest {
    /**
     * JUnit gives each test a fresh directory, so no zones or profiles carry over from one test to
     * another; the restart test reuses it on purpose.
     */
    @TempDir Path dir;
    MinecraftServer server;

    void start(boolean zones) {
        server = Launcher.start(dir, false);
        ACTIVE_SQUAD_SPAWNING.set(false);
        ZONES_ENABLED.set(zones);
    }

    @AfterEach
    void stop() { Launcher.stop(server); }

    ServerPlayer player(String name) {
        ServerPlayer p = server.addPlayer(name);
        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.ZONE_MARKER.get()));
        return p;
    }

    /**
     * Looked up again on every call, so after a restart it reads the new server's data and not a
     * stale instance.
     */
    ZoneSavedData data() { return ZoneSavedData.getOrCreate(server.m_129783_()); }

    ZoneSavedData.PlayerProfile profile(ServerPlayer p) { return data().getOrCreateProfile(p.m_20148_()); }

    static BlockPos ground(int x, int z) { return new BlockPos(x, 63, z); }

    /** Uses the marker on two corners; the last chat line. */
    static String mark(ServerPlayer p, int x1, int z1, int x2, int z2) {
        p.useItemOn(ground(x1, z1), Direction.UP);
        p.useItemOn(ground(x2, z2), Direction.UP);
        List<Component> chat = p.getChatMessages();
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1).getString();
    }

    /** Ticks the server, moving the player east by step blocks before each tick. */
    void walk(ServerPlayer p, int ticks, double step) {
        // With step 0.1 the player covers 2 blocks a second, which counts as active; with 0.04 it
        // covers 0.8 a second, which the accrual test expects to be idle.
        for (int i = 0; i < ticks; i++) {
            p.m_6021_(p.m_20185_() + step, 64, p.m_20189_());
            server.tick();
        }
    }

    @Test
    void zonesOffMarkerDoesNothingAndNothingIsProtected() {
        start(false);
        ServerPlayer alice = player("Alice"), bob = player("Bob");
        assertEquals(InteractionResult.PASS, alice.useItemOn(ground(0, 0), Direction.UP));
        assertEquals("", mark(alice, 0, 0, 9, 9));
        assertTrue(data().getAllZones().isEmpty());
        assertFalse(profile(alice).initialized);
        ZONES_ENABLED.set(true);
        assertTrue(mark(alice, 0, 0, 9, 9).startsWith("Zone #1 claimed"));
        ZONES_ENABLED.set(false);
        assertTrue(bob.breakBlock(ground(5, 5)));
        assertTrue(bob.placeBlock(ground(5, 5), Blocks.STONE.defaultBlockState()));
    }

    @Test
    void firstUseGivesStartingBlocksUpToCapacityOnce() {
        start(true);
        BLOCK_BANK_CAPACITY.set(200);
        ServerPlayer alice = player("Alice");
        alice.useItemOn(ground(0, 0), Direction.UP);
        assertTrue(profile(alice).initialized);
        assertEquals(200, profile(alice).blockBank);
        alice.useItemOn(ground(9, 9), Direction.UP);
        assertEquals(100, profile(alice).blockBank);
        mark(alice, 20, 20, 20, 20);
        assertEquals(100, profile(alice).blockBank);
    }

    @Test
    void claimsAreRefusedByEachRuleAndOtherwiseTakeTheAreaFromTheBank() {
        start(true);
        ServerPlayer alice = player("Alice"), bob = player("Bob");
        assertTrue(mark(alice, 0, 0, 3, 29).startsWith("Too narrow"));
        assertTrue(mark(alice, 0, 0, 4, 9).startsWith("Too small: 50 blocks"));
        assertTrue(mark(alice, 0, 0, 19, 19).startsWith("Not enough blocks: the zone needs 400, your bank holds 250"));
        assertEquals("Zone #1 claimed: 10x10 = 100 blocks. Blocks left in your bank: 150.", mark(alice, 9, 9, 0, 0));
        assertTrue(mark(bob, 9, 9, 18, 18).startsWith("This area overlaps zone #1"));
        MAX_ZONE_SIZE.set(199);
        assertTrue(mark(alice, 20, 0, 29, 9).startsWith("Too much land: you would claim 200"));
        assertTrue(mark(alice, 100, 100, 61525, 70020).startsWith("Too much land: you would claim 4294967446"));
        MAX_ZONES_PER_PLAYER.set(1);
        assertTrue(mark(alice, 20, 0, 29, 9).startsWith("You already own the most zones"));
        assertEquals(1, data().getAllZones().size());
        assertEquals(150, profile(alice).blockBank);
    }

    @Test
    void outsidersCannotBuildFightOrBurnInAZone() {
        start(true);
        ServerPlayer alice = player("Alice"), bob = player("Bob"), carol = player("Carol"), op = player("Op");
        mark(alice, 0, 0, 9, 9);
        data().trustPlayer(1, carol.m_20148_());
        op.setPermissionLevel(2);
        BlockPos in = ground(5, 5);
        assertFalse(bob.breakBlock(in));
        assertFalse(bob.placeBlock(in.m_7494_(), Blocks.STONE.defaultBlockState()));
        assertEquals(Blocks.AIR.defaultBlockState(), server.m_129783_().m_8055_(in.m_7494_()));
        assertTrue(bob.breakBlock(ground(10, 10)));
        assertTrue(alice.breakBlock(in) && carol.placeBlock(in, Blocks.STONE.defaultBlockState()) && op.breakBlock(in));

        Zombie zombie = EntityType.ZOMBIE.spawn(server.m_129783_(), ground(6, 6).m_7494_(), MobSpawnType.COMMAND);
        assertFalse(bob.attack(alice));
        assertTrue(bob.attack(zombie));
        ALLOW_COMBAT_IN_ZONES.set(true);
        assertTrue(bob.attack(alice));
        zombie.m_146870_();

        server.m_129783_().setBlock(in.m_7494_(), Blocks.LAVA.defaultBlockState());
        bob.m_6021_(5.5, 64, 5.5);
        walk(bob, 40, 0);
        assertEquals(bob.m_21233_(), bob.m_21223_());
        TRAP_MODE.set(true);
        walk(bob, 1, 0);
        assertTrue(bob.m_21223_() < bob.m_21233_());
    }

    @Test
    void activeSecondsFillTheBankEachIntervalUpToCapacity() {
        start(true);
        ACCRUAL_INTERVAL_MINUTES.set(1);
        BLOCKS_PER_INTERVAL.set(3);
        BLOCK_BANK_CAPACITY.set(5);
        ServerPlayer bob = player("Bob");
        walk(bob, 1220, 0.1);
        assertEquals(1200, profile(bob).activeTicks);
        assertEquals(3, profile(bob).blockBank);
        walk(bob, 1200, 0.04);
        assertEquals(1200, profile(bob).activeTicks, "under a block a second is idle");
        walk(bob, 1200, 0.1);
        assertEquals(2400, profile(bob).activeTicks);
        assertEquals(5, profile(bob).blockBank);
    }

    @Test
    void zonesBanksAndProfilesOutliveARestart() {
        start(true);
        ServerPlayer alice = player("Alice");
        mark(alice, 0, 0, 9, 9);
        data().trustPlayer(1, player("Carol").m_20148_());
        walk(alice, 40, 0.1);
        Launcher.stop(server);

        server = Launcher.start(dir, false);
        alice = player("Alice");
        ProtectedZone zone = data().getAllZones().get(0);
        assertEquals(alice.m_20148_(), zone.ownerUUID);
        assertEquals(new BlockPos(9, 63, 9), zone.corner2());
        assertTrue(profile(alice).initialized);
        assertEquals(150, profile(alice).blockBank);
        assertEquals(20, profile(alice).activeTicks);
        assertFalse(player("Bob").breakBlock(ground(5, 5)));
        assertTrue(player("Carol").breakBlock(ground(5, 5)));
        assertTrue(mark(alice, 20, 0, 29, 9).startsWith("Zone #2 claimed"));
        assertEquals(50, profile(alice).blockBank);
    }
}
