// Stand-in for Registrate's base: builders make entries, which are registered when the loader posts each registry's RegisterEvent.
package com.tterrag.registrate;

import com.tterrag.registrate.builders.EntityBuilder;
import com.tterrag.registrate.util.entry.RegistryEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

public abstract class AbstractRegistrate<S extends AbstractRegistrate<S>> {
	private final String modid;
	private final List<Registration<?, ?>> registrations = new ArrayList<>();

	private record Registration<R, T extends R>(ResourceKey<R> key, Supplier<T> creator, RegistryEntry<R, T> entry) {
	}

	protected AbstractRegistrate(String modid) {
		this.modid = modid;
	}

	@SuppressWarnings("unchecked")
	protected S self() {
		return (S) this;
	}

	public String getModid() {
		return modid;
	}

	public S registerEventListeners(IEventBus bus) {
		bus.addListener(RegisterEvent.class, this::onRegister);
		return self();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void onRegister(RegisterEvent event) {
		for (Registration<?, ?> r : registrations)
			if (r.key().registry().equals(event.getRegistryKey().location()))
				event.register((ResourceKey) ResourceKey.createRegistryKey(r.key().registry()), r.key().location(), (Supplier) r.creator());
	}

	/** Queues an entry for registration and answers its entry object, made by {@code entryFactory} from the key. */
	public <R, T extends R, E extends RegistryEntry<R, T>> E accept(String name, ResourceKey<? extends Registry<R>> type, Supplier<T> creator,
			Function<ResourceKey<R>, E> entryFactory) {
		ResourceKey<R> key = ResourceKey.create(type, Identifier.fromNamespaceAndPath(modid, name));
		E entry = entryFactory.apply(key);
		registrations.add(new Registration<>(key, creator, entry));
		return entry;
	}

	public <R, T extends R> RegistryEntry<R, T> simple(String name, ResourceKey<? extends Registry<R>> type, Supplier<T> creator) {
		return accept(name, type, creator, RegistryEntry::new);
	}

	@SuppressWarnings("unchecked")
	public <R, T extends R> List<RegistryEntry<R, T>> getAll(ResourceKey<? extends Registry<R>> type) {
		List<RegistryEntry<R, T>> all = new ArrayList<>();
		for (Registration<?, ?> r : registrations)
			if (r.key().registry().equals(type.location()))
				all.add((RegistryEntry<R, T>) r.entry());
		return all;
	}

	/** English text for a key, as the language file would give it. */
	public void addLang(String key, String text) {
		// Puts the text straight into the running language table; Registrate instead adds it to
		// the language file made by data generation.
		Language.getInstance().putAll(Map.of(key, text));
	}

	public <T extends Entity> EntityBuilder<T, S> entity(String name, EntityType.EntityFactory<T> factory, MobCategory category) {
		return entity(self(), name, factory, category);
	}

	public <T extends Entity, P> EntityBuilder<T, P> entity(P parent, String name, EntityType.EntityFactory<T> factory, MobCategory category) {
		return new EntityBuilder<>(this, parent, name, factory, category);
	}
}
