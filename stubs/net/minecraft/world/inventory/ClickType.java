// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.inventory;

/** How a slot was clicked: a plain click (button 0 left, 1 right) or a shift-click. */
public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
