// Stand-in for Minecraft 1.21.1: an entity model drawn into a vertex consumer.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.*;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
	public abstract void renderToBuffer(PoseStack pose, VertexConsumer consumer, int light, int overlay, int color);
}
