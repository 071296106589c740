package com.norvirel;

import com.norvirel.entity.BodyguardEntity;
import com.norvirel.item.ModItems;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * World-side bodyguard bookkeeping.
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
}
