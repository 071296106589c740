// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.item;

/** An arrow: the item a bow shoots. */
public class ArrowItem extends Item {
    public ArrowItem(Properties properties) {
        super(properties);
    }
}
