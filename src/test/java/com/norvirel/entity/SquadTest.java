/*
 * Tests the soldier and commander mobs, each test on a fresh server with one player. Natural
 * commanders must bring two followers that take places at their sides, and egg-spawned mobs must
 * carry an allowed gun and the armour set of their kind. A soldier must kill a weak zombie and
 * reload only after its magazine is empty. Soldiers must strike back as a group and ignore hits
 * from their own side. Deaths must drop guns, ammo and worn armour, far command-spawned soldiers
 * must despawn, and hurt ones must regenerate. Gun fire is counted from the messages the gun mod
 * sends.
 */
package com.norvirel.entity;

import static com.norvirel.entity.RealTime.tickUntil;
import static com.norvirel.entity.RealTime.useEgg;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norvirel.MilitaryBaseConfig;
import com.norvirel.item.ModItems;
import com.tacz.guns.GunMod;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.network.NetworkHandler;
import com.tacz.guns.network.message.event.ServerMessageGunFire;
import com.tacz.guns.network.message.event.ServerMessageGunReload;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ItemEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

/** The soldiers and commanders, armed and dressed through the gun and armour mods. */
class SquadTest {
    /**
     * Substrings that a gun id given to or dropped by these mobs must contain. Spelling variants
     * are listed separately because the match uses contains, not equality.
     */
    private static final List<String> KEYWORDS = List.of("scar_l", "scarl", "m4a1", "hk416", "ump45", "ump_45", "vector");

    @TempDir Path gameDir;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;

    @BeforeEach
    void start() {
        server = Launcher.start(gameDir, false);
        level = server.m_129783_();
        player = server.addPlayer("Alice");
    }

    @AfterEach
    void stop() {
        Launcher.stop(server);
    }

    @Test
    void naturalCommanderBringsTwoFollowersOfItsKindThatKeepTheirPlaces() {
        List<Supplier<? extends EntityType<? extends PathfinderMob>>> commanders = List.of(
                ModEntities.DESERT_COMMANDER, ModEntities.WINTER_COMMANDER, ModEntities.SWAT_COMMANDER);
        List<Class<? extends PathfinderMob>> kinds = List.of(SoldierEntity.class, WinterSoldierEntity.class, SwatSoldierEntity.class);
        for (int i = 0; i < 3; i++) {
            // Commanders are placed 40 blocks apart on x so that followers are never counted near
            // the wrong leader, and the natural spawn reason is used.
            PathfinderMob leader = commanders.get(i).get().spawn(level, new BlockPos(40 * i, 64, 20), MobSpawnType.NATURAL);
            // Followers are looked up within 4 blocks of the leader's bounding box, and exactly
            // two of the matching kind are expected.
            List<? extends PathfinderMob> followers = level.m_45976_(kinds.get(i), leader.m_20191_().m_82400_(4));
            assertEquals(2, followers.size(), kinds.get(i).getSimpleName());
            leader.m_6021_(leader.m_20185_(), 64, leader.m_20189_() + 12);
            // Within 4 s, one follower must stand at the right-hand place and one at the left-hand
            // place.
            assertTrue(tickUntil(server, 4000, () -> inPlace(leader, followers, 1) && inPlace(leader, followers, -1)));
        }
    }

    /** Whether a follower stands within 2.5 blocks of the place 2.5 blocks to the leader's right (1) or left (-1). */
    private static boolean inPlace(Entity leader, List<? extends Entity> followers, int side) {
        // Yaw is in degrees and is turned into radians for the trigonometry.
        double yaw = Math.toRadians(leader.m_146908_());
        // With yaw 0, cos is 1 and sin is 0, so the right place is 2.5 blocks along +x and the
        // left one along -x. At yaw 90 both places lie along z.
        double x = leader.m_20185_() + Math.cos(yaw) * 2.5 * side, z = leader.m_20189_() + Math.sin(yaw) * 2.5 * side;
        // Any follower can fill either side, and the strict limit of under 2.5 is as wide as the
        // offset itself.
        return followers.stream().anyMatch(f -> Math.hypot(f.m_20185_() - x, f.m_20189_() - z) < 2.5);
    }

