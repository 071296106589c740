// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * A screen. Minecraft.setScreen calls {@link #init(Minecraft, int, int)}, which sets the size,
 * minecraft and font, clears the widgets and calls m_7856_ (init) to add them again. render draws
 * the widgets in the order added. To read a screen back, render it into a fresh GuiGraphics and read
 * that: {@code GuiGraphics g = new GuiGraphics(); screen.m_88315_(g, 0, 0, 0F); g.strings();}
 */
public abstract class Screen {

    /** The dimmed backdrop renderBackground fills the screen with. */
    public static final int BACKGROUND_COLOR = 0xC0101010;

    /** title. */
    protected final Component f_96539_;
    /** minecraft. */
    protected Minecraft f_96541_;
    /** width. */
    public int f_96543_;
    /** height. */
    public int f_96544_;
    /** font. */
    protected Font f_96547_;

    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component getTitle() {
        return f_96539_;
    }

    public Minecraft getMinecraft() {
        return f_96541_;
    }

    /** Opens the screen at a size: what setScreen (and a window resize) does. */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        renderables.clear();
        m_7856_();
    }

    /** init(): adds the screen's widgets. */
    protected void m_7856_() {
    }

    /** Called when another screen (or none) replaces this one. */
    public void removed() {
    }

    /** render(graphics, mouseX, mouseY, partialTick): draws the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(renderables)) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** onClose(): closes to no screen. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** addRenderableWidget(widget). */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** renderBackground(graphics): dims the whole screen. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.fill(0, 0, f_96543_, f_96544_, BACKGROUND_COLOR);
    }

    /** The widgets, in the order added. */
    public List<AbstractWidget> getRenderables() {
        return Collections.unmodifiableList(renderables);
    }

    /** The widgets that take input: here the same list as {@link #getRenderables()}. */
    public List<AbstractWidget> children() {
        return getRenderables();
    }

    /** The first widget whose message reads exactly this text, or null. */
    public AbstractWidget findWidget(String message) {
        for (AbstractWidget widget : renderables) {
            if (widget.getMessage().getString().equals(message)) {
                return widget;
            }
        }
        return null;
    }
}
