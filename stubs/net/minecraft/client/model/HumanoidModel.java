// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * A two-armed, two-legged body. setupAnim turns the head to the given yaw and pitch (degrees) and
 * swings arms and legs with the walk: a limb's X rotation is cos(limbSwing * 0.66) scaled by
 * limbSwingAmount (arms 1.0, legs 1.4), each arm opposite to its leg and to the other arm.
 */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {

    /** Names of the parts a humanoid root holds. */
    public static final String[] PART_NAMES = {"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"};

    /** Walk cycle speed: radians of swing phase per unit of limbSwing. */
    private static final float WALK_FREQUENCY = 0.66F;
    private static final float LEG_AMPLITUDE = 1.4F;
    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    /** head. */
    public final ModelPart f_102808_;
    public final ModelPart body;
    /** rightArm. */
    public final ModelPart f_102811_;
    /** leftArm. */
    public final ModelPart f_102812_;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        this.f_102808_ = root.getChild("head");
        this.body = root.getChild("body");
        this.f_102811_ = root.getChild("right_arm");
        this.f_102812_ = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /** A fresh root part holding the six humanoid parts, all at rest. */
    public static ModelPart createRootPart() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        for (String name : PART_NAMES) {
            parts.put(name, new ModelPart(Map.of()));
        }
        return new ModelPart(parts);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        f_102808_.setRotation(headPitch * DEG_TO_RAD, netHeadYaw * DEG_TO_RAD, 0F);
        body.setRotation(0F, 0F, 0F);

        float swing = (float) Math.cos(limbSwing * WALK_FREQUENCY) * limbSwingAmount;
        f_102811_.setRotation(-swing, 0F, 0F);
        f_102812_.setRotation(swing, 0F, 0F);
        rightLeg.setRotation(swing * LEG_AMPLITUDE, 0F, 0F);
        leftLeg.setRotation(-swing * LEG_AMPLITUDE, 0F, 0F);
    }
}
