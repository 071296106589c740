// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.resource.pojo.data.gun;

import net.minecraft.resources.ResourceLocation;

/** A gun's stats: magazine, fire rate, ammo, reload times and bullet. */
public final class GunData {
    private final int ammoAmount;
    private final int roundsPerMinute;
    private final ResourceLocation ammoId;
    private final ReloadData reloadData;
    private final BulletData bulletData;

    public GunData(int ammoAmount, int roundsPerMinute, ResourceLocation ammoId, float emptyReloadSeconds,
                   BulletData bulletData) {
        this.ammoAmount = ammoAmount;
        this.roundsPerMinute = roundsPerMinute;
        this.ammoId = ammoId;
        this.reloadData = new ReloadData(new Feed(emptyReloadSeconds));
        this.bulletData = bulletData;
    }

    public int getAmmoAmount() { return ammoAmount; }

    public int getRoundsPerMinute() { return roundsPerMinute; }

    public ResourceLocation getAmmoId() { return ammoId; }

    public ReloadData getReloadData() { return reloadData; }

    public BulletData getBulletData() { return bulletData; }

    /** How the gun reloads. */
    public static final class ReloadData {
        private final Feed feed;

        ReloadData(Feed feed) { this.feed = feed; }

        public Feed getFeed() { return feed; }
    }

    /** Reload times in seconds. */
    public static final class Feed {
        private final float emptyTime;

        Feed(float emptyTime) { this.emptyTime = emptyTime; }

        /** Seconds to reload an empty magazine. */
        public float getEmptyTime() { return emptyTime; }
    }
}
