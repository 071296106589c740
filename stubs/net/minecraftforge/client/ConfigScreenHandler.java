// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import java.util.function.BiFunction;

/** Holds the extension point through which a mod offers its config screen. */
public final class ConfigScreenHandler {

    private ConfigScreenHandler() {
    }

    /**
     * A mod's config screen: given the game and the screen to return to, builds the config screen.
     * Registered with ModLoadingContext.registerExtensionPoint(ConfigScreenFactory.class, ...).
     */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
    }
}
