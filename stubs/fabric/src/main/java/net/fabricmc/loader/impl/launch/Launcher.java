// Stand-in for the Fabric loader's start: runs the main entrypoints of each fabric.mod.json on the class path.
package net.fabricmc.loader.impl.launch;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2378;
import net.minecraft.class_2960;

public final class Launcher {
    private static List<String> loaded;

    public static void main(String[] args) throws Exception {
        for (String id : load()) {
            System.out.println("Loaded mod " + id);
            print(id, "entity", class_2378.field_11145);
            print(id, "item", class_2378.field_11142);
        }
    }

    /** Loads the mods once, running their main entrypoints; answers their ids. */
    public static synchronized List<String> load() throws Exception {
        if (loaded != null) return loaded;
        List<String> ids = new ArrayList<>();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                ids.add(mod.get("id").getAsString());
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has("main")) continue;
                // Each main entry must be a plain class name here, while Fabric also accepts
                // objects naming an adapter and a value, and method or field references.
                for (JsonElement entrypoint : entrypoints.getAsJsonArray("main"))
                    ((ModInitializer) Class.forName(entrypoint.getAsString(), true, classLoader).getConstructor().newInstance()).onInitialize();
            }
        }
        return loaded = ids;
    }

    private static void print(String modId, String kind, class_2378<?> registry) {
        for (class_2960 id : registry.method_10235())
            if (id.namespace().equals(modId)) System.out.println("  " + kind + " " + id);
    }
}
