// Stand-in for Minecraft 1.21.1: the server's command dispatcher and the builders commands are made of.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public class Commands {
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	public Commands() {
		dispatcher.register(literal("kill").requires(source -> source.hasPermission(2)).then(argument("target", EntityArgument.player()).executes(context -> {
			ServerPlayer target = EntityArgument.getPlayer(context, "target");
			target.kill();
			context.getSource().sendSuccess(() -> Component.literal("Killed " + target.getGameProfile().getName()), true);
			return 1;
		})));
		dispatcher.register(literal("tp").requires(source -> source.hasPermission(2))
				.then(argument("target", EntityArgument.player()).then(argument("destination", EntityArgument.player()).executes(context -> {
					ServerPlayer target = EntityArgument.getPlayer(context, "target");
					ServerPlayer destination = EntityArgument.getPlayer(context, "destination");
					EntityTeleportEvent.TeleportCommand event = new EntityTeleportEvent.TeleportCommand(target,
							destination.getX(), destination.getY(), destination.getZ());
					if (NeoForge.EVENT_BUS.post(event)) return 0;
					target.teleportTo(destination.serverLevel(), event.getTargetX(), event.getTargetY(), event.getTargetZ(),
							destination.getYRot(), destination.getXRot());
					context.getSource().sendSuccess(() -> Component.literal("Teleported " + target.getGameProfile().getName()
							+ " to " + destination.getGameProfile().getName()), true);
					return 1;
				}))));
	}

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	public CommandDispatcher<CommandSourceStack> getDispatcher() {
		return dispatcher;
	}

	public int performPrefixedCommand(CommandSourceStack source, String command) {
		try {
			return dispatcher.execute(command, source);
		} catch (CommandSyntaxException e) {
			source.sendFailure(Component.literal(e.getMessage()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
		}
		return 0;
	}
}
