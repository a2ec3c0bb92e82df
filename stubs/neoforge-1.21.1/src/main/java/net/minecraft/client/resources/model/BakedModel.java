// Stand-in for Minecraft 1.21.1: a baked model; its quads per side (null side: the unculled ones).
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
	List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random);
}
