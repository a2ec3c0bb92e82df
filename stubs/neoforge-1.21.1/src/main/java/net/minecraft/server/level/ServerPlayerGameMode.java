// Stand-in for Minecraft 1.21.1: a server player's game mode.
package net.minecraft.server.level;

import net.neoforged.neoforge.common.util.TriState;
import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
	private final ServerPlayer player;
	private GameType gameModeForPlayer = GameType.SURVIVAL;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	public GameType getGameModeForPlayer() {
		return gameModeForPlayer;
	}

	public boolean changeGameModeForPlayer(GameType gameType) {
		if (gameType == gameModeForPlayer) return false;
		gameModeForPlayer = gameType;
		gameType.updateForGameType(player.getAbilities());
		player.onUpdateAbilities();
		return true;
	}

	public void handleBlockBreakAction(BlockPos pos, Direction face) {
		ServerLevel level = player.serverLevel();
		if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face,
				PlayerInteractEvent.LeftClickBlock.Action.START))) return;
		BlockState state = level.getBlockState(pos);
		if (state.isAir()) return;
		state.attack(level, pos, player);
		float hardness = state.getDestroySpeed(level, pos);
		// Minecraft tracks mining progress over ticks until a block breaks, but this stub breaks
		// it only at once (creative, or destroy speed at least 30 times the hardness) and
		// otherwise leaves it.
		if (player.isCreative() || hardness >= 0 && player.getDestroySpeed(state) >= hardness * 30) destroyBlock(pos);
	}

	public boolean destroyBlock(BlockPos pos) {
		ServerLevel level = player.serverLevel();
		BlockState state = level.getBlockState(pos);
		if (state.isAir() || !level.mayInteract(player, pos)
				|| NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
		BlockEntity blockEntity = level.getBlockEntity(pos);
		state.getBlock().playerWillDestroy(level, pos, state, player);
		boolean removed = level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
		// Drops come whenever the block is removed outside creative, whereas Minecraft also needs
		// a tool that can harvest the block and wears the held item down.
		if (removed && !player.isCreative()) Block.dropResources(state, level, pos, blockEntity, player, player.getMainHandItem());
		return removed;
	}

	public InteractionResult useItem(ServerPlayer user, Level level, ItemStack stack, InteractionHand hand) {
		if (gameModeForPlayer == GameType.SPECTATOR || stack.isEmpty()) return InteractionResult.PASS;
		var result = stack.getItem().use(level, user, hand);
		user.setItemInHand(hand, result.getObject());
		return result.getResult();
	}

	public InteractionResult useItemOn(ServerPlayer user, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
		BlockState state = level.getBlockState(hit.getBlockPos());
		PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(user, hit.getBlockPos(), hit);
		if (NeoForge.EVENT_BUS.post(event)) return event.getCancellationResult();
		if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
		if (event.getUseBlock() != TriState.FALSE) {
			InteractionResult result = state.useWithoutItem(level, user, hit);
			if (result == InteractionResult.SUCCESS || result == InteractionResult.CONSUME) return result;
		}
		if (stack.isEmpty() || event.getUseItem() == TriState.FALSE) return InteractionResult.PASS;
		return stack.getItem().useOn(new UseOnContext(user, hand, hit));
	}
}
