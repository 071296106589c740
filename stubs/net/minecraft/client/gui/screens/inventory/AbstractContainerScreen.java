// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * A screen over a menu: a panel of imageWidth x imageHeight centred on the screen at
 * (leftPos, topPos). render draws, in order: renderBg (screen coordinates), the widgets, then,
 * with the pose translated by (leftPos, topPos), each slot's item at the slot's (x, y) and
 * renderLabels (panel coordinates). GuiGraphics records all of them in screen coordinates.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {

    /** Size of an item slot, in pixels. */
    private static final int SLOT_SIZE = 16;
    private static final int LABEL_COLOR = 0x404040;

    /** imageWidth. */
    protected int f_97726_ = 176;
    /** imageHeight. */
    protected int f_97727_ = 166;
    /** titleLabelX. */
    protected int f_97728_;
    /** titleLabelY. */
    protected int f_97729_;
    /** inventoryLabelY. */
    protected int f_97731_;
    /** menu. */
    protected final T f_97732_;
    /** leftPos. */
    protected int f_97735_;
    /** topPos. */
    protected int f_97736_;
    /** playerInventoryTitle. */
    protected final Component f_169604_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97731_ = f_97727_ - 94;
    }

    /** Centres the panel on the screen. */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97735_ = (f_96543_ - f_97726_) / 2;
        this.f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        graphics.pose().translate(f_97735_, f_97736_, 0);
        for (Slot slot : f_97732_.f_38839_) {
            graphics.renderItem(slot.m_7993_(), slot.x, slot.y);
        }
        m_280003_(graphics, mouseX, mouseY);
        graphics.pose().popPose();
    }

    /** renderBg(graphics, partialTick, mouseX, mouseY): the panel, in screen coordinates. */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels(graphics, mouseX, mouseY): the title and inventory labels, in panel coordinates. */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, LABEL_COLOR, false);
        graphics.m_280614_(f_96547_, f_169604_, 8, f_97731_, LABEL_COLOR, false);
    }

    /** renderTooltip(graphics, mouseX, mouseY): the tooltip of the item in the slot under the mouse. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot slot = getSlotAt(mouseX, mouseY);
        if (slot != null && slot.m_6657_()) {
            graphics.renderTooltip(f_96547_, slot.m_7993_(), mouseX, mouseY);
        }
    }

    /** The slot under the screen position, or null. */
    public Slot getSlotAt(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            double sx = f_97735_ + slot.x;
            double sy = f_97736_ + slot.y;
            if (mouseX >= sx && mouseX < sx + SLOT_SIZE && mouseY >= sy && mouseY < sy + SLOT_SIZE) {
                return slot;
            }
        }
        return null;
    }

    /** Closing the screen closes the player's menu too. */
    @Override
    public void m_7379_() {
        if (f_96541_ != null && f_96541_.player != null) {
            f_96541_.player.closeContainer();
        }
        super.m_7379_();
    }

    public T getMenu() {
        return f_97732_;
    }

    public int getLeftPos() {
        return f_97735_;
    }

    public int getTopPos() {
        return f_97736_;
    }

    public int getImageWidth() {
        return f_97726_;
    }

    public int getImageHeight() {
        return f_97727_;
    }
}
