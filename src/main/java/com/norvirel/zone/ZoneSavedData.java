package com.norvirel.zone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side saved data for all protected zones and player block budgets.
 *
 * Stored in the Overworld's DimensionDataStorage under "norvirel_zones".
 * Accessed via ZoneSavedData.getOrCreate(level).
 */
public class ZoneSavedData extends SavedData {

    private static final String DATA_NAME = "norvirel_zones";

    // ----- Player profile -----

    public static class PlayerProfile {
        /** Remaining block budget; claiming a zone deducts its area. */
        public int blockBank = 0;
        /** Persisted initialization flag for the profile. */
        public boolean initialized = false;
        /** Accumulated activity ticks, persisted across sessions. */
        public int activeTicks = 0;
    }

    // ----- Internal state -----

    private final Map<UUID, PlayerProfile> profiles = new HashMap<>();
    private final List<ProtectedZone> zones = new ArrayList<>();
    /**
     * Ids start at 1 and only increase, and removed ids are never reused. Candidate zones built
     * with id 0 therefore never match a stored zone.
     */
    private int nextId = 1;

    // ----- Profile access -----

    public PlayerProfile getOrCreateProfile(UUID uuid) {
        // Creating a profile does not mark the data dirty. A fresh profile is written only when
        // something else triggers a save.
        return profiles.computeIfAbsent(uuid, u -> new PlayerProfile());
    }

    // ----- Zone management -----

    public ProtectedZone addZone(UUID owner, BlockPos pos1, BlockPos pos2) {
        // No overlap or budget check happens here. The zone is added even if the bank cannot cover
        // its area.
        ProtectedZone z = new ProtectedZone(nextId++, owner, pos1, pos2);
        zones.add(z);
        PlayerProfile p = getOrCreateProfile(owner);
        // The bank never goes below 0. For example, a bank of 30 claiming an area of 50 leaves 0,
        // not -20.
        p.blockBank = (int) Math.max(0, p.blockBank - z.volume());
        this.m_77762_(); // mark dirty
        return z;
    }

