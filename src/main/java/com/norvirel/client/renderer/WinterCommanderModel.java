package com.norvirel.client.renderer;

import java.util.Map;
import java.util.WeakHashMap;

import com.norvirel.entity.WinterCommanderEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Winter Commander Model with a smooth idle-to-aim arm blend.
 *
 * While holding an item the arms blend between an idle carry pose (X offset by
 * a share of the natural walk swing) and an aim pose whose X follows the head
 * pitch (f_102808_).
 *
 * Idle arm pose (before walk swing):
 *   Right arm: X=-0.873  Y=-0.819  Z=0.269
 *   Left  arm: X=-0.538  Y=+0.326  Z=-0.056
 *
 * Aim target (before head pitch):
 *   Right arm: X=-1.584  Y=-0.101  Z=0.258
 *   Left  arm: X=-1.396  Y=+0.643  Z=0.132
 */
@OnlyIn(Dist.CLIENT)
public class WinterCommanderModel extends HumanoidModel<WinterCommanderEntity> {

    /**
     * Blend weight of each entity this model draws: 0 is the idle pose, 1 the aim pose. An entity
     * keeps its last value while it holds no item.
     */
    private final Map<WinterCommanderEntity, Float> aimProgressByEntity = new WeakHashMap<>();

    public WinterCommanderModel(ModelPart root) {
        super(root);
    }

    /**
     * Each call moves the entity's aimProgress 15% of the remaining way to its target: from 0 it
     * reads 0.15, 0.2775, 0.386, and about 0.56 after five calls.
     */
    @Override
    public void m_6973_(WinterCommanderEntity entity,
                          float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {

        // Let vanilla apply the standard pose and walk swing first.
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // With an empty main hand the vanilla pose from super stands and aimProgress is not
        // advanced.
        if (entity.m_6844_(EquipmentSlot.MAINHAND).m_41619_()) return;

        // Snapshot the natural walk swing BEFORE we overwrite the arm values.
        float naturalR = f_102811_.f_104203_;
        float naturalL = f_102812_.f_104203_;

        // Smooth blend between walk (0) and aim (1)
        float aimProgress = Mth.m_14179_(0.15f, aimProgressByEntity.getOrDefault(entity, 0.0f),
                entity.isAiming() ? 1.0f : 0.0f);
        aimProgressByEntity.put(entity, aimProgress);

        // ── Arm anchors (idle & aim) ──────────────────────────────────────────
        // Idle X keeps 45% of the walk swing; aim X follows the head pitch.
        float idleRX = -0.873f + naturalR * 0.45f, idleRY = -0.819f, idleRZ =  0.269f;
        // Example: a walk swing of 0.4 gives idleLX = -0.538 + 0.18 = -0.358.
        float idleLX = -0.538f + naturalL * 0.45f, idleLY =  0.326f, idleLZ = -0.056f;

        float aimRX  = -1.584f + f_102808_.f_104203_, aimRY  = -0.101f, aimRZ  =  0.258f;
        float aimLX  = -1.396f + f_102808_.f_104203_, aimLY  =  0.643f, aimLZ  =  0.132f;

        // Right arm
        f_102811_.f_104203_ = Mth.m_14179_(aimProgress, idleRX, aimRX);
        // Each axis blends on its own. At aimProgress 0.5 the right Y is (-0.819 + -0.101) / 2 =
        // -0.46.
        f_102811_.f_104204_ = Mth.m_14179_(aimProgress, idleRY, aimRY);
        f_102811_.f_104205_ = Mth.m_14179_(aimProgress, idleRZ, aimRZ);

        // Left arm
        f_102812_.f_104203_ = Mth.m_14179_(aimProgress, idleLX, aimLX);
        f_102812_.f_104204_ = Mth.m_14179_(aimProgress, idleLY, aimLY);
        f_102812_.f_104205_ = Mth.m_14179_(aimProgress, idleLZ, aimLZ);
    }

}
