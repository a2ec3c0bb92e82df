// Stand-in for Minecraft 1.21.1: an argument naming one player (a name, or @s for the source).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
	public static EntityArgument player() {
		return new EntityArgument();
	}

	public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		String selector = context.getArgument(name, String.class);
		CommandSourceStack source = context.getSource();
		// Only @s and exact player names resolve here, while the game also accepts other selectors
		// and UUIDs, which this code looks up as names.
		ServerPlayer player = selector.equals("@s")
				? (source.getEntity() instanceof ServerPlayer self ? self : null)
				: source.getServer().getPlayerList().getPlayerByName(selector);
		if (player == null) {
			throw new CommandSyntaxException("No player was found");
		}
		return player;
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		String name = reader.readUnquotedString();
		if (name.isEmpty()) {
			throw new CommandSyntaxException("Invalid name or UUID");
		}
		return name;
	}
}
