/*
 * Registers two command trees when Forge fires its command-registration event. The first turns
 * per-player powers on or off, and sets or clears a forged-enchant count on the item a player
 * holds. The second teleports players. Each power toggle writes a boolean under an "npt:" key in
 * PlayerStateStore, and some toggles also push the new value to the client. After that, setFeature
 * runs a shared follow-up of feature sync and phasing revalidation, and clears nearby targets when
 * invisibility is involved. Give and clear share one handler, and the on/off value comes from
 * whether the parsed path contains a node named give.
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
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeCommands {
    private GodModeCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The give and clear branches list the same feature names, so a new feature must be added
        // to both branches and to the switch in setFeature. Enchant is the exception: under give
        // it takes an integer level of at least 1, and under clear it takes no argument. The
        // requires predicate gates every subcommand below npt.
        dispatcher.register(Commands.m_82127_("npt")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82127_("give")
                                .then(feature("fly"))
                                .then(feature("invisible"))
                                .then(feature("invincible"))
                                .then(feature("loot"))
                                .then(feature("seckill"))
                                .then(feature("dig"))
                                .then(Commands.m_82127_("enchant")
                                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1))
                                                .executes(GodModeCommands::applyForgedEnchant)))
                                .then(feature("all")))
                        .then(Commands.m_82127_("clear")
                                .then(feature("fly"))
                                .then(feature("invisible"))
                                .then(feature("invincible"))
                                .then(feature("loot"))
                                .then(feature("seckill"))
                                .then(feature("dig"))
                                .then(Commands.m_82127_("enchant")
                                        .executes(GodModeCommands::clearForgedEnchant))
                                .then(feature("all")))));

        // With no player argument the command does nothing and returns 1. With one player, the
        // command source itself moves to that player. With two, the first player moves to the
        // second.
        dispatcher.register(Commands.m_82127_("tpn")
                .requires(source -> source.m_6761_(2))
                .executes(context -> 1)
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(GodModeCommands::teleportToPlayer)
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(GodModeCommands::teleportPlayerToPlayer))));
    }

    /**
     * The node name is also the feature key passed to setFeature, so it must match a case in that
     * switch.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> feature(String name) {
        return Commands.m_82127_(name)
                .executes(context -> setFeature(context, name));
    }

    private static int setFeature(CommandContext<CommandSourceStack> context, String feature) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        // give and clear reach this same method. For example, "npt <player> clear fly" has no node
        // named give on its path, so enabled is false and the fly flag is turned off.
        boolean enabled = context.getNodes().stream().anyMatch(node -> node.getNode().getName().equals("give"));

        switch (feature) {
            case "fly" -> setFlight(target, enabled);
            case "invisible" -> setInvisible(target, enabled);
            case "invincible" -> setInvincible(target, enabled);
            case "loot" -> setLoot(target, enabled);
            case "seckill" -> setSeckill(target, enabled);
            case "dig" -> setDig(target, enabled);
            // all calls every individual setter and also stores an npt:all flag of its own.
            case "all" -> {
                setFlight(target, enabled);
                setInvisible(target, enabled);
                setInvincible(target, enabled);
                setLoot(target, enabled);
                setSeckill(target, enabled);
                setDig(target, enabled);
                PlayerStateStore.setBool(target, "npt:all", enabled);
            }
            // A name with no case returns 0 and skips the sync and cleanup steps below.
            default -> {
                return 0;
            }
        }

        // These calls run after the flags are written, so the sync and the phasing check see the
        // new values.
        GodModeFeatures.sync(target);
        GodModePhasing.revalidate(target);
        // This runs whether invisibility is being enabled or disabled. setInvisible clears targets
        // only when enabling.
        if (feature.equals("invisible") || feature.equals("all")) {
            GodModeInvisibility.clearNearbyTargets(target);
        }
        return 1;
    }

    private static int applyForgedEnchant(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        int level = IntegerArgumentType.getInteger(context, "level");
        // An empty hand fails with a message broadcast to the source and returns 0. Otherwise
        // GodModeEnchantBonus.set receives the held stack itself.
        ItemStack held = target.m_21205_();
        if (held.m_41619_()) {
            context.getSource().m_288197_(() -> Component.m_237113_(
                    target.m_36316_().getName() + " 当前空手，请手持物品后再施加神锻附魔。"), true);
            return 0;
        }

        GodModeEnchantBonus.set(held, level);
        target.f_36096_.m_38946_();
        context.getSource().m_288197_(() -> Component.m_237113_(
                "已为 " + target.m_36316_().getName() + " 当前所持物品施加 " + level + " 层神锻附魔。"), true);
        return 1;
    }

    private static int clearForgedEnchant(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        // Clearing mirrors applying: it needs a non-empty held stack and passes that same stack to
        // GodModeEnchantBonus.remove.
        ItemStack held = target.m_21205_();
        if (held.m_41619_()) {
            context.getSource().m_288197_(() -> Component.m_237113_(
                    target.m_36316_().getName() + " 当前空手，请手持物品后再清空神锻计数。"), true);
            return 0;
        }

        GodModeEnchantBonus.remove(held);
        target.f_36096_.m_38946_();
        context.getSource().m_288197_(() -> Component.m_237113_(
                "已清空 " + target.m_36316_().getName() + " 当前所持物品的神锻计数。"), true);
        return 1;
    }

    private static int teleportToPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The command source is the player who moves. The destination level, coordinates and
        // rotation are all read from target when the command executes.
        ServerPlayer player = context.getSource().m_81375_();
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        // The teleport runs inside GodModeInvincibility.runAllowedMove rather than being called
        // directly.
        GodModeInvincibility.runAllowedMove(() -> player.m_8999_(target.m_284548_(), target.m_20185_(), target.m_20186_(), target.m_20189_(), target.m_146908_(), target.m_146909_()));
        return 1;
    }

    private static int teleportPlayerToPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer mover = EntityArgument.m_91474_(context, "player");
        ServerPlayer destination = EntityArgument.m_91474_(context, "target");
        // Same teleport as above, except that both the moving player and the destination come from
        // arguments rather than from the command source.
        GodModeInvincibility.runAllowedMove(() -> mover.m_8999_(destination.m_284548_(), destination.m_20185_(), destination.m_20186_(), destination.m_20189_(), destination.m_146908_(), destination.m_146909_()));
        return 1;
    }

    /**
     * The stored flag is written first. Enabling sets only f_35936_, disabling also clears
     * f_35935_, and m_6885_ is called in both cases after the fields change.
     */
    private static void setFlight(ServerPlayer player, boolean enabled) {
        PlayerStateStore.setBool(player, "npt:fly", enabled);
        Abilities abilities = player.m_150110_();
        abilities.f_35936_ = enabled;
        if (!enabled) {
            abilities.f_35935_ = false;
        }
        player.m_6885_();
    }

    private static void setInvisible(ServerPlayer player, boolean enabled) {
        PlayerStateStore.setBool(player, "npt:invisible", enabled);
        // Targets are cleared only when enabling; setFeature repeats the clearing afterwards in
        // both directions.
        if (enabled) {
            GodModeInvisibility.clearNearbyTargets(player);
        }
    }

    private static void setInvincible(ServerPlayer player, boolean enabled) {
        PlayerStateStore.setBool(player, "npt:invincible", enabled);
        // restoreOnEnable runs only on the off-to-on path, so turning the power off just clears
        // the flag.
        if (enabled) {
            GodModeInvincibility.restoreOnEnable(player);
        }
    }

    private static void setLoot(ServerPlayer player, boolean enabled) {
        PlayerStateStore.setBool(player, "npt:loot", enabled);
    }

    /**
     * seckill and dig have client-side handling, so each change is sent to the player as well as
     * stored.
     */
    private static void setSeckill(ServerPlayer player, boolean enabled) {
        PlayerStateStore.setBool(player, "npt:seckill", enabled);
        GodModeSeckillNetwork.sendStateTo(player, enabled);
    }

    private static void setDig(ServerPlayer player, boolean enabled) {
        PlayerStateStore.setBool(player, "npt:dig", enabled);
        GodModeDigNetwork.sendStateTo(player, enabled);
    }
}
