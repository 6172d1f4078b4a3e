// Stand-in for Registrate's entity builder: collects the type's properties, renderer, tags, name and spawn egg.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.EntityEntry;
import com.tterrag.registrate.util.nullness.NonNullConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;

public class EntityBuilder<T extends Entity, P> {
	protected final AbstractRegistrate<?> owner;
	protected final P parent;
	protected final String name;
	private final EntityType.EntityFactory<T> factory;
	private final MobCategory category;
	private final List<NonNullConsumer<EntityType.Builder<T>>> properties = new ArrayList<>();
	private final List<TagKey<EntityType<?>>> tags = new ArrayList<>();
	private final List<NonNullConsumer<EntityType<T>>> onRegister = new ArrayList<>();
	private NonNullSupplier<NonNullFunction<EntityRendererProvider.Context, EntityRenderer<? super T, ?>>> renderer;

	public EntityBuilder(AbstractRegistrate<?> owner, P parent, String name, EntityType.EntityFactory<T> factory, MobCategory category) {
		this.owner = owner;
		this.parent = parent;
		this.name = name;
		this.factory = factory;
		this.category = category;
	}

	public EntityBuilder<T, P> properties(NonNullConsumer<EntityType.Builder<T>> consumer) {
		properties.add(consumer);
		return this;
	}

	public EntityBuilder<T, P> renderer(NonNullSupplier<NonNullFunction<EntityRendererProvider.Context, EntityRenderer<? super T, ?>>> renderer) {
		this.renderer = renderer;
		return this;
	}

	/** The renderer factory, asked for by the client when it sets up entity renderers. */
	public NonNullSupplier<NonNullFunction<EntityRendererProvider.Context, EntityRenderer<? super T, ?>>> getRenderer() {
		return renderer;
	}

	@SafeVarargs
	public final EntityBuilder<T, P> tag(TagKey<EntityType<?>>... tags) {
		// Registrate writes tags into tag files made by data generation; here the type is added to
		// each tag directly when it is made.
		this.tags.addAll(List.of(tags));
		return this;
	}

	/** Runs once the type is made, as it is registered. */
	public EntityBuilder<T, P> onRegister(NonNullConsumer<EntityType<T>> callback) {
		onRegister.add(callback);
		return this;
	}

	public EntityBuilder<T, P> lang(String name) {
		owner.addLang("entity." + owner.getModid() + "." + this.name, name);
		return this;
	}

	public ItemBuilder<Item, EntityBuilder<T, P>> spawnEgg() {
		return new ItemBuilder<>(owner, this, name + "_spawn_egg", p -> new net.minecraft.world.item.SpawnEggItem(
				() -> BuiltInRegistries.ENTITY_TYPE.getValue(net.minecraft.resources.Identifier.fromNamespaceAndPath(owner.getModid(), name)), p));
	}

	public EntityEntry<T> register() {
		return owner.accept(name, Registries.ENTITY_TYPE, () -> {
			EntityType.Builder<T> builder = EntityType.Builder.of(factory, category);
			properties.forEach(p -> p.accept(builder));
			EntityType<T> type = builder.build();
			tags.forEach(tag -> BuiltInRegistries.ENTITY_TYPE.addToTag(tag, type));
			// These callbacks run here, before the type enters the registry; Registrate runs them
			// after registration.
			onRegister.forEach(c -> c.accept(type));
			return type;
		}, EntityEntry::new);
	}
}
