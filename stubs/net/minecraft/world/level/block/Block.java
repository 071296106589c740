// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** A block: solid or not, and the fluid it holds. Each has one state. */
public class Block {
    private final String name;
    private final boolean solid;
    private final FluidState fluid;
    private final BlockState state;

    public Block(String name, boolean solid, FluidState fluid) {
        this.name = name;
        this.solid = solid;
        this.fluid = fluid;
        this.state = new BlockState(this);
    }

    public BlockState defaultBlockState() { return state; }

    public boolean isSolid() { return solid; }

    public FluidState getFluid() { return fluid; }

    @Override public String toString() { return "Block{minecraft:" + name + "}"; }
}
