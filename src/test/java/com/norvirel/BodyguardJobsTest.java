/*
 * Drives bodyguards as players would on a server started by Launcher in a fresh temporary
 * directory: spawn eggs, plain and sneaking right-clicks, baton use, the menu, combat, death, and
 * a save and reload. Each test calls start first, and stop runs after it however it ends. The
 * helpers spawn through eggs, list the bodyguards near Alice, read the last action-bar line and
 * measure distance on the ground only, so position checks ignore height.
 */
package com.norvirel;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norvirel.client.screen.BodyguardLvl3Screen;
import com.norvirel.entity.BodyguardEntity;
import com.norvirel.entity.BodyguardLvl2Entity;
import com.norvirel.entity.BodyguardLvl3Entity;
import com.norvirel.item.ModItems;
import com.norvirel.menu.BodyguardLvl3Menu;

import host.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ItemEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.RegistryObject;

/** The bodyguard jobs (bow and melee combat included, guns aside), each driven as a player would. */
class BodyguardJobsTest {
    /**
     * The save-and-load test stops and restarts on this directory, so the second server loads the
     * world the first one wrote.
     */
    @TempDir Path dir;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer alice;

    /**
     * Only the menu test passes true, and it is the one test that reads the client screen.
     */
    void start(boolean client) {
        server = Launcher.start(dir, client);
        level = server.m_129783_();
        alice = server.addPlayer("Alice");
    }

    @AfterEach
    void stop() { if (server != null) Launcher.stop(server); }

