// Stand-in for Minecraft 1.21.1: the server's command dispatcher (tp, give, setblock, summon, gamemode, effect, enchant, kick, op) and the builders commands are made of.
package net.minecraft.commands;

import java.util.Locale;
import java.util.function.*;
import java.util.stream.Stream;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.GameType;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

/**
 * Registers cut-down forms of the game's commands: each target is one player, coordinates are
 * plain integers, blocks and entities go to the overworld rather than the source's level, and ids
 * carry no states, components or NBT, where the game accepts selectors, relative coordinates and
 * such data.
 */
public class Commands {
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	public Commands() {
		// Needs a player target here, unlike the game's kill, which takes any entities and kills
		// the sender when none is given.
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
		dispatcher.register(op("give").then(argument("target", EntityArgument.player()).then(argument("item", in(BuiltInRegistries.ITEM))
				.executes(c -> give(c, 1)).then(argument("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
		dispatcher.register(op("setblock").then(xyz(z -> z.then(argument("block", in(BuiltInRegistries.BLOCK)).executes(c -> {
			BlockPos pos = pos(c);
			c.getSource().getServer().overworld().setBlock(pos, c.getArgument("block", Block.class).defaultBlockState(), 3);
			return done(c, "Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
		})))));
		dispatcher.register(op("summon").then(argument("entity", in(BuiltInRegistries.ENTITY_TYPE)).then(xyz(z -> z.executes(c -> {
			EntityType<?> type = c.getArgument("entity", EntityType.class);
			Entity entity = type.create(c.getSource().getServer().overworld());
			if (entity == null) throw new CommandSyntaxException("Unable to summon entity");
			BlockPos pos = pos(c);
			entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
			entity.level().addFreshEntity(entity);
			return done(c, "Summoned new " + BuiltInRegistries.ENTITY_TYPE.getKey(type));
		})))));
		// Matches the mode name in any letter case, where the game takes only its lower-case ids
		// such as survival.
		dispatcher.register(op("gamemode").then(argument("gamemode", named("game mode", id -> Stream.of(GameType.values()).filter(t -> t.name().equalsIgnoreCase(id)).findFirst().orElse(null)))
				.executes(c -> gameMode(c, c.getSource().getPlayerOrException())).then(argument("target", EntityArgument.player()).executes(c -> gameMode(c, EntityArgument.getPlayer(c, "target"))))));
		dispatcher.register(op("effect").then(literal("give").then(argument("target", EntityArgument.player())
				.then(argument("effect", named("effect", id -> BuiltInRegistries.MOB_EFFECT.get(ResourceKey.create(Registries.MOB_EFFECT, ResourceLocation.tryParse(id))).orElse(null)))
						.executes(c -> effect(c, 30, 0)).then(argument("seconds", IntegerArgumentType.integer(1)).executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), 0))
								.then(argument("amplifier", IntegerArgumentType.integer(0)).executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), IntegerArgumentType.getInteger(c, "amplifier")))))))));
		dispatcher.register(op("enchant").then(argument("target", EntityArgument.player()).then(argument("enchantment", named("enchantment", id -> Enchantments.ALL.get(id.replace("minecraft:", ""))))
				.executes(c -> enchant(c, 1)).then(argument("level", IntegerArgumentType.integer(1)).executes(c -> enchant(c, IntegerArgumentType.getInteger(c, "level")))))));
		// Needs permission level 2 here, where the game's kick needs level 3, and removes the
		// player from the list instead of disconnecting them.
		dispatcher.register(op("kick").then(argument("target", EntityArgument.player()).executes(c -> {
			ServerPlayer target = EntityArgument.getPlayer(c, "target");
			target.server.getPlayerList().remove(target);
			return done(c, "Kicked " + target.getGameProfile().getName() + ": Kicked by an operator");
		})));
		dispatcher.register(literal("op").requires(source -> source.hasPermission(3)).then(argument("target", EntityArgument.player()).executes(c -> {
			ServerPlayer target = EntityArgument.getPlayer(c, "target");
			target.server.folder("ops").putBoolean(target.getUUID().toString(), true);
			return done(c, "Made " + target.getGameProfile().getName() + " a server operator");
		})));
	}

