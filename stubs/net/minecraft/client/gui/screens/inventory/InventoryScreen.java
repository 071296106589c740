// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

/** The player's inventory screen; only its entity preview helper is stood in. */
public final class InventoryScreen {

    private InventoryScreen() {
    }

    /**
     * renderEntityInInventoryFollowsMouse(graphics, x, y, scale, mouseX, mouseY, entity): a preview
     * of the entity at (x, y) turned toward the mouse offset; recorded in the graphics.
     */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY,
                                 LivingEntity entity) {
        graphics.renderEntity(entity, x, y, scale, mouseX, mouseY);
    }
}
