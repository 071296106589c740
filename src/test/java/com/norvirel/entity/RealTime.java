package com.norvirel.entity;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/** Test helpers: ticking in real time (guns fire by the wall clock) and using spawn eggs. */
final class RealTime {
    private RealTime() {}

    /** Ticks the server with short sleeps until {@code done} holds or {@code maxMs} pass; whether it held. */
    static boolean tickUntil(MinecraftServer server, long maxMs, BooleanSupplier done) {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            server.tick();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** The player uses {@code egg} on the ground block {@code ground}; the entity of {@code cls} that appeared. */
    static <T extends Entity> T useEgg(ServerPlayer player, Item egg, BlockPos ground, Class<T> cls) {
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(egg));
        player.useItemOn(ground, Direction.UP);
        double x = ground.m_123341_() + 0.5, y = ground.m_123342_() + 1, z = ground.m_123343_() + 0.5;
        return player.m_9236_().m_45976_(cls, new AABB(x - 0.5, y, z - 0.5, x + 0.5, y + 1, z + 0.5)).get(0);
    }
}
