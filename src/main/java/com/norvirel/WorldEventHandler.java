package com.norvirel;

import com.norvirel.entity.BodyguardEntity;
import com.norvirel.item.ModItems;
import com.norvirel.zone.ZoneSavedData;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * World-side bodyguard bookkeeping, and the zones' protection and block-bank accrual.
 */
@Mod.EventBusSubscriber(modid = MilitaryBaseMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WorldEventHandler {

    /**
     * Owner for the next bodyguard spawned from an egg. BodyguardEntity's spawn setup takes it and
     * clears it, so it applies to one bodyguard only.
     */
    @Nullable
    public static UUID pendingBodyguardOwner = null;

    /**
     * A bodyguard egg used on a block: past maxOwnedBodyguards (counted over every level) the use
     * is refused with a red action-bar message; otherwise the user becomes the pending owner.
     */
    @SubscribeEvent
    public static void onBodyguardEggUse(PlayerInteractEvent.RightClickBlock event) {
        Item item = event.getItemStack().m_41720_();
        if (event.getLevel().f_46443_ || (item != ModItems.BODYGUARD_LVL1_SPAWN_EGG.get()
                && item != ModItems.BODYGUARD_LVL2_SPAWN_EGG.get()
                && item != ModItems.BODYGUARD_LVL3_SPAWN_EGG.get())) return;
        Player player = event.getEntity();
        UUID id = player.m_20148_();
        int max = MilitaryBaseConfig.MAX_OWNED_BODYGUARDS.get();
        int owned = 0;
        for (ServerLevel level : ((ServerLevel) event.getLevel()).m_7654_().m_129785_()) {
            for (Entity e : level.m_8583_()) {
                if (e instanceof BodyguardEntity bg && bg.m_6084_() && id.equals(bg.getOwnerUUID())) owned++;
            }
        }
        if (owned >= max) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            player.m_5661_(Component.m_237113_(
                    ChatFormatting.RED + "Maximum owned bodyguards: " + max + ". You cannot have more!"), true);
            return;
        }
        pendingBodyguardOwner = id;
    }

    /**
     * With bodyguardArmorDurability on, the armour in a hurt bodyguard's inventory wears as a
     * player's does: a quarter of the damage (at least 1) per piece; a worn-out piece is gone.
     */
    @SubscribeEvent
    public static void onBodyguardHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof BodyguardEntity bg) || bg.m_9236_().f_46443_
                || !MilitaryBaseConfig.BODYGUARD_ARMOR_DURABILITY.get() || event.getAmount() <= 0) return;
        int wear = Math.max(1, (int) (event.getAmount() / 4.0F));
        for (int slot = BodyguardEntity.SLOT_HELMET; slot <= BodyguardEntity.SLOT_BOOTS; slot++) {
            ItemStack armor = bg.getInventory().m_8020_(slot);
            if (armor.m_41720_() instanceof ArmorItem && armor.m_220157_(wear, bg.m_9236_().m_213780_(), null)) {
                bg.getInventory().m_6836_(slot, ItemStack.f_41583_);
            }
        }
    }

    // ── Zones ────────────────────────────────────────────────────────────────

    /** Where each player stood at their last whole second, for the block bank's activity check. */
    private static final Map<Player, Vec3> ZONE_LAST_SECOND_POS = new WeakHashMap<>();

    /**
     * True when zones are on and pos lies in a zone the actor, a player and no operator, neither owns nor is
     * trusted in.
     */
    private static boolean zoneForbids(@Nullable Entity actor, BlockPos pos) {
        return actor instanceof Player p && MilitaryBaseConfig.ZONES_ENABLED.get() && p.m_9236_() instanceof ServerLevel level
                && !p.m_20310_(2) && ZoneSavedData.getOrCreate(level).getProtectingZone(pos, p.m_20148_()) != null;
    }

    @SubscribeEvent
    public static void onZoneBlockBreak(BlockEvent.BreakEvent event) {
        if (zoneForbids(event.getPlayer(), event.getPos())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onZoneBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (zoneForbids(event.getEntity(), event.getPos())) event.setCanceled(true);
    }

    /** Without combat in zones, outsiders may attack only hostile mobs there. */
    @SubscribeEvent
    public static void onZoneAttack(AttackEntityEvent event) {
        if (!MilitaryBaseConfig.ALLOW_COMBAT_IN_ZONES.get() && event.getTarget().m_6095_().m_20674_() != MobCategory.MONSTER
                && zoneForbids(event.getEntity(), event.getTarget().m_20183_())) event.setCanceled(true);
    }

    /** Without trap mode, outsiders take no explosion, fire, lava, drowning or suffocation damage in a zone. */
    @SubscribeEvent
    public static void onZoneEnvironmentDamage(LivingAttackEvent event) {
        DamageSource s = event.getSource();
        if (!MilitaryBaseConfig.TRAP_MODE.get() && (s.m_269533_(DamageTypeTags.f_268415_) || s.m_269533_(DamageTypeTags.f_268745_)
                || s.m_269533_(DamageTypeTags.f_268722_) || s.m_276093_(DamageTypes.f_268612_))
                && zoneForbids(event.getEntity(), event.getEntity().m_20183_())) event.setCanceled(true);
    }

    /**
     * Each second in which a player moved at least one block adds to their active time; every accrual interval
     * of it adds blocks to their bank, up to its capacity.
     */
    @SubscribeEvent
    public static void onZoneAccrual(TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        if (event.phase != TickEvent.Phase.END || player.f_19797_ % 20 != 0 || !MilitaryBaseConfig.ZONES_ENABLED.get()
                || !(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 last = ZONE_LAST_SECOND_POS.put(player, player.m_20182_());
        if (last == null || player.m_20182_().m_82546_(last).m_82553_() < 1) return;
        ZoneSavedData data = ZoneSavedData.getOrCreate(level);
        ZoneSavedData.PlayerProfile profile = data.getOrCreateProfile(player.m_20148_());
        profile.activeTicks += 20;
        if (profile.activeTicks % (MilitaryBaseConfig.ACCRUAL_INTERVAL_MINUTES.get() * 1200L) == 0) {
            profile.blockBank = Math.min(MilitaryBaseConfig.BLOCK_BANK_CAPACITY.get(),
                    profile.blockBank + MilitaryBaseConfig.BLOCKS_PER_INTERVAL.get());
        }
        data.m_77762_();
    }
}
