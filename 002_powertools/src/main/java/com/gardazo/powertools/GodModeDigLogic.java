/*
 * Server side of continuous digging, plus the shared left-click cancel. handleDigRequest receives
 * client reports, checks permission and reach, and counts consecutive reports per player in HOLDS.
 * On the fourth report it calls destroyWithNbtDrop. Login and respawn push the DIG attachment to
 * the client through GodModeDigNetwork, and respawn and logout drop the player's HOLDS entry.
 */
package com.gardazo.powertools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * 连续挖掘：开启后「按住左键」即可持续挖掘，不需要反复点击。
 *
 * <p>开启方式为命令授予或手持神锻工具。客户端每 tick 上报对准的方块，服务端对同一方块
 * 连续收到 4 次上报后将其破坏，并把方块实体数据写进掉落物。
 */
@EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeDigLogic {
    /** 破坏一个方块所需的连续上报次数。 */
    public static final int DIG_REPORT_TICKS = 4;
    /**
     * Longest gap between reports on the same block (120 ms) that still counts as one hold. At 20
     * ticks per second reports arrive about 50 ms apart, so one skipped tick (100 ms) keeps the
     * count, while two (150 ms) reset it.
     */
    private static final long MAX_GAP_NANOS = 120_000_000L;

    /** 按住状态：当前正在上报的方块与最近一次上报时间。 */
    private static final Map<UUID, Hold> HOLDS = new HashMap<>();

    private GodModeDigLogic() {
    }

    /**
     * Mutable per-player counter; pos is null when no block is being counted.
     */
    private static final class Hold {
        BlockPos pos;
        long lastNano;
        int reports;
    }

    /** 开启期间取消原版左键挖掘，连续挖掘完全走自定义上报。 */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        boolean digOn;
        if (player.level().isClientSide) {
            // 客户端不能读服务端数据附件：用同步镜像 + 神锻工具判定
            digOn = GodModeDigClient.isEnabled() || GodModeDigClient.hasForgedTool();
        } else {
            // The server checks only the command-granted attachment; a forged tool counts only in
            // the client branch above.
            digOn = (player instanceof ServerPlayer sp)
                    && Boolean.TRUE.equals(sp.getData(GardazoPowerTools.DIG));
        }
        if (!digOn) {
            return;
        }
        // Cancelling the event and denying item and block use stops vanilla mining and any click
        // interaction with the block.
        event.setCanceled(true);
        event.setUseItem(TriState.FALSE);
        event.setUseBlock(TriState.FALSE);
    }

    /** 服务端处理客户端的持续挖掘上报：同一方块满 4 次上报即破坏。 */
    public static void handleDigRequest(ServerPlayer player, BlockPos pos, Direction direction) {
        // 既未被命令授予也未手持神锻工具：拒绝并清状态
        boolean commandDig = Boolean.TRUE.equals(player.getData(GardazoPowerTools.DIG));
        boolean forgedTool = !GodModeForged.heldForgedTool(player).isEmpty();
        if (!commandDig && !forgedTool) {
            HOLDS.remove(player.getUUID());
            return;
        }
        // Checked after the permission test, so a dead or spectating player keeps any HOLDS entry
        // until respawn or logout removes it.
        if (player.isRemoved() || player.isDeadOrDying() || player.isSpectator()) {
            return;
        }
        // 交互判定：可建造 + 该位置可交互 + 距离校验
        Abilities abilities = player.getAbilities();
        if (!abilities.mayBuild) {
            return;
        }
        ServerLevel level = player.serverLevel();
        // The reach check allows 1.0 block of margin beyond the player's interaction range.
        if (!level.mayInteract(player, pos) || !player.canInteractWithBlock(pos, 1.0)) {
            return;
        }

        Hold hold = HOLDS.computeIfAbsent(player.getUUID(), id -> new Hold());
        long now = System.nanoTime();
        // The count rises only for the same block within MAX_GAP_NANOS of the last report; a new
        // block or a longer pause restarts it at 1. Reports at 0, 50, 100 and 150 ms on one block
        // reach 4, but a 200 ms pause before the third resets it to 1.
        if (pos.equals(hold.pos) && (now - hold.lastNano) <= MAX_GAP_NANOS) {
            hold.reports++;
        } else {
            hold.pos = pos;
            hold.reports = 1;
        }
        hold.lastNano = now;

        if (level.getBlockState(pos).isAir()) {
            // 已经是空气：清状态等待下一块
            hold.pos = null;
            hold.reports = 0;
            return;
        }
        if (hold.reports >= DIG_REPORT_TICKS) {
            // 满 4 次上报：重置状态并破坏
            hold.pos = null;
            hold.reports = 0;
            destroyWithNbtDrop(player, level, pos, direction);
        }
    }

    /** 破坏方块，并把方块实体 NBT 写进掉落物。
     *  祭坛走 dismantle 拆除。非命令授予时每次破坏消耗神锻工具 1 次。 */
    private static void destroyWithNbtDrop(ServerPlayer player, ServerLevel level, BlockPos pos, Direction direction) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return;
        }
        // The drop is the block's pick-block item, built before removal, not its loot table.
        // destroyBlock below runs with drops off, so this stack is the only item produced.
        ItemStack drop = state.getCloneItemStack(
                new BlockHitResult(Vec3.atCenterOf(pos), direction, pos, false),
                level, pos, player);
        // Altars skip the pick-block drop and destroyBlock; dismantle runs on the position that
        // master returns for the clicked block.
        if (state.getBlock() instanceof AnnihilationAltarBlock) {
            // 无权拆除该祭坛时直接返回
            if (!AnnihilationProtection.canPlayerBreakAltar(player)) {
                return;
            }
            AnnihilationAltarBlock.dismantle(level,
                    AnnihilationAltarBlock.master(pos, state), !player.isCreative(), true);
            if (!Boolean.TRUE.equals(player.getData(GardazoPowerTools.DIG))) {
                ItemStack altarTool = GodModeForged.heldForgedTool(player);
                if (!altarTool.isEmpty()) {
                    GodModeForged.consume(altarTool, 1);
                }
            }
            return;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Block-entity data is copied only into block items. saveWithoutMetadata leaves out the id
        // and position, so the stack can be placed elsewhere.
        if (blockEntity != null && drop.getItem() instanceof BlockItem) {
            CompoundTag tag = blockEntity.saveWithoutMetadata(level.registryAccess());
            BlockItem.setBlockEntityData(drop, blockEntity.getType(), tag);
        }
        // Flag 3 updates neighbours and sends the change to clients. Drops are off because the
        // cloned stack replaces them.
        boolean removed = level.destroyBlock(pos, false, player, 3);
        if (removed) {
            if (!drop.isEmpty()) {
                Block.popResource(level, pos, drop);
            }
            // Tool use is charged only after a successful removal, and only when digging was not
            // granted by command; a command-granted player holding a forged tool pays nothing.
            if (!Boolean.TRUE.equals(player.getData(GardazoPowerTools.DIG))) {
                ItemStack tool = GodModeForged.heldForgedTool(player);
                if (!tool.isEmpty()) {
                    GodModeForged.consume(tool, 1);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        pushStateTo(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawn clears the hold so counting restarts, then resends the DIG state to the client.
        HOLDS.remove(event.getEntity().getUUID());
        pushStateTo(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        HOLDS.remove(event.getEntity().getUUID());
    }

    /**
     * Non-server players are ignored, and a missing attachment value is sent as false.
     */
    private static void pushStateTo(Player player) {
        if (player instanceof ServerPlayer sp) {
            GodModeDigNetwork
                    .sendStateTo(sp, Boolean.TRUE.equals(player.getData(GardazoPowerTools.DIG)));
        }
    }

}
