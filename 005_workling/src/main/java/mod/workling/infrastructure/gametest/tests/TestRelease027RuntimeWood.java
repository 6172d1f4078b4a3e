/*
 * Regression tests for the runtime data generator. One asks tagWoodRecipeJson for a plank recipe
 * on an item tag that is not bound in the registry, then checks the JSON text for the "#"-prefixed
 * tag name and oak planks. The other runs generate over three ids with a callback that throws only
 * for the middle one. It checks that exactly one failure is counted and that the other two ids are
 * processed in order.
 */
package mod.workling.infrastructure.gametest.tests;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mod.workling.Workling;
import mod.workling.foundation.data.RuntimeDataGenerator;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * A runtime wood recipe on an item tag that is not bound yet must still be
 * encoded and name the tag, and one item whose recipes fail must not stop the
 * runtime recipe generation for the items after it.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027RuntimeWood {
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void runtimeWoodTagRecipeBeforeTheTagExists(WorklingGameTestHelper helper) {
        TagKey<Item> tag = TagKey.create(Registries.ITEM,
                Workling.asResource("runtime_generated/compat/iceandfire/dreadwood_gametest"));
        // If the tag were bound, the test would not cover the unbound case, so it stops here.
        if (BuiltInRegistries.ITEM.get(tag).isPresent()) {
            helper.fail("the test tag " + tag.location() + " exists, it must not");
            return;
        }

        Optional<JsonElement> json;
        // A thrown exception is reported as a failure naming it, not as an error.
        try {
            json = RuntimeDataGenerator.tagWoodRecipeJson(tag,
                    Identifier.withDefaultNamespace("oak_planks"), 6);
        } catch (RuntimeException e) {
            helper.fail("the recipe from a runtime tag not there yet threw " + e);
            return;
        }
        // An empty result becomes an empty string so the log line can still be written.
        String text = json.map(JsonElement::toString).orElse("");
        Workling.LOGGER.info("Runtime wood tag recipe: {}", text);
        if (json.isEmpty())
            helper.fail("the recipe from a runtime tag was not encoded");
        else if (!text.contains("\"#" + tag.location() + "\""))
            helper.fail("the recipe does not name the tag #" + tag.location() + ": " + text);
        else if (!text.contains("minecraft:oak_planks"))
            helper.fail("the recipe does not give oak planks: " + text);
        else
            helper.succeed();
    }

    /**
       An item whose recipes fail is counted once, and the items after it are
       still generated.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void runtimeRecipesGoOnPastAFailingItem(WorklingGameTestHelper helper) {
        Identifier vanilla = Identifier.withDefaultNamespace("oak_log");
        Identifier missing = Identifier.fromNamespaceAndPath("iceandfire", "dreadwood_log");
        Identifier after = Identifier.withDefaultNamespace("spruce_log");

        List<Identifier> generated = new ArrayList<>();
        int failed;
        try {
            // The callback receives each id in turn, and generate returns how many ids failed.
            failed = RuntimeDataGenerator.generate(List.of(vanilla, missing, after), id -> {
                // Only the middle id throws, so vanilla and after should both be generated.
                if (id.equals(missing)) throw new IllegalStateException("Missing tag (gametest)");
                generated.add(id);
            });
        } catch (RuntimeException e) {
            helper.fail("a failing item stopped the runtime recipes: " + e);
            return;
        }
        // Exactly one failure is expected, and the generated list must be vanilla then after, in
        // that order.
        if (failed != 1)
            helper.fail("expected 1 failed item, got " + failed);
        else if (!generated.equals(List.of(vanilla, after)))
            helper.fail("the items around the failing one were not all generated: " + generated);
        else
            helper.succeed();
    }
}
