// Stand-in for Minecraft 1.21.1 / NeoForge 21.1: an explosion that finds its blocks and entities, then applies them.
package net.minecraft.world.level;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Picks blocks with a distance-and-random-power test over a cube rather than Minecraft's rays, and
 * it swaps the two steps: here finalizeExplosion gathers the blocks and hurts entities, and
 * explode breaks the blocks.
 */
public class Explosion {
	private final Level level;
	private final Entity source;
	private final double x, y, z;
	private final float radius;
	private final BlockInteraction interaction;
	private final List<BlockPos> toBlow = new ArrayList<>();
	private final List<Entity> hit = new ArrayList<>();

	public Explosion(Level level, Entity source, double x, double y, double z, float radius, BlockInteraction interaction) {
		this.level = level;
		this.source = source;
		this.x = x;
		this.y = y;
		this.z = z;
		this.radius = radius;
		this.interaction = interaction;
	}

	public void finalizeExplosion() {
		int r = (int) Math.ceil(radius);
		BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
		for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
			p.set((int) Math.floor(x) + dx, (int) Math.floor(y) + dy, (int) Math.floor(z) + dz);
			double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
			BlockState state = level.getBlockState(p);
			if (dist > radius || state.isAir() || level.isOutsideBuildHeight(p)) continue;
			float power = radius * (0.7F + level.random.nextFloat() * 0.6F) - (float) (dist / 0.3 * 0.225)
					- (state.getBlock().getExplosionResistance() + 0.3F) * 0.3F;
			if (power > 0) toBlow.add(p.immutable());
		}
		double reach = radius * 2;
		Vec3 centre = new Vec3(x, y, z);
		for (Entity e : level.getEntities(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> true)) {
			if (e.position().distanceTo(centre) <= reach) hit.add(e);
		}
		NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, hit));
		for (Entity e : hit) {
			Vec3 away = e.position().subtract(centre);
			double impact = 1 - away.length() / reach;
			if (impact <= 0) continue;
			if (e instanceof LivingEntity living)
				living.hurt(level.damageSources().explosion(source), (int) ((impact * impact + impact) / 2 * 7 * reach + 1));
			double len = away.length();
			if (len > 0) e.setDeltaMovement(e.getDeltaMovement().add(away.scale(impact / len)));
		}
	}

	public void explode(boolean particles) {
		if (interaction == BlockInteraction.KEEP) return;
		// Every gathered block drops its full loot under DESTROY_WITH_DECAY too, unlike Minecraft,
		// where decay drops loot only by chance.
		for (BlockPos pos : toBlow) {
			BlockState state = level.getBlockState(pos);
			if (state.isAir()) continue;
			Block.dropResources(state, level, pos, state.hasBlockEntity() ? level.getBlockEntity(pos) : null, source, ItemStack.EMPTY);
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
		}
	}

	public List<BlockPos> getToBlow() { return toBlow; }

	public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY }
}
