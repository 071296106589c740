// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.renderer;

/** Draws held items; here it only exists so layers can be given one. */
public class ItemInHandRenderer {
}
