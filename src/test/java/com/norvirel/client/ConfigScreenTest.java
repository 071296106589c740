/*
 * Drives the mod's config screen the way a player would. The helper shows a plain parent screen,
 * opens the config screen through the Forge config-screen extension point, fills the two numeric
 * fields and presses the toggle. The test then presses Save or Cancel, or closes the screen. After
 * Save it checks the drawn labels, the config values and the TOML file on disk. After Cancel and
 * close it checks that control went back to the parent and that the file and the values kept what
 * Save wrote.
 */
package com.norvirel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norvirel.MilitaryBaseConfig;
import com.norvirel.MilitaryBaseMod;

import host.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

/** The mod list's config button opens the bodyguard config screen; Save writes clamped values, Cancel and close nothing. */
class ConfigScreenTest {
    @TempDir Path gameDir;

    /**
     * The parent the config screen must return to. The test compares it by identity with
     * assertSame.
     */
    private final Screen modList = new Screen(Component.m_237113_("Mods")) {};

    /** Opens the config screen from the mod list and types into its two fields (null leaves a field alone). */
    private Screen open(Minecraft mc, String following, String owned) {
        // The parent is shown first so that mc.screen is what the factory receives as the screen
        // to return to.
        mc.m_91152_(modList);
        mc.m_91152_(ModLoadingContext.get().getExtensionPoint(MilitaryBaseMod.MOD_ID, ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow().screenFunction().apply(mc, mc.screen));
        Screen screen = mc.screen;
        // The edit boxes are taken in renderable order: index 0 is the following limit and index 1
        // the owned limit, so their order on the screen matters.
        List<EditBox> fields = screen.getRenderables().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).toList();
        String[] typed = {following, owned};
        for (int i = 0; i < 2; i++) {
            // Null skips a field, but an empty string still erases it, which is how the owned
            // field is left blank.
            if (typed[i] == null) continue;
            fields.get(i).eraseAll();
            fields.get(i).type(typed[i]);
        }
        ((Button) (screen.findWidget("OFF") != null ? screen.findWidget("OFF") : screen.findWidget("ON"))).press();
        return screen;
    }

    @Test
    void saveWritesClampedValuesCancelAndCloseWriteNothing() throws Exception {
        MinecraftServer server = Launcher.start(gameDir, true);
        Minecraft mc = Minecraft.m_91087_();
        Path file = gameDir.resolve("config/norvirel-common.toml");

        // 250 is above the allowed 1-100 range, and the owned field is emptied.
        Screen screen = open(mc, "250", "");
        GuiGraphics g = new GuiGraphics();
        // Drawing into a GuiGraphics lets the test read back every string the screen drew.
        screen.m_88315_(g, 0, 0, 0f);
        for (String shown : List.of("Max Following Bodyguards (per player)", "Max Owned Bodyguards (per player)",
                "Static Mode Infinite Ammo", "250", "ON")) {
            assertTrue(g.strings().contains(shown), shown);
        }
        ((Button) screen.findWidget("Save")).press();
        // Save hands control back to the parent screen.
        assertSame(modList, mc.screen);
        // 250 is clamped down to 100.
        assertEquals(100, MilitaryBaseConfig.MAX_FOLLOWING_BODYGUARDS.get(), "clamped to 1-100");
        // A blank field keeps the owned limit at its earlier 1000 instead of failing or resetting
        // it.
        assertEquals(1000, MilitaryBaseConfig.MAX_OWNED_BODYGUARDS.get(), "an emptied field leaves the setting");
        assertEquals(true, MilitaryBaseConfig.STATIC_MODE_INFINITE_AMMO.get());
        String saved = Files.readString(file);
        // Save writes the file on disk, not only the values in memory.
        assertTrue(saved.contains("maxFollowingBodyguards = 100") && saved.contains("staticModeInfiniteAmmo = true"));

        ((Button) open(mc, "5", "0").findWidget("Cancel")).press();
        assertSame(modList, mc.screen);
        open(mc, "5", "0").m_7379_();
        assertSame(modList, mc.screen);
        // The file must match the saved text exactly, and the following limit must stay at 100
        // rather than 5.
        assertEquals(saved, Files.readString(file));
        assertEquals(100, MilitaryBaseConfig.MAX_FOLLOWING_BODYGUARDS.get());
        Launcher.stop(server);
    }
}
