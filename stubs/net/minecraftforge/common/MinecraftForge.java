// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Holds the FORGE bus: game events (ticks, interactions, server start) are posted here. */
public final class MinecraftForge {

    /** The FORGE bus. It stays the same object; {@link #reset()} drops its listeners. */
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }

    /** Drops every listener from {@link #EVENT_BUS} (done by ModLoader.load before a new start). */
    public static void reset() {
        ((EventBus) EVENT_BUS).clearListeners();
    }
}
