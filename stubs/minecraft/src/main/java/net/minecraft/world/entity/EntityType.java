// Stand-in for the game's entity type: how to make the entity and the settings it is built with.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

/**
 * Keeps the builder's settings and makes entities through the stored factory.
 */
public class EntityType<T extends Entity> {
	private final EntityFactory<T> factory;
	private final Builder<T> settings;

	private EntityType(Builder<T> settings) {
		this.factory = settings.factory;
		this.settings = settings;
	}

	public T create(Level level, EntitySpawnReason reason) {
		return create(level);
	}

	public net.minecraft.network.chat.Component getDescription() {
		net.minecraft.resources.Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
		return net.minecraft.network.chat.Component.translatable(id == null ? "entity.unregistered" : "entity." + id.namespace() + "." + id.path());
	}

	public T create(Level level) {
		return factory.create(this, level);
	}

	public float getWidth() {
		return settings.width;
	}

	public float getHeight() {
		return settings.height;
	}

	public boolean fireImmune() {
		return settings.fireImmune;
	}

	public int updateInterval() {
		return settings.updateInterval;
	}

	public boolean is(TagKey<EntityType<?>> tag) {
		return BuiltInRegistries.ENTITY_TYPE.isInTag(tag, this);
	}

	@FunctionalInterface
	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		/**
		 * The built type reads none of the category, eye height, tracking range, velocity or
		 * loot-table settings in this stub, unlike the game's type, which uses them.
		 */
		private final MobCategory category;
		private float width = 0.6F, height = 1.8F, eyeHeight = -1;
		private int trackingRange = 5, updateInterval = 3;
		private boolean velocityUpdates = true, fireImmune, lootTable = true;

		private Builder(EntityFactory<T> factory, MobCategory category) {
			this.factory = factory;
			this.category = category;
		}

		public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
			return new Builder<>(factory, category);
		}

		public Builder<T> sized(float width, float height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public Builder<T> eyeHeight(float eyeHeight) {
			this.eyeHeight = eyeHeight;
			return this;
		}

		public Builder<T> fireImmune() {
			this.fireImmune = true;
			return this;
		}

		public Builder<T> noLootTable() {
			this.lootTable = false;
			return this;
		}

		public Builder<T> setTrackingRange(int range) {
			this.trackingRange = range;
			return this;
		}

		public Builder<T> setUpdateInterval(int interval) {
			this.updateInterval = interval;
			return this;
		}

		public Builder<T> setShouldReceiveVelocityUpdates(boolean velocityUpdates) {
			this.velocityUpdates = velocityUpdates;
			return this;
		}

		public EntityType<T> build() {
			return new EntityType<>(this);
		}
	}
}
