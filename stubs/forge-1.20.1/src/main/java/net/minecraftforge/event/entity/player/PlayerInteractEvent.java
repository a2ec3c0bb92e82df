// Stand-in for Forge 47: fired when a player clicks a block; cancelling it stops the interaction.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;
    private Event.Result useItem = Event.Result.DEFAULT;
    private Event.Result useBlock = Event.Result.DEFAULT;

    public PlayerInteractEvent(Player player, BlockPos pos) {
        super(player);
        this.pos = pos;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    public Event.Result getUseItem() {
        return useItem;
    }

    public void setUseItem(Event.Result result) {
        useItem = result;
    }

    public Event.Result getUseBlock() {
        return useBlock;
    }

    public void setUseBlock(Event.Result result) {
        useBlock = result;
    }

    public static class LeftClickBlock extends PlayerInteractEvent {
        private final Action action;

        /**
         * The face is dropped here; Forge's LeftClickBlock keeps it for getFace.
         */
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

        /**
         * The hit result is dropped here; Forge keeps it for getHitVec.
         */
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
