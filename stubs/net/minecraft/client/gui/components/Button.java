// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A button: a box with its message centred on it, running its action when pressed. */
public class Button extends AbstractWidget {

    /** What a press does. */
    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    private static final int BOX_COLOR = 0xFF6F6F6F;
    private static final int TEXT_COLOR = 0xFFFFFF;
    /** Fonts hold no state here, so the label is measured with one of its own. */
    private static final Font FONT = new Font();

    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder(message, onPress). */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** Runs the button's action. */
    public void onPress() {
        onPress.onPress(this);
    }

    /** Presses the button as a click on it would. */
    public void press() {
        onPress();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x, y, x + width, y + height, BOX_COLOR);
        graphics.m_280137_(FONT, getMessage().getString(),
                x + width / 2, y + (height - 8) / 2, TEXT_COLOR);
    }

    /** Builds a button; bounds default to (0, 0, 150, 20). */
    public static class Builder {

        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds(x, y, width, height). */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build(). */
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
