// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fml.LogicalSide;

/** A server level: ticks its entities and players, keeps saved data and saves its entities to the world folder. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder, Function<BlockPos, Holder<Biome>> biomes) {
        super(false, dimension, biomes);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    @Override public ServerLevel m_6018_() { return this; }

    public MinecraftServer m_7654_() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public ServerChunkCache m_7726_() { return chunkSource; }

    public List<ServerPlayer> m_6907_() { return players; }

    @Override public List<ServerPlayer> players() { return players; }

    @Nullable public Entity m_8791_(UUID id) { return getEntityByUUID(id); }

    public Iterable<Entity> m_8583_() { return getEntities(); }

    /** Adds an entity unless Forge's join event is cancelled. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.isRemoved() || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entity.setLevel(this);
        return super.m_7967_(entity);
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        // Players are added here without posting EntityJoinLevelEvent, unlike Forge, where a
        // player joining a server level fires that event and can be cancelled.
        super.m_7967_(player);
    }

    /** One tick: Forge's level tick events around the ticks of every entity; players with their own events. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        for (Entity e : getEntities()) {
            if (e.isRemoved()) continue;
            // Players tick inside the level's entity loop in this stub, whereas in Minecraft
            // server players tick from their network connection, not from the level's entity loop.
            if (e instanceof ServerPlayer p) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                p.m_8119_();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            } else {
                e.m_8119_();
            }
        }
        entities.values().removeIf(Entity::isRemoved);
        players.removeIf(Entity::isRemoved);
        advanceTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }

    /** Writes the saved data and every entity but the players. */
    public void save() {
        dataStorage.save();
        ListTag list = new ListTag();
        for (Entity e : getEntities()) {
            if (e instanceof ServerPlayer || e.isRemoved()) continue;
            CompoundTag tag = e.saveWithoutId(new CompoundTag());
            tag.putString("id", e.m_6095_().getKey().toString());
            list.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entities", list);
        try {
            // All entities go into a single entities.dat in the level folder, unlike Minecraft,
            // which stores entities per chunk in region files.
            NbtIo.write(root, folder.resolve("entities.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Brings back the entities a previous save wrote. */
    public void loadEntities() {
        Path file = folder.resolve("entities.dat");
        if (!Files.exists(file)) return;
        try {
            for (Tag t : NbtIo.read(file).m_128437_("Entities", Tag.TAG_COMPOUND)) {
                CompoundTag tag = (CompoundTag) t;
                EntityType<?> type = EntityType.byKey(new ResourceLocation(tag.m_128461_("id")));
                Entity e = type == null ? null : type.m_20615_(this);
                if (e == null) continue;
                e.load(tag);
                // Loaded entities skip EntityJoinLevelEvent here, while Forge fires it for
                // entities loaded from disk as well.
                super.m_7967_(e);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
