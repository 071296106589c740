// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.ClasspathJsonFiles;
import net.minecraftforge.common.crafting.CraftingHelper;

/**
 * The recipes the server knows, kept as their JSON. {@link #load(String)} reads a mod's
 * {@code data/<modId>/recipes/*.json} and leaves out every recipe whose "conditions" test false.
 */
public class RecipeManager {

    private final Map<ResourceLocation, JsonObject> recipes = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));

    /** Reads the mod's recipes from the classpath, adding them to those already loaded. */
    public void load(String modId) {
        for (Map.Entry<ResourceLocation, JsonObject> entry : ClasspathJsonFiles.read(modId, "recipes").entrySet()) {
            JsonObject json = entry.getValue();
            JsonElement conditions = json.get("conditions");
            if (conditions != null) {
                if (!conditions.isJsonArray()) {
                    throw new JsonSyntaxException("Recipe " + entry.getKey() + ": \"conditions\" must be an array");
                }
                if (!CraftingHelper.processConditions(conditions.getAsJsonArray())) {
                    recipes.remove(entry.getKey());
                    continue;
                }
            }
            recipes.put(entry.getKey(), json);
        }
    }

    public Set<ResourceLocation> getRecipeIds() {
        return Collections.unmodifiableSet(recipes.keySet());
    }

    /** The recipe's JSON, or null when there is no such recipe. */
    public JsonObject getRecipe(ResourceLocation id) {
        return recipes.get(id);
    }
}
