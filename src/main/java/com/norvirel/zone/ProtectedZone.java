/*
 * Holds one rectangular claim: an id, an owner, bounds sorted so each min is at most its max, and
 * a mutable set of trusted players. Containment, overlap and area test X and Z only, so a claim
 * covers every height of its columns, while the Y bounds still come back through corner1 and
 * corner2. save writes the claim to an NBT compound. load reads it back through a private
 * constructor that keeps the stored bounds exactly as written.
 */
package com.norvirel.zone;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * An axis-aligned land protection zone. The Y bounds are stored, but
 * containment, overlap and area only consider the X/Z columns.
 */
public class ProtectedZone {

    public final int id;
    public final UUID ownerUUID;

    // Normalized bounds (min <= max on each axis).
    public final int minX, minY, minZ;
    public final int maxX, maxY, maxZ;

    /**
     * Players other than the owner who are allowed to act inside this zone.
     */
    private final Set<UUID> trustedPlayers = new HashSet<>();

    public ProtectedZone(int id, UUID ownerUUID, BlockPos pos1, BlockPos pos2) {
        this.id = id;
        this.ownerUUID = ownerUUID;
        // Each axis is sorted independently, so corners (5,70,-3) and (1,64,8) give min (1,64,-3)
        // and max (5,70,8).
        this.minX = Math.min(pos1.m_123341_(), pos2.m_123341_());
        this.minY = Math.min(pos1.m_123342_(), pos2.m_123342_());
        this.minZ = Math.min(pos1.m_123343_(), pos2.m_123343_());
        this.maxX = Math.max(pos1.m_123341_(), pos2.m_123341_());
        this.maxY = Math.max(pos1.m_123342_(), pos2.m_123342_());
        this.maxZ = Math.max(pos1.m_123343_(), pos2.m_123343_());
    }

    /**
     * Bounds are taken as stored with no sorting, so load depends on save having written already
     * normalized values.
     */
    private ProtectedZone(int id, UUID ownerUUID, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.id = id;
        this.ownerUUID = ownerUUID;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    // ----- Trust management -----

    public void trust(UUID uuid) {
        // The set ignores duplicates, so trusting the same player twice, or untrusting one who is
        // absent, changes nothing.
        trustedPlayers.add(uuid);
    }

    public void untrust(UUID uuid) {
        trustedPlayers.remove(uuid);
    }

    public boolean isTrusted(UUID uuid) {
        return trustedPlayers.contains(uuid);
    }

    public Set<UUID> getTrustedPlayers() {
        // Callers get a read-only view that reflects later changes; edits must go through trust
        // and untrust.
        return Collections.unmodifiableSet(trustedPlayers);
    }

    // ----- Geometry -----

    public boolean contains(BlockPos pos) {
        // Both ends are inclusive: a zone spanning x 0..9 contains x 9 but not x 10.
        return pos.m_123341_() >= minX && pos.m_123341_() <= maxX
            && pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ;
    }

    public boolean overlaps(ProtectedZone other) {
        // Bounds are inclusive, so ranges 0..9 and 9..20 overlap on X; the zones overlap only if
        // their Z ranges also meet.
        return minX <= other.maxX && maxX >= other.minX
            && minZ <= other.maxZ && maxZ >= other.minZ;
    }

    public long volume() {
        // Counts X/Z columns only. For example, x 0..9 and z 0..4 give 10 * 5 = 50.
        return (long) (maxX - minX + 1) * (maxZ - minZ + 1);
    }

    public BlockPos corner1() {
        return new BlockPos(minX, minY, minZ);
    }

    public BlockPos corner2() {
        return new BlockPos(maxX, maxY, maxZ);
    }

    // ----- Persistence -----

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Id", id);
        // The owner is written in the tag's UUID encoding and read back by the matching getter in
        // load.
        tag.m_128362_("Owner", ownerUUID);
        tag.m_128405_("MinX", minX);
        tag.m_128405_("MinY", minY);
        tag.m_128405_("MinZ", minZ);
        tag.m_128405_("MaxX", maxX);
        tag.m_128405_("MaxY", maxY);
        tag.m_128405_("MaxZ", maxZ);
        ListTag trusted = new ListTag();
        // Trusted players are stored as text so that load can parse each one separately.
        for (UUID u : trustedPlayers) trusted.add(StringTag.m_129297_(u.toString()));
        tag.m_128365_("Trusted", trusted);
        return tag;
    }

    public static ProtectedZone load(CompoundTag tag) {
        // Missing integer keys read as 0, so a tag without bounds loads as the single column at x
        // 0, z 0.
        ProtectedZone z = new ProtectedZone(
            tag.m_128451_("Id"),
            tag.m_128342_("Owner"),
            tag.m_128451_("MinX"), tag.m_128451_("MinY"), tag.m_128451_("MinZ"),
            tag.m_128451_("MaxX"), tag.m_128451_("MaxY"), tag.m_128451_("MaxZ")
        );
        if (tag.m_128441_("Trusted")) {
            // Type 8 asks for string tags, and a list holding any other tag type reads as empty.
            for (Tag entry : tag.m_128437_("Trusted", 8)) {
                try {
                    // Each entry is parsed back from the text that save wrote.
                    z.trustedPlayers.add(UUID.fromString(entry.m_7916_()));
                } catch (IllegalArgumentException ignored) {
                    // Malformed entry; skip rather than abort loading.
                }
            }
        }
        return z;
    }
}
