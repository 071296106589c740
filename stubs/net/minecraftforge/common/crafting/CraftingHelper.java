// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

/** Holds the registered recipe condition serializers and tests recipe conditions. */
public class CraftingHelper {

    private static final Map<ResourceLocation, IConditionSerializer<?>> CONDITIONS = new LinkedHashMap<>();

    private CraftingHelper() {
    }

    /** Registers a condition serializer under its id; a second one with the same id is refused. */
    public static <T extends ICondition> IConditionSerializer<T> register(IConditionSerializer<T> serializer) {
        ResourceLocation id = serializer.getID();
        if (CONDITIONS.containsKey(id)) {
            throw new IllegalStateException("Duplicate recipe condition serializer: " + id);
        }
        CONDITIONS.put(id, serializer);
        return serializer;
    }

    /** Forgets every registered serializer (a fresh start). */
    public static void reset() {
        CONDITIONS.clear();
    }

    /** The serializer registered under {@code id}, or null. */
    public static IConditionSerializer<?> getConditionSerializer(ResourceLocation id) {
        return CONDITIONS.get(id);
    }

    /** Reads one condition object: its "type" names the serializer that reads the rest. */
    public static ICondition getCondition(JsonObject json) {
        if (!json.has("type") || !json.get("type").isJsonPrimitive()) {
            throw new JsonSyntaxException("Condition is missing its \"type\": " + json);
        }
        String type = json.get("type").getAsString();
        ResourceLocation id = ResourceLocation.tryParse(type);
        IConditionSerializer<?> serializer = id == null ? null : CONDITIONS.get(id);
        if (serializer == null) {
            throw new JsonSyntaxException("Unknown recipe condition type: " + type);
        }
        return serializer.read(json);
    }

    /** True when every condition in the array tests true. */
    public static boolean processConditions(JsonArray conditions) {
        return processConditions(conditions, ICondition.IContext.EMPTY);
    }

    public static boolean processConditions(JsonArray conditions, ICondition.IContext context) {
        for (JsonElement element : conditions) {
            if (!element.isJsonObject()) {
                throw new JsonSyntaxException("Condition must be an object: " + element);
            }
            if (!getCondition(element.getAsJsonObject()).test(context)) {
                return false;
            }
        }
        return true;
    }
}
