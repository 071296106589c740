// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world;

/** World difficulty. */
public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
