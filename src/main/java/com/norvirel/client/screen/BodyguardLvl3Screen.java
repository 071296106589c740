/*
 * Draws the level-3 bodyguard container screen, reusing the level-2 texture with the same 176×202
 * panel, mouse-following entity preview and Weapon/Ammo captions. m_7286_ paints the background
 * and the preview when the menu's entity id resolves to a LivingEntity, m_280003_ draws the text,
 * and m_88315_ puts the background before the superclass draw and one more pass after it.
 */
package com.norvirel.client.screen;

import com.norvirel.menu.BodyguardLvl3Menu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side GUI for the Bodyguard Lvl3 inventory.
 *
 * Uses the same texture as Lvl2 (bodyguard_lvl2.png) and the same layout.
 */
@OnlyIn(Dist.CLIENT)
public class BodyguardLvl3Screen extends AbstractContainerScreen<BodyguardLvl3Menu> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("norvirel", "textures/gui/container/bodyguard_lvl2.png");

    public BodyguardLvl3Screen(BodyguardLvl3Menu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 202;
        // The player inventory label's y, which m_280003_ uses at x 8.
        this.f_97731_ = 108;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The shader, full white color and texture are bound before the blit, so the background
        // keeps its own colors.
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.setShaderTexture(0, TEXTURE);
        g.m_280218_(TEXTURE, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);

        // Same live entity preview as Lvl1
        if (f_97732_.entityId >= 0 && Minecraft.m_91087_().f_91073_ != null) {
            Entity e =
                    Minecraft.m_91087_().f_91073_.m_6815_(f_97732_.entityId);
            // A failed lookup yields null, which fails this test, so no preview is drawn.
            if (e instanceof LivingEntity le) {
                // 88 centers the preview in the 176-pixel panel. rx and ry are the mouse offsets
                // from a point 30 px below the top edge, so a mouse at that point gives rx = ry =
                // 0.
                int cx = f_97735_ + 88, cy = f_97736_ + 72;
                float rx = (float)cx - mouseX, ry = (float)(f_97736_ + 30) - mouseY;
                InventoryScreen.m_274545_(g, cx, cy, 30, rx, ry, le);
            }
        }
    }

    /**
     * Coordinates here are relative to the panel corner.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(this.f_96547_, this.f_96539_, f_97728_, f_97729_, 0x404040, false);
        g.m_280614_(this.f_96547_, this.f_169604_, 8, f_97731_, 0x404040, false);
        // The captions sit at x 116, with Ammo 18 px below Weapon.
        g.m_280056_(this.f_96547_, "Weapon", 116, 21, 0x808080, false);
        g.m_280056_(this.f_96547_, "Ammo",   116, 39, 0x808080, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Called after super, so its output is drawn over the slots and items.
        this.m_280072_(g, mouseX, mouseY);
    }
}
