// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

/** The blocks the stand-in world is made of. */
public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block("air", false, FluidState.EMPTY);
    public static final Block STONE = new Block("stone", true, FluidState.EMPTY);
    public static final Block DIRT = new Block("dirt", true, FluidState.EMPTY);
    public static final Block GRASS_BLOCK = new Block("grass_block", true, FluidState.EMPTY);
    public static final Block OAK_PLANKS = new Block("oak_planks", true, FluidState.EMPTY);
    public static final Block WATER = new Block("water", false, FluidState.WATER);
    public static final Block LAVA = new Block("lava", false, FluidState.LAVA);
}
