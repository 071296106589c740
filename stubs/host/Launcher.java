// Plain stand-in for the host's part (what FML and the game do at start), written for this project; not the real code.
package host;

import java.nio.file.Path;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.BiomeModifierLoader;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkHooks;

/**
 * Starts the mods on the class path and a server for them in a game folder: FML's loading (registries, attributes,
 * config from {@code <gameDir>/config}, setup, and the client registrations when the client part runs), the mods'
 * biome modifiers applied to fresh biomes, the overworld in {@code <gameDir>/world} with its recipes, and Forge's
 * server starting event.
 */
public final class Launcher {
    private Launcher() {}

    /** Everything is plains. */
    public static MinecraftServer start(Path gameDir, boolean client) {
        return start(gameDir, client, pos -> Biomes.PLAINS);
    }

    /** The biome of each position is the one {@code biomes} picks. */
    public static MinecraftServer start(Path gameDir, boolean client, Function<BlockPos, ResourceKey<Biome>> biomes) {
        MenuScreens.reset();
        EntityRenderers.reset();
        NetworkHooks.reset();
        ModLoader.load(client ? Dist.CLIENT : Dist.DEDICATED_SERVER, gameDir);
        Biomes.reset();
        BiomeModifierLoader.loadAndApply(ModLoader.modIds());
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"), pos -> Biomes.holder(biomes.apply(pos)));
        for (String modId : ModLoader.modIds()) server.getRecipeManager().load(modId);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        Minecraft.stop();
        if (client) Minecraft.start().f_91073_ = new ClientLevel(server.m_129783_());
        return server;
    }

    /** Forge's stopping event, then the world is saved. */
    public static void stop(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.save();
        Minecraft.stop();
    }
}
