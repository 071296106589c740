// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.fml.event.lifecycle;

/** Fired on the mod bus after registries, attributes and configs are loaded. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
