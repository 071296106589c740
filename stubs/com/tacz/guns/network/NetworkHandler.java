// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

/** Sends the gun mod's messages to the players tracking an entity; here it keeps them, in order. */
public final class NetworkHandler {
    /** Every message sent since the mods were loaded. */
    public static final List<Object> SENT = new ArrayList<>();

    private NetworkHandler() {}

    public static void sendToTrackingEntity(Object message, Entity entity) {
        SENT.add(message);
    }
}
