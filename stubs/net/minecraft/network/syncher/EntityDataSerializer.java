// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.network.syncher;

/** The type of a synced entity value. */
public interface EntityDataSerializer<T> {
}
