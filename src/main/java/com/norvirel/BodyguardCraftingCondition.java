package com.norvirel;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

/**
 * Forge {@link ICondition} that gates the Bodyguard spawn egg crafting recipe
 * behind {@link MilitaryBaseConfig#SPAWN_EGG_CRAFTING_ENABLED}.
 *
 * When the config value is {@code false}, this condition evaluates to {@code false}
 * during data-pack recipe loading, which causes Forge to skip the recipe entirely.
 */
public final class BodyguardCraftingCondition implements ICondition {

    /**
     * The condition and its serializer both return this ID, so a recipe condition with this type
     * always maps back to this class.
     */
    public static final ResourceLocation ID =
        new ResourceLocation("norvirel", "crafting_enabled");

    /**
     * The condition has no state, so one shared instance serves every recipe that uses it.
     */
    public static final BodyguardCraftingCondition INSTANCE =
        new BodyguardCraftingCondition();

    private BodyguardCraftingCondition() {}

    @Override
    public ResourceLocation getID() {
        return ID;
    }

    @Override
    public boolean test(IContext context) {
        try {
            return MilitaryBaseConfig.SPAWN_EGG_CRAFTING_ENABLED.get();
        } catch (Exception e) {
            // Config may not be loaded yet during early startup; default to enabled.
            return true;
        }
    }

    /** Serializer for this condition; always yields the shared instance. */
    public static final class Serializer implements IConditionSerializer<BodyguardCraftingCondition> {

        @Override
        public void write(JsonObject json, BodyguardCraftingCondition value) {
            // No extra fields needed — the ID is the entire identity.
        }

        @Override
        public BodyguardCraftingCondition read(JsonObject json) {
            // No JSON fields are read, so any extra fields in the recipe's condition object are
            // ignored.
            return INSTANCE;
        }

        @Override
        public ResourceLocation getID() {
            return ID;
        }
    }
}
