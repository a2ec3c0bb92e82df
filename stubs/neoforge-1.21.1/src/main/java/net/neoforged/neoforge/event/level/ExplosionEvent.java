// Stand-in for NeoForge 21.1: Detonate fires after an explosion found its blocks; listeners may remove some.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.*;
import net.neoforged.bus.api.Event;

public class ExplosionEvent extends Event {
	private final Level level;
	final Explosion explosion;

	public ExplosionEvent(Level level, Explosion explosion) {
		this.level = level;
		this.explosion = explosion;
	}

	public Level getLevel() {
		return level;
	}

	public static class Detonate extends ExplosionEvent {
		/**
		 * The entities list is dropped, unlike NeoForge, where getAffectedEntities returns it.
		 */
		public Detonate(Level level, Explosion explosion, List<Entity> entities) {
			super(level, explosion);
		}

		public List<BlockPos> getAffectedBlocks() {
			return explosion.getToBlow();
		}
	}
}
