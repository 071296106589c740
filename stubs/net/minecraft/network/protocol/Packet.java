// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.network.protocol;

/** A packet sent to clients; the stand-in keeps what was sent. */
public interface Packet<T> {
}
