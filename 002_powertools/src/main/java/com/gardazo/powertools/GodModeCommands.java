/*
 * Registers two operator-only command trees when the command-registration event fires. Under /npt
 * <player> give|clear, each power literal routes to setFeature. setFeature works out from the
 * parsed path whether the command means on or off. It then writes the matching per-player data
 * attachment and pushes client-side effects through the network, phasing and invisibility helpers.
 * The enchant literal instead writes or removes a level component on the target's main-hand stack.
 * /tpn teleports the caller to a player, or one player to another, wrapped in
 * GodModeInvincibility.runAllowedMove.
 */
package com.gardazo.powertools;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeCommands {
    private GodModeCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Permission level 2 gates the whole tree. give and clear reuse the same feature builders,
        // so the handler cannot tell them apart by arguments and reads the node path instead. give
        // enchant needs a level of at least 1, while clear enchant takes none.
        dispatcher.register(Commands.literal("npt")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.literal("give")
                                .then(feature("fly"))
                                .then(feature("invisible"))
                                .then(feature("invincible"))
                                .then(feature("loot"))
                                .then(feature("seckill"))
                                .then(feature("dig"))
                                .then(Commands.literal("enchant")
                                        .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                                .executes(GodModeCommands::applyForgedEnchant)))
                                .then(feature("all")))
                        .then(Commands.literal("clear")
                                .then(feature("fly"))
                                .then(feature("invisible"))
                                .then(feature("invincible"))
                                .then(feature("loot"))
                                .then(feature("seckill"))
                                .then(feature("dig"))
                                .then(Commands.literal("enchant")
                                        .executes(GodModeCommands::clearForgedEnchant))
                                .then(feature("all")))));

        // /tpn with no arguments does nothing and just reports success (1). One player argument
        // moves the caller, and two move the first player to the second.
        dispatcher.register(Commands.literal("tpn")
                .requires(source -> source.hasPermission(2))
                .executes(context -> 1)
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(GodModeCommands::teleportToPlayer)
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(GodModeCommands::teleportPlayerToPlayer))));
    }

    /**
     * Builds a leaf literal whose executor closes over its own name, so one setFeature switch
     * serves all seven literals in both the give and clear branches.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> feature(String name) {
        return Commands.literal(name).executes(context -> setFeature(context, name));
    }

    private static int setFeature(CommandContext<CommandSourceStack> context, String feature) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(context, "player");
        // The same literal sits under give and under clear, so on/off comes from the parsed node
        // chain. For example, /npt <player> give fly contains a node named give and yields true,
        // while /npt <player> clear fly yields false.
        boolean enabled = context.getNodes().stream().anyMatch(node -> node.getNode().getName().equals("give"));
        switch (feature) {
            case "fly" -> setFlight(target, enabled);
            case "invisible" -> setInvisible(target, enabled);
            case "invincible" -> setInvincible(target, enabled);
            case "loot" -> setLoot(target, enabled);
            case "seckill" -> setSeckill(target, enabled);
            case "dig" -> setDig(target, enabled);
            case "all" -> {
                setFlight(target, enabled);
                setInvisible(target, enabled);
                setInvincible(target, enabled);
                setLoot(target, enabled);
                setSeckill(target, enabled);
                setDig(target, enabled);
                // Single-feature commands here leave ALL untouched, so after give all followed by
                // clear fly it still reads true.
                target.setData(GardazoPowerTools.ALL, enabled);
            }
            // Every name passed to feature(...) has a case above, so registered commands do not
            // land here; returning 0 also skips the sync below.
            default -> {
                return 0;
            }
        }
        // Runs after the attachments are written so sync and phasing revalidation see the new
        // values. Both run for every matched feature, including seckill and dig, which already
        // sent their own state.
        GodModeFeatures.sync(target);
        GodModePhasing.revalidate(target);
        // setInvisible clears nearby targets only when enabling, while this call also runs on
        // clear and after sync.
        if (feature.equals("invisible") || feature.equals("all")) {
            GodModeInvisibility.clearNearbyTargets(target);
        }
        return 1;
    }

    /** 施加神锻：把该玩家当前手持物品的神锻附魔层数写到数据组件上。 */
    private static int applyForgedEnchant(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(context, "player");
        int level = IntegerArgumentType.getInteger(context, "level");
        ItemStack held = target.getMainHandItem();
        // An empty hand is reported to the source and broadcast to operators (the true flag), but
        // the command returns 0 and nothing is written.
        if (held.isEmpty()) {
            context.getSource().sendSuccess(() -> Component.literal(target.getGameProfile().getName()
                    + " 当前空手，请手持物品后再施加神锻附魔。"), true);
            return 0;
        }
        // Overwrites any previous count rather than adding to it: give enchant 5 followed by give
        // enchant 3 leaves 3.
        held.set(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get(), level);
        // Resyncs the open container so the client sees the changed component on the held stack.
        target.containerMenu.broadcastChanges();
        context.getSource().sendSuccess(() -> Component.literal("已为 " + target.getGameProfile().getName()
                + " 当前所持物品施加 " + level + " 层神锻附魔。"), true);
        return 1;
    }

    /** 清空该玩家当前手持物品的神锻计数。 */
    private static int clearForgedEnchant(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(context, "player");
        ItemStack held = target.getMainHandItem();
        if (held.isEmpty()) {
            context.getSource().sendSuccess(() -> Component.literal(target.getGameProfile().getName()
                    + " 当前空手，请手持物品后再清空神锻计数。"), true);
            return 0;
        }
        // Removes the component entirely rather than setting it to 0. On a stack that never had
        // it, the command still reports success.
        held.remove(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get());
        target.containerMenu.broadcastChanges();
        context.getSource().sendSuccess(() -> Component.literal("已清空 " + target.getGameProfile().getName()
                + " 当前所持物品的神锻计数。"), true);
        return 1;
    }

    private static int teleportToPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The sender must be a player; from the console or a command block this throws, and the
        // command fails with an error.
        ServerPlayer player = context.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(context, "player");
        // Copies position and rotation from the target and passes the target's level, so the move
        // can cross dimensions. The move runs as a callback inside runAllowedMove.
        GodModeInvincibility.runAllowedMove(() -> player.teleportTo(target.serverLevel(), target.getX(),
                target.getY(), target.getZ(), target.getYRot(), target.getXRot()));
        return 1;
    }

    private static int teleportPlayerToPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Unlike the one-argument form, the sender need not be a player, since both ends come from
        // selectors.
        ServerPlayer mover = EntityArgument.getPlayer(context, "player");
        ServerPlayer destination = EntityArgument.getPlayer(context, "target");
        GodModeInvincibility.runAllowedMove(() -> mover.teleportTo(destination.serverLevel(), destination.getX(),
                destination.getY(), destination.getZ(), destination.getYRot(), destination.getXRot()));
        return 1;
    }

    private static void setFlight(ServerPlayer player, boolean enabled) {
        player.setData(GardazoPowerTools.FLY, enabled);
        Abilities abilities = player.getAbilities();
        // On clear, flying is also set false so an active flight ends together with the
        // permission.
        abilities.mayfly = enabled;
        if (!enabled) {
            abilities.flying = false;
        }
        // Sends the changed abilities to the client.
        player.onUpdateAbilities();
    }

    private static void setInvisible(ServerPlayer player, boolean enabled) {
        player.setData(GardazoPowerTools.INVISIBLE, enabled);
        if (enabled) {
            GodModeInvisibility.clearNearbyTargets(player);
        }
    }

    private static void setInvincible(ServerPlayer player, boolean enabled) {
        player.setData(GardazoPowerTools.INVINCIBLE, enabled);
        // Only enabling calls restoreOnEnable; clearing just flips the attachment.
        if (enabled) {
            GodModeInvincibility.restoreOnEnable(player);
        }
    }

    private static void setLoot(ServerPlayer player, boolean enabled) {
        player.setData(GardazoPowerTools.LOOT, enabled);
    }

    private static void setSeckill(ServerPlayer player, boolean enabled) {
        player.setData(GardazoPowerTools.SECKILL, enabled);
        // Unlike loot, this state is also sent to the client, on both give and clear.
        GodModeSeckillNetwork.sendStateTo(player, enabled);
    }

    private static void setDig(ServerPlayer player, boolean enabled) {
        player.setData(GardazoPowerTools.DIG, enabled);
        GodModeDigNetwork.sendStateTo(player, enabled);
    }
}
