/*
 * Turns two marker uses on blocks into a claimed zone, checking the claim against config limits,
 * the player's block bank and existing zones. ZoneSavedData supplies the player's profile and
 * zones on each use. The first corner is kept only in the static in-memory map between the two
 * uses. Every reply reaches the player through tell.
 */
package com.norvirel.item;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.norvirel.MilitaryBaseConfig;
import com.norvirel.zone.ProtectedZone;
import com.norvirel.zone.ZoneSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * The Zone Marker. With zones enabled, its first use ever fills the player's block bank with the starting blocks;
 * a use on a block sets the first corner, the next one claims the X/Z area between the two corners if the zone
 * rules allow it, and the corners start afresh.
 */
public class ZoneMarkerItem extends Item {
    /** Each player's first corner, until their next use. */
    private static final Map<UUID, BlockPos> FIRST_CORNER = new HashMap<>();

    public ZoneMarkerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Player player = ctx.m_43723_();
        // Nothing happens on the client side, without a player, or with zones disabled; each of
        // these returns PASS.
        if (!MilitaryBaseConfig.ZONES_ENABLED.get() || !(ctx.m_43725_() instanceof ServerLevel level) || player == null) {
            return InteractionResult.PASS;
        }
        UUID id = player.m_20148_();
        ZoneSavedData data = ZoneSavedData.getOrCreate(level);
        ZoneSavedData.PlayerProfile profile = data.getOrCreateProfile(id);
        // Starting blocks are granted once per profile and capped at the bank capacity: with 50
        // banked, 100 starting and a capacity of 120, the bank becomes 120.
        if (!profile.initialized) {
            profile.initialized = true;
            profile.blockBank = Math.min(MilitaryBaseConfig.BLOCK_BANK_CAPACITY.get(),
                    profile.blockBank + MilitaryBaseConfig.STARTING_BLOCKS.get());
            data.m_77762_();
        }
        // The corner is removed however this use ends, so after any second use, claimed or
        // refused, the next use sets a fresh first corner.
        BlockPos first = FIRST_CORNER.remove(id), second = ctx.m_8083_();
        if (first == null) {
            FIRST_CORNER.put(id, second);
            return tell(player, "First corner set at " + second.m_123341_() + ", " + second.m_123343_()
                    + ". Use the marker on the opposite corner.");
        }
        // A throwaway zone with id 0 orders the corners into min/max bounds. The edges are
        // inclusive, so corners at x 3 and x 7 give dx 5.
        ProtectedZone zone = new ProtectedZone(0, id, first, second);
        int dx = zone.maxX - zone.minX + 1, dz = zone.maxZ - zone.minZ + 1;
        long area = zone.volume();
        long total = data.getTotalClaimed(id) + area;
        // The checks run in this order, and only the first one that fails is reported. A 10x2 area
        // with a minimum width of 3 fails here, however large it is.
        if (Math.min(dx, dz) < MilitaryBaseConfig.MIN_ZONE_WIDTH.get()) {
            return tell(player, "Too narrow: a zone must be at least " + MilitaryBaseConfig.MIN_ZONE_WIDTH.get()
                    + " blocks wide in X and Z.");
        }
        if (area < MilitaryBaseConfig.MIN_ZONE_SIZE.get()) {
            return tell(player, "Too small: " + area + " blocks, a zone needs at least "
                    + MilitaryBaseConfig.MIN_ZONE_SIZE.get() + ".");
        }
        if (data.getZonesByOwner(id).size() >= MilitaryBaseConfig.MAX_ZONES_PER_PLAYER.get()) {
            return tell(player, "You already own the most zones allowed ("
                    + MilitaryBaseConfig.MAX_ZONES_PER_PLAYER.get() + ").");
        }
        // MAX_ZONE_SIZE caps everything the player has claimed plus this zone, not this zone
        // alone: 300 already claimed plus 150 against a limit of 400 is refused.
        if (total > MilitaryBaseConfig.MAX_ZONE_SIZE.get()) {
            return tell(player, "Too much land: you would claim " + total + " blocks in all, the limit is "
                    + MilitaryBaseConfig.MAX_ZONE_SIZE.get() + ".");
        }
        if (area > profile.blockBank) {
            return tell(player, "Not enough blocks: the zone needs " + area + ", your bank holds "
                    + profile.blockBank + ".");
        }
        ProtectedZone overlap = data.findAnyOverlap(first, second);
        if (overlap != null) {
            return tell(player, "This area overlaps zone #" + overlap.id + ".");
        }
        zone = data.addZone(id, first, second);
        // The bank is read after addZone returns, so it shows whatever addZone did to the profile.
        return tell(player, "Zone #" + zone.id + " claimed: " + dx + "x" + dz + " = " + area
                + " blocks. Blocks left in your bank: " + profile.blockBank + ".");
    }

    /**
     * Every outcome past the first guard returns SUCCESS, refusals included.
     */
    private static InteractionResult tell(Player player, String message) {
        player.m_5661_(Component.m_237113_(message), false);
        return InteractionResult.SUCCESS;
    }
}
