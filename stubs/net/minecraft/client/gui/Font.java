// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/**
 * The text font. Plain metrics: every character is {@value #CHAR_WIDTH} pixels wide (a fixed-width
 * approximation) and a line is 9 pixels high.
 */
public class Font {

    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public Font() {
    }

    /** Width in pixels of the text. */
    public int width(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
