// Stand-in for Minecraft 1.21.1: an entity's synched data slots.
package net.minecraft.network.syncher;

import java.util.*;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
	private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
	private final Entity entity;
	private final Map<Integer, Object> values = new HashMap<>();

	private SynchedEntityData(Entity entity) {
		this.entity = entity;
	}

	/**
	 * There is no cap on ids here, while the game throws for ids beyond 254.
	 */
	public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
		int id = 0;
		for (Class<?> c = owner.getSuperclass(); c != null && id == 0; c = c.getSuperclass()) id = NEXT_ID.getOrDefault(c, 0);
		id = Math.max(id, NEXT_ID.getOrDefault(owner, 0));
		NEXT_ID.put(owner, id + 1);
		return new EntityDataAccessor<>(id, serializer);
	}

	public static class Builder {
		private final SynchedEntityData data;

		public Builder(Entity entity) {
			data = new SynchedEntityData(entity);
		}

		public <T> Builder define(EntityDataAccessor<T> key, T value) {
			if (data.values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
			data.values.put(key.id(), value);
			return this;
		}

		public SynchedEntityData build() {
			return data;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T get(EntityDataAccessor<T> key) {
		if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data key " + key.id());
		return (T) values.get(key.id());
	}

	public <T> void set(EntityDataAccessor<T> key, T value) {
		Object old = get(key);
		// A null value throws here; the game compares with a null-safe check.
		if (!value.equals(old)) {
			values.put(key.id(), value);
			entity.onSyncedDataUpdated(key);
		}
	}
}