    /**
     * Removing a zone does not refund its area to the owner's bank.
     */
    public ProtectedZone removeZone(int id) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).id == id) {
                ProtectedZone z = zones.remove(i);
                this.m_77762_();
                return z;
            }
        }
        return null;
    }

    public List<ProtectedZone> getAllZones() {
        // A read-only view that reflects later adds and removes.
        return Collections.unmodifiableList(zones);
    }

    public List<ProtectedZone> getZonesByOwner(UUID uuid) {
        List<ProtectedZone> result = new ArrayList<>();
        for (ProtectedZone z : zones) if (z.ownerUUID.equals(uuid)) result.add(z);
        return result;
    }

    /** Total blocks (X/Z area) claimed by a player across all their zones. */
    public long getTotalClaimed(UUID uuid) {
        return getZonesByOwner(uuid).stream().mapToLong(ProtectedZone::volume).sum();
    }

    // ----- Protection checks -----

    /**
     * Returns the first zone that contains pos and is neither owned by nor
     * trusts exceptOwner, or null if none.
     */
    public ProtectedZone getProtectingZone(BlockPos pos, UUID exceptOwner) {
        for (ProtectedZone z : zones) {
            // A null exceptOwner matches no owner and no trustee, so any zone containing pos is
            // returned.
            if (!z.ownerUUID.equals(exceptOwner) && !z.isTrusted(exceptOwner) && z.contains(pos)) return z;
        }
        return null;
    }

    /** True if pos is anywhere inside any protected zone (regardless of owner). */
    public boolean isProtected(BlockPos pos) {
        for (ProtectedZone z : zones) {
            if (z.contains(pos)) return true;
        }
        return false;
    }

    /** Returns the zone owned by ownerUUID that contains pos, or null if none. */
    public ProtectedZone getZoneAt(BlockPos pos, UUID ownerUUID) {
        for (ProtectedZone z : zones) {
            if (z.ownerUUID.equals(ownerUUID) && z.contains(pos)) return z;
        }
        return null;
    }

    /** Returns any zone that contains pos, regardless of owner, or null if none. */
    public ProtectedZone getAnyZoneAt(BlockPos pos) {
        for (ProtectedZone z : zones) {
            if (z.contains(pos)) return z;
        }
        return null;
    }

    /**
     * Returns the first zone not owned by ownerUUID that the proposed zone
     * would overlap, or null if there is no cross-player overlap.
     */
    public ProtectedZone findOverlap(UUID ownerUUID, BlockPos pos1, BlockPos pos2) {
        ProtectedZone candidate = new ProtectedZone(0, ownerUUID, pos1, pos2);
        for (ProtectedZone z : zones) {
            if (!z.ownerUUID.equals(ownerUUID) && z.overlaps(candidate)) return z;
        }
        return null;
    }

    /**
     * Returns the first zone of any owner that the proposed zone (pos1, pos2)
     * would overlap, or null if none.
     */
    public ProtectedZone findAnyOverlap(BlockPos pos1, BlockPos pos2) {
        // The null owner is harmless here because overlaps reads only the bounds.
        ProtectedZone candidate = new ProtectedZone(0, null, pos1, pos2);
        for (ProtectedZone z : zones) {
            if (z.overlaps(candidate)) return z;
        }
        return null;
    }

    /** Same as {@link #findAnyOverlap}, but ignores the zone with excludeId. */
    public ProtectedZone findAnyOverlapExcluding(BlockPos pos1, BlockPos pos2, int excludeId) {
        ProtectedZone candidate = new ProtectedZone(0, null, pos1, pos2);
        for (ProtectedZone z : zones) {
            // Lets a zone's new bounds be checked against every zone except itself.
            if (z.id == excludeId) continue;
            if (z.overlaps(candidate)) return z;
        }
        return null;
    }

    // ----- Trust management -----

    /** Trusts {@code trustee} inside the zone with id {@code zoneId}. Returns true if the zone existed. */
    public boolean trustPlayer(int zoneId, UUID trustee) {
        for (ProtectedZone z : zones) {
            if (z.id == zoneId) {
                z.trust(trustee);
                // Marked dirty even when the trustee was already trusted.
                this.m_77762_();
                return true;
            }
        }
        return false;
    }

    /** Removes {@code trustee} from the zone with id {@code zoneId}. Returns true if the zone existed. */
    public boolean untrustPlayer(int zoneId, UUID trustee) {
        for (ProtectedZone z : zones) {
            if (z.id == zoneId) {
                z.untrust(trustee);
                this.m_77762_();
                return true;
            }
        }
        return false;
    }

    // ----- SavedData persistence -----

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("NextId", nextId);

        ListTag zoneList = new ListTag();
        for (ProtectedZone z : zones) zoneList.add(z.save());
        tag.m_128365_("Zones", zoneList);

        CompoundTag profilesTag = new CompoundTag();
        profiles.forEach((uuid, p) -> {
            CompoundTag profileTag = new CompoundTag();
            profileTag.m_128405_("Bank", p.blockBank);
            profileTag.m_128379_("Init", p.initialized);
            profileTag.m_128405_("ActiveTicks", p.activeTicks);
            profilesTag.m_128365_(uuid.toString(), profileTag);
        });
        tag.m_128365_("Profiles", profilesTag);

        return tag;
    }

    private static ZoneSavedData load(CompoundTag tag) {
        ZoneSavedData data = new ZoneSavedData();
        // A missing NextId reads as 0 and is raised to 1. It is not recomputed from the ids of
        // loaded zones.
        data.nextId = Math.max(1, tag.m_128451_("NextId"));

        if (tag.m_128441_("Zones")) {
            // Type 10 is the NBT compound type, so only compound entries are listed and the cast
            // holds.
            for (Tag t : tag.m_128437_("Zones", 10)) {
                data.zones.add(ProtectedZone.load((CompoundTag) t));
            }
        }

        if (tag.m_128441_("Profiles")) {
            CompoundTag profilesTag = tag.m_128469_("Profiles");
            for (String key : profilesTag.m_128431_()) {
                try {
                    // Keys are the UUID strings written by the save method. A key that does not
                    // parse skips only that profile.
                    UUID uuid = UUID.fromString(key);
                    CompoundTag profileTag = profilesTag.m_128469_(key);
                    PlayerProfile p = new PlayerProfile();
                    p.blockBank    = profileTag.m_128451_("Bank");
                    p.initialized  = profileTag.m_128471_("Init");
                    p.activeTicks  = profileTag.m_128451_("ActiveTicks");
                    data.profiles.put(uuid, p);
                } catch (IllegalArgumentException ignored) {
                    // Malformed UUID key; skip rather than abort loading.
                }
            }
        }

        return data;
    }

    /**
     * Returns the persistent ZoneSavedData instance from the Overworld.
     * Safe to call from any ServerLevel / ServerPlayer context.
     */
    public static ZoneSavedData getOrCreate(ServerLevel anyLevel) {
        // Always uses the overworld's storage, so every dimension shares one instance.
        ServerLevel overworld = anyLevel.m_7654_().m_129783_();
        // Loads from the stored tag when one exists, otherwise starts from an empty instance.
        return overworld.m_8895_().m_164861_(
            ZoneSavedData::load,
            ZoneSavedData::new,
            DATA_NAME
        );
    }
}
