// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.fml.event.lifecycle;

/** Fired on the mod bus after common setup, only when the client part runs. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
