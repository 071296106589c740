// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.network.message;

import net.minecraft.resources.ResourceLocation;

/** A gun sound played at an entity. */
public final class ServerMessageSound {
    public final int entityId;
    public final ResourceLocation gunId;
    public final String soundName;
    public final float volume;
    public final float pitch;
    public final int distance;

    public ServerMessageSound(int entityId, ResourceLocation gunId, String soundName, float volume, float pitch,
                              int distance) {
        this.entityId = entityId;
        this.gunId = gunId;
        this.soundName = soundName;
        this.volume = volume;
        this.pitch = pitch;
        this.distance = distance;
    }
}
