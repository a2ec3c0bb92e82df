// Stand-in for NeoForge 21.1: a kind of data attached to entities, with its default, its codec and whether death keeps it.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

public final class AttachmentType<T> {
	final Supplier<T> defaultValue;
	final Codec<T> codec;
	final boolean copyOnDeath;

	private AttachmentType(Builder<T> builder) {
		defaultValue = builder.defaultValue;
		codec = builder.codec;
		copyOnDeath = builder.copyOnDeath;
	}

	public static <T> Builder<T> builder(Supplier<T> defaultValue) {
		return new Builder<>(defaultValue);
	}

	public static final class Builder<T> {
		private final Supplier<T> defaultValue;
		private Codec<T> codec;
		private boolean copyOnDeath;

		private Builder(Supplier<T> defaultValue) {
			this.defaultValue = defaultValue;
		}

		public Builder<T> serialize(Codec<T> codec) {
			this.codec = codec;
			return this;
		}

		public Builder<T> copyOnDeath() {
			if (codec == null) {
				throw new IllegalStateException("copyOnDeath requires a serializer");
			}
			copyOnDeath = true;
			return this;
		}

		public AttachmentType<T> build() {
			return new AttachmentType<>(this);
		}
	}
}