    /** The player uses the egg on the ground at (x, z); the bodyguard that appeared there, or null. */
    BodyguardEntity egg(ServerPlayer p, RegistryObject<Item> egg, int x, int z) {
        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(egg.get()));
        p.useItemOn(new BlockPos(x, 63, z), Direction.UP);
        // The egg is used on top of the block at y 63, so a spawned bodyguard stands at y 64. A
        // refused egg finds nobody there and returns null.
        return guards().stream().filter(g -> g.m_20183_().equals(new BlockPos(x, 64, z))).findFirst().orElse(null);
    }

    List<BodyguardEntity> guards() { return level.m_45976_(BodyguardEntity.class, alice.m_20191_().m_82400_(1000)); }

    String lastBar(ServerPlayer p) { List<?> m = p.getActionBarMessages(); return m.isEmpty() ? "" : p.getActionBarMessages().get(m.size() - 1).getString(); }

    double dist(BodyguardEntity g, double x, double z) { return Math.hypot(g.m_20185_() - x, g.m_20189_() - z); }

    Zombie zombie(int x, int z) { return EntityType.ZOMBIE.spawn(level, new BlockPos(x, 64, z), MobSpawnType.COMMAND); }

    @Test
    void eggSpawnsOwnedAnchoredBodyguardOfItsTierUpToTheOwnedLimit() {
        start(false);
        // With two bodyguards allowed per owner, Alice's third egg is refused, while Bob's egg at
        // the same spot is not.
        MilitaryBaseConfig.MAX_OWNED_BODYGUARDS.set(2);
        BodyguardEntity g = egg(alice, ModItems.BODYGUARD_LVL2_SPAWN_EGG, 4, 0);
        assertInstanceOf(BodyguardLvl2Entity.class, g);
        assertEquals(alice.m_20148_(), g.getOwnerUUID());
        assertFalse(g.isInFollowMode());
        assertNull(WorldEventHandler.pendingBodyguardOwner);
        server.runTicks(100);
        // An egg on block (4, 0) anchors the bodyguard at the block's centre (4.5, 0.5). After 100
        // ticks it is still within 0.35 of that point.
        assertTrue(dist(g, 4.5, 0.5) < 0.35, "stays at its anchor");
        assertNotNull(egg(alice, ModItems.BODYGUARD_LVL1_SPAWN_EGG, 6, 0));
        assertNull(egg(alice, ModItems.BODYGUARD_LVL3_SPAWN_EGG, 8, 0));
        assertEquals(2, guards().size());
        // Alice's hand still holds exactly one egg, and the red action-bar line names the limit of
        // 2.
        assertEquals(1, alice.m_21205_().m_41613_(), "the refused egg is kept");
        assertTrue(lastBar(alice).startsWith("§c") && lastBar(alice).contains("2"), lastBar(alice));
        ServerPlayer bob = server.addPlayer("Bob");
        assertEquals(bob.m_20148_(), egg(bob, ModItems.BODYGUARD_LVL1_SPAWN_EGG, 8, 0).getOwnerUUID());
    }

    @Test
    void ownersRightClickOpensTheTierMenuAndScreenAndSlotsDressTheBodyguard() {
        start(true);
        BodyguardEntity g = egg(alice, ModItems.BODYGUARD_LVL3_SPAWN_EGG, 2, 0);
        ServerPlayer bob = server.addPlayer("Bob");
        // A right-click from someone other than the owner opens neither the menu nor a screen.
        bob.interactOn(g);
        assertNull(bob.containerMenu);
        assertNull(Minecraft.m_91087_().screen);

        alice.interactOn(g);
        BodyguardLvl3Menu menu = assertInstanceOf(BodyguardLvl3Menu.class, alice.containerMenu);
        BodyguardLvl3Screen screen = assertInstanceOf(BodyguardLvl3Screen.class, Minecraft.m_91087_().screen);
        GuiGraphics gg = new GuiGraphics();
        screen.m_88315_(gg, 0, 0, 0);
        assertTrue(gg.strings().containsAll(List.of("Weapon", "Ammo")), gg.strings().toString());
        assertSame(g, gg.entities().get(0).entity());

        menu.f_38839_.get(BodyguardEntity.SLOT_HELMET).m_5852_(new ItemStack(Items.IRON_HELMET));
        menu.f_38839_.get(BodyguardEntity.SLOT_WEAPON).m_5852_(new ItemStack(Items.f_42411_));
        // One tick after the slots change, the bodyguard is checked for the helmet on its head and
        // the weapon in its hand.
        server.tick();
        assertSame(Items.IRON_HELMET, g.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertSame(Items.f_42411_, g.m_21205_().m_41720_());
        // Inventory index 9 is the first main-inventory slot, which the menu places right after
        // its 8 bodyguard slots as menu slot 8. Quick-moving it sends the 5 arrows to the ammo
        // slot.
        alice.getInventory().m_6836_(9, new ItemStack(Items.ARROW, 5));
        menu.clicked(8, 0, ClickType.QUICK_MOVE, alice);
        assertSame(Items.ARROW, g.getInventory().m_8020_(BodyguardEntity.SLOT_AMMO).m_41720_(), "shift-clicked arrows feed the bow");
    }

    @Test
    void sneakClickSwitchesModesFollowersKeepFormationAndTeleportStayersReturn() {
        start(false);
        // Only one follower is allowed, so the second sneak-click is refused and b keeps staying.
        MilitaryBaseConfig.MAX_FOLLOWING_BODYGUARDS.set(1);
        BodyguardEntity a = egg(alice, ModItems.BODYGUARD_LVL1_SPAWN_EGG, 6, 6);
        BodyguardEntity b = egg(alice, ModItems.BODYGUARD_LVL1_SPAWN_EGG, -6, 6);
        alice.setShiftKeyDown(true);
        alice.interactOn(a);
        assertTrue(a.isInFollowMode());
        assertEquals("Bodyguard: Following you.", lastBar(alice));
        alice.interactOn(b);
        assertFalse(b.isInFollowMode());
        assertTrue(lastBar(alice).contains("Maximum following bodyguards: 1"), lastBar(alice));

        // Alice faces yaw 0: arrow slot 0 is 1.5 along +x and 2 behind her.
        server.runTicks(100);
        assertTrue(dist(a, 2.0, -1.5) <= 1.5, a.m_20182_().toString());
        // Alice moves 200 blocks along x. Two ticks later, a is beside her new spot at 200.5 + 1.5
        // = 202.0, a distance no walk could cover, so it teleported.
        alice.m_6021_(200.5, 64, 0.5);
        server.runTicks(2);
        assertTrue(dist(a, 202.0, -1.5) <= 1.5, "teleported: " + a.m_20182_());

        // b spawned on block (-6, 6), so its anchor is (-5.5, 6.5). Pushed 2 blocks off it, b must
        // walk back within 60 ticks.
        b.m_6034_(-3.5, 64, 6.5);
        server.runTicks(60);
        assertTrue(dist(b, -5.5, 6.5) < 0.35, "walked back to its anchor: " + b.m_20182_());
        alice.interactOn(a);
        assertFalse(a.isInFollowMode());
        assertEquals("Bodyguard: Staying.", lastBar(alice));
    }

    @Test
    void batonCyclesTheFollowersFormation() {
        start(false);
        BodyguardEntity a = egg(alice, ModItems.BODYGUARD_LVL1_SPAWN_EGG, 6, 6);
        BodyguardEntity stayer = egg(alice, ModItems.BODYGUARD_LVL1_SPAWN_EGG, -6, 6);
        alice.setShiftKeyDown(true);
        alice.interactOn(a);
        alice.setShiftKeyDown(false);
        alice.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MARSHALS_BATON.get()));
        // Each baton use steps the followers' formation 1, 2, 3 and back to 1, and the action bar
        // names the new formation.
        alice.useItem();
        assertEquals("Formation 2: Wedge", lastBar(alice));
        server.runTicks(100);
        // Alice stands at x 0.5, so the wedge spot 2.5 to her side is x 3.0.
        assertTrue(dist(a, 3.0, 0.5) <= 1.5, "wedge slot 0 is 2.5 to the side: " + a.m_20182_());
        alice.useItem();
        assertEquals("Formation 3: Column", lastBar(alice));
        alice.useItem();
        assertEquals("Formation 1: Arrow", lastBar(alice));
        assertEquals(1, a.getFollowFormation());
        assertEquals(1, stayer.getFollowFormation(), "a staying one is left as it was");
    }

    @Test
    void withBowAndArrowsItShootsAndUsesArrows() {
        start(false);
        BodyguardEntity g = egg(alice, ModItems.BODYGUARD_LVL1_SPAWN_EGG, 4, 0);
        // The test keeps its own reference to the arrow stack so it can watch the count. The loop
        // stops at the first change or after 300 ticks.
        g.getInventory().m_6836_(BodyguardEntity.SLOT_WEAPON, new ItemStack(Items.f_42411_));
        ItemStack arrows = new ItemStack(Items.ARROW, 5);
        g.getInventory().m_6836_(BodyguardEntity.SLOT_AMMO, arrows);
        Zombie z = zombie(0, -10);
        for (int i = 0; i < 300 && arrows.m_41613_() == 5; i++) server.tick();
        assertEquals(4, arrows.m_41613_(), "one arrow used");
        assertSame(z, g.m_5448_());
        // Up to 40 more ticks let the arrow fly until the zombie records what last hurt it.
        for (int i = 0; i < 40 && z.m_21188_() == null; i++) server.tick();
        assertSame(g, z.m_21188_(), "its arrow hit the zombie");
        assertTrue(z.m_21223_() < z.m_21233_());
    }

    @Test
    void unarmedItStrikesWithinThreeBlocksInDefenceOfItsOwner() {
        start(false);
        // Spawned on block (1, 0), the bodyguard must strike back without leaving its anchor at
        // (1.5, 0.5).
        BodyguardEntity g = egg(alice, ModItems.BODYGUARD_LVL1_SPAWN_EGG, 1, 0);
        Zombie z = zombie(0, 8);
        for (int i = 0; i < 300 && z.m_21223_() == z.m_21233_(); i++) server.tick();
        assertSame(z, alice.m_21188_(), "the zombie hurt Alice");
        assertSame(g, z.m_21188_(), "the bodyguard struck back for her");
        assertTrue(g.m_20270_(z) <= 3.0F);
        assertTrue(dist(g, 1.5, 0.5) < 0.35, "in stay mode it held its place");
    }

    @Test
    void friendlyHitsStartNoFightAndAHurtFollowerTurnsItsGroup() {
        start(false);
        BodyguardEntity a = egg(alice, ModItems.BODYGUARD_LVL1_SPAWN_EGG, 3, 0);
        BodyguardEntity b = egg(alice, ModItems.BODYGUARD_LVL1_SPAWN_EGG, -3, 0);
        // Alice hitting a and b hitting a are both friendly hits, so 25 ticks later neither
        // bodyguard has a target.
        alice.attack(a);
        b.m_7327_(a);
        server.runTicks(25);
        assertNull(a.m_5448_());
        assertNull(b.m_5448_());
        alice.setShiftKeyDown(true);
        alice.interactOn(a);
        alice.interactOn(b);
        ServerPlayer bob = server.addPlayer("Bob");
        // With both bodyguards following, Bob's single hit on a gives both of them Bob as their
        // target at once, with no tick in between.
        bob.m_6021_(10.5, 64, 0.5);
        bob.attack(a);
        assertSame(bob, a.m_5448_());
        assertSame(bob, b.m_5448_());
    }

    @Test
    void onDeathTheOwnerIsToldAndTheInventoryDrops() {
        start(false);
        BodyguardEntity g = egg(alice, ModItems.BODYGUARD_LVL1_SPAWN_EGG, 2, 0);
        g.getInventory().m_6836_(BodyguardEntity.SLOT_WEAPON, new ItemStack(Items.f_42411_));
        Zombie z = zombie(20, 20);
        // 100 damage from the zombie is dealt in one call, after which the owner's first chat line
        // must report the death and name the zombie.
        g.m_6469_(g.m_269291_().m_269333_(z), 100f);
        String msg = alice.getChatMessages().get(0).getString();
        assertTrue(msg.contains("Your Bodyguard has died!") && msg.contains("zombie"), msg);
        // The weapon it held must lie as a dropped item within 2 blocks of the body.
        assertTrue(level.m_45976_(ItemEntity.class, g.m_20191_().m_82400_(2)).stream()
                .anyMatch(e -> e.getItem().m_41720_() == Items.f_42411_));
    }

    @Test
    void savedAndLoadedItKeepsOwnerModeFormationAnchorAndInventory() {
        start(false);
        BodyguardEntity g = egg(alice, ModItems.BODYGUARD_LVL3_SPAWN_EGG, 3, 3);
        g.getInventory().m_6836_(BodyguardEntity.SLOT_AMMO_3, new ItemStack(Items.ARROW, 7));
        alice.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MARSHALS_BATON.get()));
        // Sneaking makes the right-clicks switch modes. The first click makes it follow so the
        // baton can set formation 2, and the second returns it to staying. The reload therefore
        // checks a staying bodyguard with a formation other than 1.
        alice.setShiftKeyDown(true);
        alice.interactOn(g);
        alice.useItem();
        alice.interactOn(g);
        var id = g.m_20148_();
        // Restarting on the same directory loads the saved world, where the bodyguard is then
        // found by its UUID.
        Launcher.stop(server);
        start(false);
        BodyguardEntity l = assertInstanceOf(BodyguardLvl3Entity.class, level.m_8791_(id));
        assertEquals(alice.m_20148_(), l.getOwnerUUID());
        assertFalse(l.isInFollowMode());
        assertEquals(2, l.getFollowFormation());
        assertEquals(7, l.getInventory().m_8020_(BodyguardEntity.SLOT_AMMO_3).m_41613_());
        CompoundTag saved = new CompoundTag();
        l.m_7380_(saved);
        assertEquals(g.m_20185_(), saved.m_128459_("AnchorX"));
        assertEquals(g.m_20189_(), saved.m_128459_("AnchorZ"));
    }

    @Test
    void armourWearsOnlyWithBodyguardArmorDurability() {
        start(false);
        BodyguardEntity g = egg(alice, ModItems.BODYGUARD_LVL1_SPAWN_EGG, 2, 0);
        g.getInventory().m_6836_(BodyguardEntity.SLOT_CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        Zombie z = zombie(20, 20);
        // With armour durability off, an 8-damage hit leaves the chestplate undamaged.
        g.m_6469_(g.m_269291_().m_269333_(z), 8f);
        assertEquals(0, g.getInventory().m_8020_(BodyguardEntity.SLOT_CHEST).m_41773_());
        MilitaryBaseConfig.BODYGUARD_ARMOR_DURABILITY.set(true);
        // The 25-tick wait puts the second hit past the hurt cooldown that follows the first, so
        // it counts as a new hit.
        server.runTicks(25);
        g.m_6469_(g.m_269291_().m_269333_(z), 8f);
        // With durability on, the same 8-damage hit costs the chestplate 2 durability, a quarter
        // of the damage.
        assertEquals(2, g.getInventory().m_8020_(BodyguardEntity.SLOT_CHEST).m_41773_());
    }
}
