// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.level.levelgen;

/** Column heights; in the flat stand-in world every type counts solid blocks alike. */
public final class Heightmap {
    private Heightmap() {}

    public enum Types { WORLD_SURFACE, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES }
}
