// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/**
 * The client. There is one instance while the client part runs ({@link #start()} to
 * {@link #stop()}); m_91087_ (getInstance) is null otherwise. It holds the open screen, the level
 * and player the launcher gives it, and a font. The GUI is {@value #DEFAULT_GUI_WIDTH} x
 * {@value #DEFAULT_GUI_HEIGHT} (an 854 x 480 window at GUI scale 2) unless set.
 */
public class Minecraft {

    public static final int DEFAULT_GUI_WIDTH = 427;
    public static final int DEFAULT_GUI_HEIGHT = 240;

    private static Minecraft instance;

    /** level: set by the launcher. */
    public ClientLevel f_91073_;
    /** font. */
    public final Font f_91062_ = new Font();
    /** The open screen, or null. */
    public Screen screen;
    /** The player this client plays as: set by the launcher. */
    public Player player;

    private int guiWidth = DEFAULT_GUI_WIDTH;
    private int guiHeight = DEFAULT_GUI_HEIGHT;

    protected Minecraft() {
    }

    /** getInstance(): the running client, or null when no client part runs. */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Starts the client part: a fresh instance with no screen, and fresh render state. */
    public static Minecraft start() {
        RenderSystem.reset();
        instance = new Minecraft();
        return instance;
    }

    /** Stops the client part: the open screen is removed and the instance cleared. */
    public static void stop() {
        if (instance != null && instance.screen != null) {
            instance.screen.removed();
        }
        instance = null;
        RenderSystem.reset();
    }

    /** setScreen(screen): removes the open screen, then opens the new one (null closes). */
    public void m_91152_(Screen newScreen) {
        Screen old = this.screen;
        if (old != null && old != newScreen) {
            old.removed();
        }
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, guiWidth, guiHeight);
        }
    }

    /** Resizes the GUI; the open screen is laid out again at the new size. */
    public void setGuiSize(int width, int height) {
        this.guiWidth = width;
        this.guiHeight = height;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    public int getGuiWidth() {
        return guiWidth;
    }

    public int getGuiHeight() {
        return guiHeight;
    }
}
