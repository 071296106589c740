/*
 * Checks how the winter soldier model blends the arms over rendered frames. Each frame sets up the
 * shared model for one soldier and reads back the right arm's X rotation. With no target the
 * rotation sits at the carry angle. Once the soldier has a target, each frame covers 15% of the
 * remaining gap to the aim angle, and when the target is cleared it moves back the same way. The
 * blend must be kept per soldier, because one model draws every soldier.
 */
package com.norvirel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norvirel.client.renderer.WinterSoldierModel;
import com.norvirel.entity.ModEntities;
import com.norvirel.entity.WinterSoldierEntity;

import host.Launcher;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A winter soldier's arms blend toward the aim pose while it has a target, and back to the carry pose after,
 * each soldier on its own.
 */
class WinterSoldierModelTest {
    @TempDir Path gameDir;

    @Test
    void armsBlendToAimWithTargetAndBackWithout() {
        MinecraftServer server = Launcher.start(gameDir, true);
        ServerPlayer alice = server.addPlayer("Alice");
        WinterSoldierEntity soldier = ModEntities.WINTER_SOLDIER.get()
                .spawn(server.m_129783_(), new BlockPos(6, 64, 0), MobSpawnType.SPAWN_EGG);
        // No gun mod stand-in here: the model only asks that the main hand holds something.
        soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
        WinterSoldierModel model = (WinterSoldierModel) ((LivingEntityRenderer<?, ?>)
                EntityRenderers.createRenderer(ModEntities.WINTER_SOLDIER.get())).getModel();

        // With no target, the arm sits at the carry angle of -0.873.
        assertEquals(-0.873f, frame(model, soldier), 1e-4f, "carry pose without a target");
        // The target is set and the server ticked before the next frame, so that frame sees the
        // aiming state.
        soldier.m_6710_(alice);
        server.tick();
        float last = frame(model, soldier);
        // First frame: -0.873 + 0.15 × (-1.584 + 0.873) = -0.873 - 0.10665 = -0.97965.
        assertEquals(-0.873f + 0.15f * (-1.584f + 0.873f), last, 1e-4f, "15% of the way on the first frame");
        for (int i = 0; i < 40; i++) {
            float x = frame(model, soldier);
            // The angle must fall on every frame, so the blend neither stalls nor jumps past the
            // aim angle.
            assertTrue(x < last, "frame " + i + " moves toward the aim pose");
            last = x;
        }
        // After 41 frames the remaining gap is 0.711 × 0.85^41, about 0.0009, well inside the 0.01
        // tolerance.
        assertEquals(-1.584f, last, 0.01f);

        soldier.m_6710_(null);
        server.tick();
        for (int i = 0; i < 40; i++) {
            float x = frame(model, soldier);
            // Once the target is cleared, the angle rises back toward -0.873 frame after frame.
            assertTrue(x > last, "frame " + i + " moves back toward the carry pose");
            last = x;
        }
        assertEquals(-0.873f, last, 0.01f);

        // Two soldiers drawn in turn by the one model: each keeps its own blend.
        WinterSoldierEntity aiming = ModEntities.WINTER_SOLDIER.get()
                .spawn(server.m_129783_(), new BlockPos(-6, 64, 0), MobSpawnType.SPAWN_EGG);
        aiming.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
        aiming.m_6710_(alice);
        server.tick();
        for (int i = 0; i < 10; i++) {
            // Frames alternate between the two soldiers through the one model. If the blend were
            // stored in the model alone, the idle soldier's arm would drift toward the aim angle.
            frame(model, aiming);
            assertEquals(-0.873f, frame(model, soldier), 0.01f, "frame " + i + " of the soldier without a target");
        }
        // The ten loop frames plus this one make eleven for the aiming soldier: 1 - 0.85^11 ≈
        // 0.833, and 0.833 × 0.711 ≈ 0.592, which gives about -1.465.
        assertEquals(-0.873f + (1 - (float) Math.pow(0.85, 11)) * (-1.584f + 0.873f),
                frame(model, aiming), 1e-4f, "the aiming soldier's eleventh frame");
        Launcher.stop(server);
    }

    /** One frame standing still, looking level: the right arm's X rotation. */
    private static float frame(WinterSoldierModel model, WinterSoldierEntity soldier) {
        // Limb swing and the two head angles are zero, so only the aim blend moves the arm.
        model.m_6973_(soldier, 0f, 0f, soldier.f_19797_, 0f, 0f);
        return model.f_102811_.f_104203_;
    }
}