    @Test
    void everySoldierAndCommanderGetsAnAllowedGunAndTheArmourOfItsKind() {
        // Each row holds the spawn egg, the mob class it should create, the helmet field name in
        // the armour mod, and the prefix for the chestplate, leggings and boots fields.
        Object[][] cases = {
                {ModItems.SOLDIER_SPAWN_EGG, SoldierEntity.class, "DESERT_MILITARY_ARMOR_HELMET", "DESERT_MILITARY_ARMOR"},
                {ModItems.DESERT_COMMANDER_SPAWN_EGG, DesertCommanderEntity.class, "RED_MILITARY_BERET", "DESERT_MILITARY_ARMOR"},
                {ModItems.WINTER_SOLDIER_SPAWN_EGG, WinterSoldierEntity.class, "SWAT_ARMOR_HELMET", "WINTER_MILITARY_ARMOR"},
                {ModItems.WINTER_COMMANDER_SPAWN_EGG, WinterCommanderEntity.class, "BLACK_MILITARY_BERET", "WINTER_MILITARY_ARMOR"},
                {ModItems.SWAT_SOLDIER_SPAWN_EGG, SwatSoldierEntity.class, "COMBAT_HELMET", "SWAT_ARMOR"},
                {ModItems.SWAT_COMMANDER_SPAWN_EGG, SwatCommanderEntity.class, "UN_MILITARY_BERET", "SWAT_ARMOR"}};
        int x = 0;
        // Each egg is used on ground 5 blocks further along x than the last, so the box lookup in
        // useEgg finds only the new mob.
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            PathfinderMob mob = useEgg(player, ((RegistryObject<Item>) c[0]).get(), new BlockPos(x += 5, 63, 5),
                    (Class<? extends PathfinderMob>) c[1]);
            ItemStack gun = mob.m_6844_(EquipmentSlot.MAINHAND);
            assertSame(GunMod.GUN.get(), gun.m_41720_());
            // The gun's identity is the GunId string in its tag. The item itself is always the gun
            // mod's one gun item, as checked just above.
            String gunId = gun.m_41783_().m_128461_("GunId");
            assertTrue(KEYWORDS.stream().anyMatch(gunId::contains), gunId);
            // Armour is looked up by field name on the armour mod's item class, so a renamed field
            // fails the test with an AssertionError.
            assertSame(armour(c[2].toString()), mob.m_6844_(EquipmentSlot.HEAD).m_41720_(), c[1].toString());
            assertSame(armour(c[3] + "_CHESTPLATE"), mob.m_6844_(EquipmentSlot.CHEST).m_41720_());
            assertSame(armour(c[3] + "_LEGGINGS"), mob.m_6844_(EquipmentSlot.LEGS).m_41720_());
            assertSame(armour(c[3] + "_BOOTS"), mob.m_6844_(EquipmentSlot.FEET).m_41720_());
        }
    }

    private static Item armour(String field) {
        try {
            // Reads the static RegistryObject field of that name and resolves it to the registered
            // item.
            return (Item) ((RegistryObject<?>) net.marblednull.marbledsarsenal.init.ModItems.class.getField(field).get(null)).get();
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an AssertionError, so the test fails instead of
            // ending in an error.
            throw new AssertionError(e);
        }
    }

    /** A zombie that does no harm, with the given health. */
    private Zombie dummy(double x, float health) {
        // All dummies stand at z 40, and x is cut to a whole block coordinate.
        Zombie z = EntityType.ZOMBIE.spawn(level, new BlockPos((int) x, 64, 40), MobSpawnType.COMMAND);
        z.getAttribute(Attributes.f_22281_).setBaseValue(0);
        z.getAttribute(Attributes.f_22276_).setBaseValue(health);
        z.setHealth(health);
        return z;
    }

    @Test
    void soldierShootsAHostileDeadInBurstsThenReloadsAnEmptiedMagazine() {
        SoldierEntity soldier = useEgg(player, ModItems.SOLDIER_SPAWN_EGG.get(), new BlockPos(30, 63, 40), SoldierEntity.class);
        // near dies after a few hits. tough, 5 blocks farther away with 1000 health, survives to
        // take fire after the reload.
        Zombie near = dummy(40, 20), tough = dummy(45, 1000);
        int id = soldier.m_19879_();
        // bullets holds the ids of the bullet entities owned by the soldier. shots holds the
        // server tick at which each fire message was first seen.
        Set<Integer> bullets = new HashSet<>();
        List<Long> shots = new ArrayList<>();
        Runnable watch = () -> {
            for (Entity e : level.getEntities()) {
                if (e instanceof EntityKineticBullet b && b.m_19749_() == soldier) bullets.add(b.m_19879_());
            }
            long fired = NetworkHandler.SENT.stream().filter(m -> m instanceof ServerMessageGunFire f && f.shooterId == id).count();
            while (shots.size() < fired) shots.add((long) server.getTickCount());
        };
        // watch runs on every tick of the wait, so short-lived bullets are still caught.
        assertTrue(tickUntil(server, 5000, () -> { watch.run(); return near.m_21224_(); }));
        assertSame(soldier, near.m_21188_(), "killed by the soldier's bullets");
        // Every fire message must have made a bullet entity.
        assertEquals(shots.size(), bullets.size(), "every shot a bullet");

        assertTrue(tickUntil(server, 6000, () -> { watch.run(); return NetworkHandler.SENT.stream()
                .anyMatch(m -> m instanceof ServerMessageGunReload r && r.shooterId == id); }));
        // All the shots before the first reload message, including those that killed near, make up
        // the first magazine.
        int magazine = shots.size();
        ItemStack gun = soldier.m_6844_(EquipmentSlot.MAINHAND);
        String gunId = gun.m_41783_().m_128461_("GunId");
        // The shots fired before the reload must equal the gun's current ammo count, read after
        // the reload began.
        assertEquals(gun.m_41783_().m_128451_("GunCurrentAmmoCount"), magazine, "reload once the magazine is empty");
        long reloadAt = server.getTickCount();
        assertTrue(tickUntil(server, 6000, () -> { watch.run(); return shots.size() > magazine; }));
        float emptyReload = TimelessAPI.getAllCommonGunIndex().stream().filter(e -> e.getKey().toString().equals(gunId))
                .findFirst().get().getValue().getGunData().getReloadData().getFeed().getEmptyTime();
        // The time is turned into ticks at 20 per second, less one for truncation. For example,
        // 2.5 s gives 50 - 1 = 49 ticks between the reload and the next shot.
        assertTrue(shots.get(magazine) - reloadAt >= (int) (emptyReload * 20) - 1, "refilled after the reload time");
        // The shots after the reload must have hit tough.
        assertTrue(tough.m_21223_() < 1000);
    }

    @Test
    void hurtSoldierStrikesBackWithItsAlliesIgnoresItsOwnSideAndMayHuntPlayers() {
        SoldierEntity a = useEgg(player, ModItems.SOLDIER_SPAWN_EGG.get(), new BlockPos(6, 63, 0), SoldierEntity.class);
        SoldierEntity b = useEgg(player, ModItems.SOLDIER_SPAWN_EGG.get(), new BlockPos(9, 63, 0), SoldierEntity.class);
        DesertCommanderEntity boss = useEgg(player, ModItems.DESERT_COMMANDER_SPAWN_EGG.get(), new BlockPos(12, 63, 0),
                DesertCommanderEntity.class);
        // Five ticks let targeting run with the player nearby.
        server.runTicks(5);
        assertNull(a.m_5448_(), "players are left alone by default");

        // Hits from its own commander or a fellow soldier are refused (the call returns false) and
        // leave it without a target.
        assertFalse(a.m_6469_(a.m_269291_().m_269333_(boss), 5f));
        assertFalse(a.m_6469_(a.m_269291_().m_269333_(b), 5f));
        assertNull(a.m_5448_());

        // A single player hit turns a, b and the commander against the player straight away, with
        // no ticks in between.
        player.attack(a);
        assertSame(player, a.m_5448_());
        assertSame(player, b.m_5448_());
        assertSame(player, boss.m_5448_());
        // Within 4 s the player must lose health to the return fire.
        assertTrue(tickUntil(server, 4000, () -> player.m_21223_() < player.m_21233_()), "shot back");

        Zombie zombie = dummy(60, 20);
        SoldierEntity c = useEgg(player, ModItems.SOLDIER_SPAWN_EGG.get(), new BlockPos(62, 63, 60), SoldierEntity.class);
        // The zombie now deals 1 damage and attacks a new soldier far from the others, so hostile
        // mobs are fought back as well as players.
        zombie.getAttribute(Attributes.f_22281_).setBaseValue(1);
        zombie.m_7327_(c);
        assertSame(zombie, c.m_5448_());

        // With unprovoked attacks turned on, a newly spawned soldier targets the player after a
        // single tick.
        MilitaryBaseConfig.ATTACK_PLAYERS_UNPROVOKED.set(true);
        SoldierEntity hunter = useEgg(player, ModItems.SOLDIER_SPAWN_EGG.get(), new BlockPos(-6, 63, 0), SoldierEntity.class);
        server.tick();
        assertSame(player, hunter.m_5448_());
    }

    @Test
    void deathDropsDespawnAndRegeneration() {
        // 300 deaths give enough drops to test the chances. Each soldier is killed by one player
        // attack of 1000.
        int n = 300, guns = 0, armour = 0, ammo = 0;
        for (int i = 0; i < n; i++) {
            SoldierEntity s = ModEntities.SOLDIER.get().spawn(level, new BlockPos(3, 64, 3), MobSpawnType.SPAWN_EGG);
            s.m_6469_(s.m_269291_().playerAttack(player), 1000f);
        }
        for (Entity e : level.getEntities()) {
            if (!(e instanceof ItemEntity item)) continue;
            ItemStack s = item.getItem();
            if (s.m_41720_() == GunMod.GUN.get()) {
                guns++;
                String gunId = s.m_41783_().m_128461_("GunId");
                assertTrue(KEYWORDS.stream().anyMatch(gunId::contains), gunId);
            } else if (s.m_41720_() == GunMod.AMMO.get()) {
                ammo++;
                // Each ammo drop holds 10 to 25 rounds.
                assertTrue(s.m_41613_() >= 10 && s.m_41613_() <= 25);
            } else if (s.m_41720_() instanceof ArmorItem) {
                armour++;
                // Worn but not broken: the first reading is at least 1 and below the second.
                assertTrue(s.m_41773_() >= 1 && s.m_41773_() < s.m_41776_(), "worn");
            }
        }
        // Guns must drop, and armour pieces must drop more often than guns.
        assertTrue(guns > 0 && armour > guns, guns + " guns, " + armour + " armour");
        // Every gun or armour piece dropped comes with exactly one ammo stack.
        assertEquals(guns + armour, ammo, "ammo with each");
        // Ammo stacks must stay under 35% of the deaths, which is under 105 for 300.
        assertTrue(ammo < n * 0.35, ammo + " of " + n);

        // near and far differ only in x, 80 against 110. kept stands beside far but comes from an
        // egg, so the spawn reason is the only difference between them.
        SoldierEntity near = ModEntities.SOLDIER.get().spawn(level, new BlockPos(80, 64, 0), MobSpawnType.COMMAND);
        SoldierEntity far = ModEntities.SOLDIER.get().spawn(level, new BlockPos(110, 64, 0), MobSpawnType.COMMAND);
        SoldierEntity kept = ModEntities.SOLDIER.get().spawn(level, new BlockPos(110, 64, 5), MobSpawnType.SPAWN_EGG);
        near.setHealth(10);
        server.runTicks(200);
        assertTrue(far.isRemoved());
        assertFalse(near.isRemoved() || kept.isRemoved());
        // 200 ticks is 10 s, so at 1 health every 10 s the health goes from 10 to 11.
        assertEquals(11, near.m_21223_(), 0.001, "1 health every 10 s");
    }
}
