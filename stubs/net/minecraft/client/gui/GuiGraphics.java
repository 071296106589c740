// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Draws nothing: it records every draw call, in order, so a test can read a screen back.
 * Coordinates are recorded as screen coordinates: the position given, passed through the current
 * {@link #pose()} (a plain translate/scale; AbstractContainerScreen translates by leftPos/topPos
 * around its labels and slots, as the game does). A centred string is recorded at its left edge
 * (x - width / 2).
 */
public class GuiGraphics {

    /** One recorded draw. */
    public sealed interface Drawn permits DrawnText, DrawnBlit, DrawnFill, DrawnItem, DrawnEntity, DrawnTooltip {
    }

    /** A string drawn with its left edge at (x, y). */
    public record DrawnText(String text, int x, int y, int color, boolean shadow) implements Drawn {
    }

    /** A part of a texture: (u, v) to (u + width, v + height) drawn at (x, y). */
    public record DrawnBlit(ResourceLocation texture, int x, int y, int u, int v, int width, int height)
            implements Drawn {
    }

    /** A filled rectangle from (x1, y1) to (x2, y2). */
    public record DrawnFill(int x1, int y1, int x2, int y2, int color) implements Drawn {
    }

    /** An item stack's icon (a slot's content) at (x, y). */
    public record DrawnItem(ItemStack stack, int x, int y) implements Drawn {
    }

    /** An entity preview at (x, y): scale, and the mouse offset it turns toward. */
    public record DrawnEntity(LivingEntity entity, int x, int y, int scale, float lookX, float lookY)
            implements Drawn {
    }

    /** An item's tooltip shown at the mouse position. */
    public record DrawnTooltip(ItemStack stack, int x, int y) implements Drawn {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics() {
    }

    public PoseStack pose() {
        return pose;
    }

    /** blit(texture, x, y, u, v, width, height). */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        drawn.add(new DrawnBlit(texture, tx(x), ty(y), u, v, width, height));
    }

    /** drawCenteredString(font, text, centreX, y, color), with shadow. */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** drawString(font, component, x, y, color, shadow); returns the x after the text. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawString(font, text, x, y, color, shadow); returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new DrawnText(text, tx(x), ty(y), color, shadow));
        return x + font.width(text);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new DrawnFill(tx(x1), ty(y1), tx(x2), ty(y2), color));
    }

    /** Draws an item's icon; an empty stack draws nothing. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            drawn.add(new DrawnItem(stack, tx(x), ty(y)));
        }
    }

    /** Shows an item's tooltip at the mouse; an empty stack shows nothing. */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        if (!stack.m_41619_()) {
            drawn.add(new DrawnTooltip(stack, tx(mouseX), ty(mouseY)));
        }
    }

    public void renderEntity(LivingEntity entity, int x, int y, int scale, float lookX, float lookY) {
        drawn.add(new DrawnEntity(entity, tx(x), ty(y), scale, lookX, lookY));
    }

    private int tx(int x) {
        return (int) Math.round(pose.transformX(x));
    }

    private int ty(int y) {
        return (int) Math.round(pose.transformY(y));
    }

    // ---- reading back -------------------------------------------------------------------------

    /** Everything drawn, in order. */
    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    public List<DrawnText> texts() {
        return only(DrawnText.class);
    }

    /** The strings drawn, in order. */
    public List<String> strings() {
        return texts().stream().map(DrawnText::text).toList();
    }

    /** The first text drawn with exactly this string. */
    public Optional<DrawnText> findText(String text) {
        return texts().stream().filter(t -> t.text().equals(text)).findFirst();
    }

    public List<DrawnBlit> blits() {
        return only(DrawnBlit.class);
    }

    public List<DrawnFill> fills() {
        return only(DrawnFill.class);
    }

    public List<DrawnItem> items() {
        return only(DrawnItem.class);
    }

    public List<DrawnEntity> entities() {
        return only(DrawnEntity.class);
    }

    public List<DrawnTooltip> tooltips() {
        return only(DrawnTooltip.class);
    }

    private <D extends Drawn> List<D> only(Class<D> kind) {
        return drawn.stream().filter(kind::isInstance).map(kind::cast).toList();
    }
}
