// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The server: one overworld kept in a world folder, its players, its recipes, and the tick loop. */
public class MinecraftServer {
    private final ServerLevel overworld;
    private final RecipeManager recipeManager = new RecipeManager();
    private int tickCount;

    /** Creates the overworld in the folder, with the entities a previous run saved there. */
    public MinecraftServer(Path worldDir, Function<BlockPos, Holder<Biome>> biomes) {
        this.overworld = new ServerLevel(this, Level.f_46428_, worldDir, biomes);
        overworld.loadEntities();
    }

    public ServerLevel m_129783_() { return overworld; }

    /** getAllLevels(): only the overworld here. */
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public int getTickCount() { return tickCount; }

    public List<ServerPlayer> getPlayers() { return overworld.players(); }

    /** Joins a player at the world's centre, standing on the ground. */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        player.m_7678_(0.5, Level.GROUND_Y, 0.5, 0.0F, 0.0F);
        overworld.addPlayer(player);
        return player;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        overworld.tick();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void runTicks(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    public void save() { overworld.save(); }
}
