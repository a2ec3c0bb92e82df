// Stand-in for Minecraft 1.21.1: the parameters a loot table rolls with.
package net.minecraft.world.level.storage.loot;

import java.util.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.*;

public class LootParams {
	final Map<LootContextParam<?>, Object> params;
	final float luck;

	/**
	 * The level is dropped here, where the game's params keep it.
	 */
	private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
		this.params = params;
		this.luck = luck;
	}

	public static class Builder {
		private final ServerLevel level;
		private final Map<LootContextParam<?>, Object> params = new HashMap<>();
		private float luck;

		public Builder(ServerLevel level) {
			this.level = level;
		}

		public <T> Builder withParameter(LootContextParam<T> param, T value) {
			params.put(param, value);
			return this;
		}

		public <T> Builder withOptionalParameter(LootContextParam<T> param, T value) {
			if (value == null) {
				params.remove(param);
			} else {
				params.put(param, value);
			}
			return this;
		}

		public Builder withLuck(float luck) {
			this.luck = luck;
			return this;
		}

		public LootParams create(LootContextParamSet set) {
			// Only required parameters are checked here; the game also rejects parameters outside
			// the set's allowed ones and names all missing ones together.
			for (LootContextParam<?> p : set.getRequired()) {
				if (params.get(p) == null) {
					throw new IllegalArgumentException("Missing required parameters: " + p);
				}
			}
			return new LootParams(level, new HashMap<>(params), luck);
		}
	}
}
