/*
 * Lets a player edit three MilitaryBaseConfig values. m_7856_ fills two digit-only text fields and
 * an ON/OFF toggle from the current config. The toggle only flips the local infiniteAmmoValue, and
 * nothing is written until Save runs saveAndClose, which clamps the numbers and stores the values.
 * Cancel and m_7379_ return to the parent without writing, so toggle changes are then lost.
 * m_88315_ draws labels placed around the widget positions chosen in m_7856_.
 */
package com.norvirel.client.screen;

import com.norvirel.MilitaryBaseConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Config screen for bodyguard limits.
 *
 * Fields:
 *   - Max Following Bodyguards (1-100)
 *   - Max Owned Bodyguards (1-100000)
 *   - Static Mode Infinite Ammo (ON/OFF)
 */
public class BodyguardConfigScreen extends Screen {

    private final Screen parent;

    private EditBox maxFollowingField;
    private EditBox maxOwnedField;
    /**
     * This is a working copy of the toggle state; it reaches STATIC_MODE_INFINITE_AMMO only in
     * saveAndClose.
     */
    private boolean infiniteAmmoValue;
    private Button  infiniteAmmoToggle;

    public BodyguardConfigScreen(Screen parent) {
        super(Component.m_237113_("Military Base — Bodyguard Config"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Everything is centered on cx; with a screen width of 320, cx is 160 and both text fields
        // span x 100 to 220.
        int cx = this.f_96543_ / 2;

        // ── Max Following Bodyguards ──────────────────────────────────────────
        maxFollowingField = new EditBox(this.f_96547_, cx - 60, 68, 120, 20,
                Component.m_237113_("maxFollowingBodyguards"));
        maxFollowingField.m_94144_(String.valueOf(
                MilitaryBaseConfig.MAX_FOLLOWING_BODYGUARDS.get()));
        // The filter rejects any edit that would leave a non-digit or more than three digits, but
        // it lets the field go empty, which saveAndClose then skips.
        maxFollowingField.m_94153_(s -> s.isEmpty() || s.matches("\\d{1,3}"));
        maxFollowingField.m_94199_(3);
        this.m_142416_(maxFollowingField);

        // ── Max Owned Bodyguards ──────────────────────────────────────────────
        maxOwnedField = new EditBox(this.f_96547_, cx - 60, 122, 120, 20,
                Component.m_237113_("maxOwnedBodyguards"));
        maxOwnedField.m_94144_(String.valueOf(
                MilitaryBaseConfig.MAX_OWNED_BODYGUARDS.get()));
        // Up to six digits are allowed, so 999999 can be typed; saveAndClose clamps it to 100000.
        maxOwnedField.m_94153_(s -> s.isEmpty() || s.matches("\\d{1,6}"));
        maxOwnedField.m_94199_(6);
        this.m_142416_(maxOwnedField);

        // ── Static Mode Infinite Ammo ─────────────────────────────────────────
        infiniteAmmoValue = MilitaryBaseConfig.STATIC_MODE_INFINITE_AMMO.get();
        infiniteAmmoToggle = Button.m_253074_(
                Component.m_237113_(infiniteAmmoValue ? "ON" : "OFF"),
                btn -> {
                    infiniteAmmoValue = !infiniteAmmoValue;
                    btn.m_93666_(Component.m_237113_(infiniteAmmoValue ? "ON" : "OFF"));
                })
                .m_252987_(cx - 30, 174, 60, 20)
                .m_253136_();
        this.m_142416_(infiniteAmmoToggle);

        // ── Buttons ───────────────────────────────────────────────────────────
        this.m_142416_(
                Button.m_253074_(Component.m_237113_("Save"), btn -> saveAndClose())
                        .m_252987_(cx - 82, this.f_96544_ - 38, 76, 20)
                        .m_253136_());

        // Cancel goes back to the parent without touching the config.
        this.m_142416_(
                Button.m_253074_(Component.m_237113_("Cancel"), btn -> f_96541_.m_91152_(parent))
                        .m_252987_(cx + 6, this.f_96544_ - 38, 76, 20)
                        .m_253136_());
    }

    private void saveAndClose() {
        try {
            // An empty field makes parseInt throw, and the catch leaves the stored value as it
            // was. Otherwise the value is clamped, for example 0 becomes 1 and 250 becomes 100.
            int maxF = Integer.parseInt(maxFollowingField.m_94155_());
            MilitaryBaseConfig.MAX_FOLLOWING_BODYGUARDS.set(Math.max(1, Math.min(100, maxF)));
        } catch (NumberFormatException ignored) {}

        try {
            int maxO = Integer.parseInt(maxOwnedField.m_94155_());
            MilitaryBaseConfig.MAX_OWNED_BODYGUARDS.set(Math.max(1, Math.min(100000, maxO)));
        } catch (NumberFormatException ignored) {}

        // The toggle is written even when one or both numbers were skipped.
        MilitaryBaseConfig.STATIC_MODE_INFINITE_AMMO.set(infiniteAmmoValue);

        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, then the labels, and the widgets come last through super,
        // so they sit on top.
        this.m_280273_(gg);

        int cx = this.f_96543_ / 2;

        // Title
        gg.m_280137_(this.f_96547_, this.f_96539_.getString(), cx, 14, 0xFFFFFF);

        // Labels
        gg.m_280137_(this.f_96547_, "Max Following Bodyguards (per player)", cx, 54, 0xFFFFAA);
        // Hint rows at y 94 and 148 sit just under the fields, which end at 88 and 142; the
        // toggle's hint at 200 falls below its 174–194 span.
        gg.m_280137_(this.f_96547_, "How many bodyguards can follow at once  [1-100]", cx, 94, 0x888888);

        gg.m_280137_(this.f_96547_, "Max Owned Bodyguards (per player)", cx, 108, 0xFFFFAA);
        gg.m_280137_(this.f_96547_, "Total bodyguards a player can own  [1-100000]", cx, 148, 0x888888);

        gg.m_280137_(this.f_96547_, "Static Mode Infinite Ammo", cx, 160, 0xFFFFAA);
        gg.m_280137_(this.f_96547_, "Static bodyguards never consume ammo (follow mode always uses ammo)", cx, 200, 0x888888);

        super.m_88315_(gg, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }
}