	private static LiteralArgumentBuilder<CommandSourceStack> op(String name) { return literal(name).requires(source -> source.hasPermission(2)); }

	// A registry entry named by its id, e.g. stone or novoldpowertools:create_dust.
	private static <T> ArgumentType<T> in(Registry<T> registry) {
		return named(registry.key().location().getPath(), id -> registry.get(ResourceLocation.tryParse(id)));
	}

	// A word naming a value, e.g. a game mode, an effect or an enchantment.
	private static <T> ArgumentType<T> named(String kind, Function<String, T> lookup) {
		return reader -> {
			String id = reader.readUnquotedString();
			T value = lookup.apply(id);
			if (value == null) throw new CommandSyntaxException("Unknown " + kind + " " + id);
			return value;
		};
	}

	private static RequiredArgumentBuilder<CommandSourceStack, Integer> xyz(UnaryOperator<RequiredArgumentBuilder<CommandSourceStack, Integer>> z) {
		IntegerArgumentType coordinate = IntegerArgumentType.integer(-30000000);
		return argument("x", coordinate).then(argument("y", coordinate).then(z.apply(argument("z", coordinate))));
	}

	private static BlockPos pos(CommandContext<CommandSourceStack> c) {
		return new BlockPos(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z"));
	}

	private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
		ServerPlayer target = EntityArgument.getPlayer(c, "target");
		// No upper limit on count here, unlike the game's give, which refuses more than 100
		// stacks' worth.
		ItemStack stack = new ItemStack(c.getArgument("item", Item.class), count);
		String name = stack.getHoverName().getString();
		target.getInventory().placeItemBackInInventory(stack);
		return done(c, "Gave " + count + " [" + name + "] to " + target.getGameProfile().getName());
	}

	private static int gameMode(CommandContext<CommandSourceStack> c, ServerPlayer target) {
		GameType type = c.getArgument("gamemode", GameType.class);
		target.gameMode.changeGameModeForPlayer(type);
		return done(c, "Set " + target.getGameProfile().getName() + "'s game mode to " + type.name().toLowerCase(Locale.ROOT));
	}

	@SuppressWarnings("unchecked")
	private static int effect(CommandContext<CommandSourceStack> c, int seconds, int amplifier) throws CommandSyntaxException {
		ServerPlayer target = EntityArgument.getPlayer(c, "target");
		Holder<MobEffect> effect = c.getArgument("effect", Holder.class);
		if (!target.addEffect(new MobEffectInstance(effect, seconds * 20, amplifier, false, true, true)))
			throw new CommandSyntaxException("Unable to apply this effect (target is either immune to effects, or has something stronger)");
		return done(c, "Applied effect " + BuiltInRegistries.MOB_EFFECT.getKey(effect.value()) + " to " + target.getGameProfile().getName());
	}

	@SuppressWarnings("unchecked")
	private static int enchant(CommandContext<CommandSourceStack> c, int level) throws CommandSyntaxException {
		ServerPlayer target = EntityArgument.getPlayer(c, "target");
		Holder<Enchantment> enchantment = c.getArgument("enchantment", Holder.class);
		if (target.getMainHandItem().isEmpty()) throw new CommandSyntaxException(target.getGameProfile().getName() + " is not holding any item");
		// Skips the game's checks on the enchantment's maximum level and on whether the item can
		// take it alongside its other enchantments.
		target.getMainHandItem().enchant(enchantment, level);
		return done(c, "Applied enchantment " + enchantment.value().description().getString() + " to " + target.getGameProfile().getName() + "'s item");
	}

	private static int done(CommandContext<CommandSourceStack> c, String message) {
		c.getSource().sendSuccess(() -> Component.literal(message), true);
		return 1;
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
			// Passes the text on as is; the game's performPrefixedCommand first drops a leading
			// slash.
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
