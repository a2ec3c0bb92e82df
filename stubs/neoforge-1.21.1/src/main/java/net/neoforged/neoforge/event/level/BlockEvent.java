// Stand-in for NeoForge 21.1: events about a block; BreakEvent fires before a player breaks one (cancel keeps it).
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;

public class BlockEvent extends Event {
	private final BlockState state;

	public BlockEvent(Level level, BlockPos pos, BlockState state) {
		this.state = state;
	}

	public BlockState getState() {
		return state;
	}

	public static class BreakEvent extends BlockEvent {
		private final Player player;

		public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
			super(level, pos, state);
			this.player = player;
		}

		public Player getPlayer() {
			return player;
		}
	}
}
