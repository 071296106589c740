// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A one-line text box. The cursor stays at the end of the text: typing appends, backspace removes
 * the last character. A change is made only when the resulting text passes the filter, and typed
 * text never grows past the max length (32 by default).
 */
public class EditBox extends AbstractWidget {

    private static final int BOX_COLOR = 0xFF000000;
    private static final int TEXT_COLOR = 0xE0E0E0;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue(text): kept only when it passes the filter; cut to the max length. */
    public void m_94144_(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        }
    }

    /** setFilter(predicate): tested against the whole text a change would give. */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** setMaxLength(length): a longer current text is cut. */
    public void m_94199_(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
        }
    }

    /** getValue(). */
    public String m_94155_() {
        return value;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Types one character. Control characters, DEL and the section sign are not typeable; a
     * character that would pass the max length or fail the filter is dropped. True when typed.
     */
    public boolean charTyped(char c) {
        if (c < ' ' || c == 127 || c == '\u00a7') {
            return false;
        }
        if (value.length() >= maxLength) {
            return false;
        }
        return change(value + c);
    }

    /** Types each character of the text in turn. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            charTyped(c);
        }
    }

    /** Deletes the last character when the shorter text passes the filter. True when deleted. */
    public boolean backspace() {
        return !value.isEmpty() && change(value.substring(0, value.length() - 1));
    }

    /** Deletes the whole text at once (select all, delete) when the empty text passes the filter. */
    public boolean eraseAll() {
        return !value.isEmpty() && change("");
    }

    private boolean change(String candidate) {
        if (!filter.test(candidate)) {
            return false;
        }
        value = candidate;
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x, y, x + width, y + height, BOX_COLOR);
        graphics.m_280056_(font, value, x + 4, y + (height - 8) / 2, TEXT_COLOR, true);
    }
}
