package mod.workling.foundation.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Recipes made at run time for the woods of other mods, whose items and tags are known only once the game runs. */
public final class RuntimeDataGenerator {
	private static final Logger LOGGER = LoggerFactory.getLogger(RuntimeDataGenerator.class);

	private RuntimeDataGenerator() {
	}

	/** A shapeless recipe turning any item of the tag into count of result; the tag is named even while nothing binds it yet. */
	public static Optional<JsonElement> tagWoodRecipeJson(TagKey<Item> tag, Identifier result, int count) {
		JsonObject json = new JsonObject();
		json.addProperty("type", "minecraft:crafting_shapeless");
		JsonArray ingredients = new JsonArray();
		ingredients.add("#" + tag.location());
		json.add("ingredients", ingredients);
		JsonObject output = new JsonObject();
		output.addProperty("id", result.toString());
		output.addProperty("count", count);
		json.add("result", output);
		return Optional.of(json);
	}

	/** Generates the recipes of each item in turn; an item that fails is logged and counted, and the next one goes on. Returns the failures. */
	public static int generate(List<Identifier> items, Consumer<Identifier> generator) {
		int failed = 0;
		for (Identifier id : items) {
			try {
				generator.accept(id);
			} catch (RuntimeException e) {
				failed++;
				LOGGER.warn("Runtime recipes for {} failed: {}", id, e.toString());
			}
		}
		return failed;
	}
}
