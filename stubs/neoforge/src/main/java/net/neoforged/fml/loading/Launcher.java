// Stand-in for the NeoForge loader's start: finds each mod's META-INF/neoforge.mods.toml on the class path,
// constructs its @Mod class with its own mod bus, registers @EventBusSubscriber classes on the game bus,
// posts the registration (payloads too) and setup events, and prints what it loaded and registered; with "data",
// it also runs the data generation and prints each recipe generated.
package net.neoforged.fml.loading;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.tomlj.Toml;
import org.tomlj.TomlArray;
import org.tomlj.TomlParseResult;
import org.tomlj.TomlTable;

public final class Launcher {
	private static final List<ModContainer> MODS = new ArrayList<>();
	private static boolean started;

	/** With the argument "client", starts as the client does (see launchClient); with "data", runs the data generation too (see runData). */
	public static void main(String[] args) {
		boolean client = Arrays.asList(args).contains("client");
		for (ModContainer mod : client ? launchClient() : launch()) {
			System.out.println("Loaded mod " + mod.getModId() + " " + mod.getModInfo().getVersion() + " (" + mod.getModInfo().getDisplayName() + ")");
			for (Map.Entry<Identifier, Registry<?>> registry : BuiltInRegistries.REGISTRIES.entrySet())
				for (Identifier id : registry.getValue().keySet())
					if (id.getNamespace().equals(mod.getModId())) {
						System.out.println("  registered " + registry.getKey().getPath() + " " + id);
						if (registry.getValue().getValue(id) instanceof CreativeModeTab tab) {
							tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
							System.out.println("    \"" + tab.getDisplayName().getString() + "\": "
									+ tab.getDisplayItems().stream().map(stack -> String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()))).toList());
						}
					}
		}
		System.out.println("In-game tests registered: " + net.minecraft.gametest.framework.GameTestRegistry.getAllTestFunctions().size());
		if (client)
			System.out.println("Client: GUI layers " + net.neoforged.neoforge.client.event.RegisterGuiLayersEvent.LAYERS.keySet()
					+ ", " + net.minecraft.client.renderer.entity.EntityRendererProvider.Context.LAYERS.size() + " model layers");
		if (Arrays.asList(args).contains("data"))
			runData().forEach((key, entry) -> {
				if (entry instanceof net.minecraft.world.item.crafting.ShapedRecipe recipe)
					System.out.println("Generated recipe " + key.location() + " -> " + recipe.result().count() + " " + BuiltInRegistries.ITEM.getKey(recipe.result().item()));
				else
					System.out.println("Generated " + key.registry().getPath() + " " + key.location());
			});
	}

	/** The data run: loads every mod, posts the data-generation event on each mod bus, and answers the entries generated, by key. */
	public static synchronized Map<ResourceKey<?>, Object> runData() {
		Map<ResourceKey<?>, Object> generated = new java.util.LinkedHashMap<>();
		for (ModContainer mod : launch())
			mod.getEventBus().post(new net.neoforged.neoforge.data.event.GatherDataEvent(generated));
		return generated;
	}

	/** Loads every mod as the client does: CLIENT-side @Mod classes and subscribers too, then the client registration events. */
	public static synchronized List<ModContainer> launchClient() {
		// The first launch call fixes the side for the rest of the run; in NeoForge the side comes
		// from how the game was started, not from which method a caller picks.
		if (!started)
			FMLLoader.dist = net.neoforged.api.distmarker.Dist.CLIENT;
		else if (FMLLoader.dist != net.neoforged.api.distmarker.Dist.CLIENT)
			throw new IllegalStateException("Already started as " + FMLLoader.dist);
		return launch();
	}

	/** Loads every mod on the class path once; later calls answer the same containers. */
	public static synchronized List<ModContainer> launch() {
		if (started)
			return Collections.unmodifiableList(MODS);
		started = true;
		net.neoforged.neoforge.common.GameEventHooks.install();
		// The game makes its own blocks and items before any mod loads.
		java.util.Objects.requireNonNull(net.minecraft.world.level.block.Blocks.AIR);
		java.util.Objects.requireNonNull(net.minecraft.world.item.Items.AIR);
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml")))
				loadModFile(loader, url);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Map.Entry<Identifier, Registry<?>> registry : BuiltInRegistries.REGISTRIES.entrySet())
			for (ModContainer mod : MODS)
				mod.getEventBus().post(new RegisterEvent(ResourceKey.createRegistryKey(registry.getKey()), registry.getValue()));
		// Each mod gives its entity types' attributes; the game's table takes them.
		net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent attributes = new net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent();
		for (ModContainer mod : MODS)
			mod.getEventBus().post(attributes);
		attributes.getAttributes().forEach(net.minecraft.world.entity.ai.attributes.DefaultAttributes::put);
		// What each mod's block entities and items offer is kept by the capabilities themselves.
		for (ModContainer mod : MODS)
			mod.getEventBus().post(new net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent());
		// Each mod's network payloads: their types, codecs and handlers.
		for (ModContainer mod : MODS)
			mod.getEventBus().post(new net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent());
		if (FMLLoader.dist == net.neoforged.api.distmarker.Dist.CLIENT)
			for (ModContainer mod : MODS)
				for (net.neoforged.bus.api.Event event : List.of(new net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterLayerDefinitions(),
						new net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers(), new net.neoforged.neoforge.client.event.RegisterMenuScreensEvent(),
						new net.neoforged.neoforge.client.event.RegisterGuiLayersEvent()))
					mod.getEventBus().post(event);
		// Setup reaches each mod bus in turn on the calling thread, whereas NeoForge dispatches
		// the common setup event to mods in parallel; enqueueWork on this setup event also runs
		// its work at once.
		for (ModContainer mod : MODS)
			mod.getEventBus().post(new FMLCommonSetupEvent());
		return Collections.unmodifiableList(MODS);
	}

	private static void loadModFile(ClassLoader loader, URL url) throws IOException {
		TomlParseResult toml;
		try (InputStream in = url.openStream()) {
			toml = Toml.parse(in);
		}
		URI root = URI.create(url.toString().substring(0, url.toString().length() - "META-INF/neoforge.mods.toml".length()));
		List<ModFileInfo.ModInfo> infos = new ArrayList<>();
		TomlArray mods = toml.getArray("mods");
		for (int i = 0; mods != null && i < mods.size(); i++) {
			TomlTable mod = mods.getTable(i);
			String modId = mod.getString("modId");
			infos.add(new ModFileInfo.ModInfo(modId, mod.getString("displayName", () -> modId), mod.getString("version", () -> "1")));
		}
		FMLLoader.LOADING_MOD_LIST.modFiles.add(new ModFileInfo(root, infos));
		List<Class<?>> classes = classesUnder(loader, root);
		for (ModFileInfo.ModInfo info : infos) {
			loadLanguage(loader, info.getModId());
			IEventBus modBus = BusBuilder.builder().build();
			ModContainer container = new ModContainer(info, modBus);
			MODS.add(container);
			net.neoforged.fml.ModList.get().add(container);
			for (Class<?> type : classes) {
				Mod mod = type.getAnnotation(Mod.class);
				if (mod != null && mod.value().equals(info.getModId()) && onThisSide(mod.dist()))
					construct(type, modBus, container);
				EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
				if (subscriber != null && onThisSide(subscriber.value())
						&& (subscriber.modid().isEmpty() ? infos.get(0) == info : subscriber.modid().equals(info.getModId())))
					NeoForge.EVENT_BUS.register(type);
			}
		}
	}

	private static boolean onThisSide(net.neoforged.api.distmarker.Dist[] dists) {
		return Arrays.asList(dists).contains(FMLLoader.dist);
	}

	private static void construct(Class<?> type, IEventBus modBus, ModContainer container) {
		try {
			// The first public constructor is used, and any parameter other than IEventBus or
			// ModContainer gets null; NeoForge wants exactly one public constructor and refuses
			// parameter types it cannot supply.
			for (Constructor<?> constructor : type.getConstructors()) {
				Class<?>[] params = constructor.getParameterTypes();
				Object[] args = new Object[params.length];
				for (int i = 0; i < params.length; i++)
					args[i] = params[i] == IEventBus.class ? modBus : params[i] == ModContainer.class ? container : null;
				constructor.newInstance(args);
				return;
			}
			throw new IllegalStateException("No public constructor on " + type);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Failed to construct mod " + type.getName(), e);
		}
	}

	private static void loadLanguage(ClassLoader loader, String modId) throws IOException {
		try (InputStream in = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
			if (in != null)
				Language.getInstance().putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType()));
		}
	}

	private static List<Class<?>> classesUnder(ClassLoader loader, URI root) throws IOException {
		List<Class<?>> classes = new ArrayList<>();
		FileSystem jar = null;
		Path base;
		if (root.getScheme().equals("jar")) {
			jar = FileSystems.newFileSystem(URI.create(root.toString().substring(0, root.toString().indexOf("!/"))), Map.of());
			base = jar.getPath("/");
		} else
			base = Path.of(root);
		try (Stream<Path> files = Files.walk(base)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				String name = base.relativize(file).toString().replace('\\', '/');
				if (!name.endsWith(".class") || name.endsWith("module-info.class") || name.endsWith("package-info.class"))
					continue;
				try {
					// Each class is loaded, uninitialised, to read its annotations; NeoForge finds
					// @Mod and @EventBusSubscriber in a bytecode scan instead, without loading the
					// classes.
					classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
				} catch (ClassNotFoundException | LinkageError e) {
					// a class whose dependencies are absent on this side is skipped, as the real scan would
				}
			}
		} finally {
			if (jar != null)
				jar.close();
		}
		return classes;
	}
}
