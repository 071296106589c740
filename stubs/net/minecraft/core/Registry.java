// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.core;

/** Marker for the type of a registry key; the registries themselves are Forge's. */
public interface Registry<T> {
}
