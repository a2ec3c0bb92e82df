// Stand-in for Minecraft 1.21.1: renders an item stack's model quads (a flat sprite, front and back) into the buffers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.*;
import java.util.List;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;

public class ItemRenderer {
	private final TextureManager textures;

	public ItemRenderer(TextureManager textures) { this.textures = textures; }

	/**
	 * Every item gets the same flat, two-sided quad pair built from its item/<name> sprite,
	 * instead of the baked model the game loads from the item's model file.
	 */
	public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		TextureAtlasSprite sprite = ((TextureAtlas) textures.getTexture(TextureAtlas.LOCATION_BLOCKS))
				.getSprite(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath()));
		List<BakedQuad> quads = List.of(quad(sprite, 8.5f, false), quad(sprite, 7.5f, true));
		return (state, side, random) -> side == null ? quads : List.of();
	}

	private static BakedQuad quad(TextureAtlasSprite sprite, float z, boolean back) {
		int[] data = new int[32];
		float[][] corners = {{0, 1}, {0, 0}, {1, 0}, {1, 1}};
		for (int i = 0; i < 4; i++) {
			float x = back ? 1 - corners[i][0] : corners[i][0], y = corners[i][1];
			float[] values = {x, y, z / 16f, 0, sprite.getU(x), sprite.getV(1 - y)};
			for (int k = 0; k < 6; k++) data[i * 8 + k] = Float.floatToRawIntBits(values[k]);
			data[i * 8 + 3] = -1;
		}
		return new BakedQuad(data, -1, back ? Direction.NORTH : Direction.SOUTH, sprite, false);
	}

	/**
	 * The display context and hand are ignored and only the centring shift is applied, while the
	 * game also applies the model's transforms for that context.
	 */
	public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose, MultiBufferSource buffers,
			int light, int overlay, BakedModel model) {
		if (stack.isEmpty()) return;
		pose.pushPose();
		pose.translate(-0.5f, -0.5f, -0.5f);
		renderQuadList(pose, buffers.getBuffer(RenderType.itemEntityTranslucentCull(TextureAtlas.LOCATION_BLOCKS)), model.getQuads(null, null, null), stack, light, overlay);
		pose.popPose();
	}

	private void renderQuadList(PoseStack pose, VertexConsumer consumer, List<BakedQuad> quads, ItemStack stack, int light, int overlay) {
		for (BakedQuad quad : quads) consumer.putBulkData(pose.last(), quad, 1f, 1f, 1f, 1f, light, overlay, true);
	}
}
