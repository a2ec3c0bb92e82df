// Stand-in for Minecraft 1.21.1: renders players, their model a plain 0.6 x 1.8 box.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.*;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, EntityModel<AbstractClientPlayer>> {
	private static final ResourceLocation SKIN = ResourceLocation.parse("textures/entity/player/wide/steve.png");

	public PlayerRenderer(EntityRendererProvider.Context context) {
		super(context, new EntityModel<>() {
			public void renderToBuffer(PoseStack pose, VertexConsumer consumer, int light, int overlay, int color) {
				for (Direction face : Direction.values()) {
					int[] n = {face.getStepX(), face.getStepY(), face.getStepZ()};
					int axis = n[0] != 0 ? 0 : n[1] != 0 ? 1 : 2;
					for (int[] c : new int[][] {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}}) {
						float[] p = new float[3];
						p[axis] = n[axis];
						p[(axis + 1) % 3] = c[0];
						p[(axis + 2) % 3] = c[1];
						consumer.addVertex(pose.last().pose(), p[0] * 0.3f, (p[1] + 1) * 0.9f, p[2] * 0.3f)
								.setColor(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24)
								.setUv((c[0] + 1) / 2f, (c[1] + 1) / 2f).setOverlay(overlay).setLight(light)
								.setNormal(pose.last(), n[0], n[1], n[2]);
					}
				}
			}
		}, 0.5f);
	}

	/**
	 * Every player gets the same default wide skin, while the game uses each player's own skin
	 * texture.
	 */
	public ResourceLocation getTextureLocation(AbstractClientPlayer player) { return SKIN; }
}
