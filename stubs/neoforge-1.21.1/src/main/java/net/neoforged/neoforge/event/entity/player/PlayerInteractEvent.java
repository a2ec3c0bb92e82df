// Stand-in for NeoForge 21.1: fired when a player clicks a block; cancelling it stops the interaction.
package net.neoforged.neoforge.event.entity.player;

import net.neoforged.neoforge.common.util.TriState;
import net.minecraft.core.*;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The face, hit vector and hand NeoForge passes to these events are not kept; only player,
 * position and the item/block TriStates survive here.
 */
public class PlayerInteractEvent extends PlayerEvent {
	private final BlockPos pos;
	private TriState useItem = TriState.DEFAULT;
	private TriState useBlock = TriState.DEFAULT;

	public PlayerInteractEvent(Player player, BlockPos pos) {
		super(player);
		this.pos = pos;
	}

	public BlockPos getPos() {
		return pos;
	}

	public Level getLevel() {
		return getEntity().level();
	}

	public TriState getUseItem() {
		return useItem;
	}

	public void setUseItem(TriState result) {
		useItem = result;
	}

	public TriState getUseBlock() {
		return useBlock;
	}

	public void setUseBlock(TriState result) {
		useBlock = result;
	}

	public static class LeftClickBlock extends PlayerInteractEvent {
		private final Action action;

		public LeftClickBlock(Player player, BlockPos pos, Direction face, Action action) {
			super(player, pos);
			this.action = action;
		}

		public Action getAction() {
			return action;
		}

		public enum Action { START, STOP, ABORT }
	}

	public static class RightClickBlock extends PlayerInteractEvent {
		private InteractionResult cancellationResult = InteractionResult.PASS;

		public RightClickBlock(Player player, BlockPos pos, BlockHitResult hitVec) {
			super(player, pos);
		}

		public InteractionResult getCancellationResult() {
			return cancellationResult;
		}

		public void setCancellationResult(InteractionResult result) {
			cancellationResult = result;
		}
	}
}
