// Stand-in for NeoForge 21.1: holds the attachments of an entity; saves those with a codec and copies the kept ones on death.
package net.neoforged.neoforge.attachment;

import java.util.*;
import java.util.function.Supplier;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder {
	private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

	@SuppressWarnings("unchecked")
	public <T> T getData(AttachmentType<T> type) {
		return (T) attachments.computeIfAbsent(type, t -> t.defaultValue.get());
	}

	public <T> T getData(Supplier<AttachmentType<T>> type) {
		return getData(type.get());
	}

	@SuppressWarnings("unchecked")
	public <T> T setData(AttachmentType<T> type, T data) {
		return (T) attachments.put(type, data);
	}

	public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
		return setData(type.get(), data);
	}

	protected CompoundTag serializeAttachments() {
		CompoundTag tag = new CompoundTag();
		attachments.forEach((type, value) -> write(tag, type, value));
		return tag;
	}

	@SuppressWarnings("unchecked")
	private static <T> void write(CompoundTag tag, AttachmentType<T> type, Object value) {
		if (type.codec != null) {
			type.codec.encodeStart(JsonOps.INSTANCE, (T) value).result()
					.ifPresent(json -> tag.putString(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), json.toString()));
		}
	}

	protected void deserializeAttachments(CompoundTag tag) {
		for (String key : tag.getAllKeys()) {
			AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.tryParse(key));
			if (type != null && type.codec != null) {
				type.codec.parse(JsonOps.INSTANCE, JsonParser.parseString(tag.getString(key))).result().ifPresent(v -> attachments.put(type, v));
			}
		}
	}

	protected void copyAttachmentsFrom(AttachmentHolder from, boolean wasDeath) {
		from.attachments.forEach((type, value) -> {
			if (type.codec != null && (type.copyOnDeath || !wasDeath)) {
				// The same value object is shared between both holders here; the game copies each
				// value through its serializer.
				attachments.put(type, value);
			}
		});
	}
}
