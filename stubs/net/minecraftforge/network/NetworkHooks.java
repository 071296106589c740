// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.network;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Opens menus. With no network here, the "packet" is the written buffer handed straight to the
 * menu type's factory, which builds the client menu; when the client part runs, the screen
 * registered for the type is shown.
 */
public class NetworkHooks {
    @Nullable
    private static AbstractContainerMenu lastClientMenu;

    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> { });
    }

    /**
     * Builds the server menu under the player's next container id and sets it as the player's
     * open menu, writes the extra data, and builds the client menu from it.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider,
                                  Consumer<FriendlyByteBuf> extraDataWriter) {
        int id = player.nextContainerCounter();
        AbstractContainerMenu menu = provider.m_7208_(id, player.getInventory(), player);
        if (menu == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraDataWriter.accept(buf);
        player.containerMenu = menu;
        openClient(menu.getType(), id, player.getInventory(), buf, provider.m_5446_());
    }

    private static <T extends AbstractContainerMenu> void openClient(MenuType<T> type, int id,
            Inventory inventory, FriendlyByteBuf buf, Component title) {
        T clientMenu = type.create(id, inventory, buf);
        lastClientMenu = clientMenu;
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        Screen screen = MenuScreens.create(type, clientMenu, inventory, title);
        if (screen != null) mc.m_91152_(screen);
    }

    /** The client menu built by the last openScreen, or null. */
    @Nullable
    public static AbstractContainerMenu getLastClientMenu() {
        return lastClientMenu;
    }

    /** Forgets the last client menu (for a fresh start). */
    public static void reset() {
        lastClientMenu = null;
    }
}
