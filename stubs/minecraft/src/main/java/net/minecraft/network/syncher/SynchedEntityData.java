// Stand-in for the game's synced entity values: a value per key, set at definition.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
	private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();
	private final Map<Integer, Object> values;
	/** The entity told of changed values. */
	private final Object entity;

	private SynchedEntityData(Map<Integer, Object> values, Object entity) {
		this.values = values;
		this.entity = entity;
	}

	/** Every key gets its own id, so keys of a class and of its parents never meet. */
	public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
		return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(EntityDataAccessor<T> key) {
		if (!values.containsKey(key.id()))
			throw new IllegalArgumentException("Undefined data item " + key);
		return (T) values.get(key.id());
	}

	public <T> void set(EntityDataAccessor<T> key, T value) {
		if (!values.containsKey(key.id()))
			throw new IllegalArgumentException("Undefined data item " + key);
		Object old = values.put(key.id(), value);
		if (!java.util.Objects.equals(old, value) && entity instanceof net.minecraft.world.entity.Entity owner)
			owner.onSyncedDataUpdated(key);
	}

	public static class Builder {
		private final Map<Integer, Object> values = new HashMap<>();
		private final Object entity;

		public Builder(Object entity) {
			this.entity = entity;
		}

		public <T> Builder define(EntityDataAccessor<T> key, T value) {
			values.put(key.id(), value);
			return this;
		}

		public SynchedEntityData build() {
			return new SynchedEntityData(values, entity);
		}
	}
}
