// Stand-in for Minecraft 1.20.1: the server's command dispatcher (kill, tp, give, setblock, summon, gamemode, effect, enchant, kick, op) and the builders commands are made of.
package net.minecraft.commands;

import java.util.Locale;
import java.util.function.UnaryOperator;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(m_82127_("kill").requires(source -> source.m_6761_(2)).then(m_82129_("target", EntityArgument.m_91466_()).executes(context -> {
            ServerPlayer target = EntityArgument.m_91474_(context, "target");
            target.m_6469_(target.m_269291_().m_287172_(), Float.MAX_VALUE);
            context.getSource().m_288197_(() -> Component.m_237113_("Killed " + target.m_36316_().getName()), true);
            return 1;
        })));
        dispatcher.register(m_82127_("tp").requires(source -> source.m_6761_(2))
                .then(m_82129_("target", EntityArgument.m_91466_()).then(m_82129_("destination", EntityArgument.m_91466_()).executes(context -> {
                    ServerPlayer target = EntityArgument.m_91474_(context, "target");
                    ServerPlayer destination = EntityArgument.m_91474_(context, "destination");
                    EntityTeleportEvent.TeleportCommand event = new EntityTeleportEvent.TeleportCommand(target,
                            destination.m_20185_(), destination.m_20186_(), destination.m_20189_());
                    if (MinecraftForge.EVENT_BUS.post(event)) return 0;
                    target.m_8999_(destination.m_284548_(), event.getTargetX(), event.getTargetY(), event.getTargetZ(),
                            destination.m_146908_(), destination.m_146909_());
                    context.getSource().m_288197_(() -> Component.m_237113_("Teleported " + target.m_36316_().getName()
                            + " to " + destination.m_36316_().getName()), true);
                    return 1;
                }))));
        dispatcher.register(m_82127_("give").requires(source -> source.m_6761_(2)).then(m_82129_("target", EntityArgument.m_91466_())
                .then(m_82129_("item", ResourceLocationArgument.m_106984_()).executes(context -> give(context, 1))
                        .then(m_82129_("count", IntegerArgumentType.integer(1))
                                .executes(context -> give(context, IntegerArgumentType.getInteger(context, "count")))))));
        dispatcher.register(m_82127_("setblock").requires(source -> source.m_6761_(2)).then(xyz(z -> z.then(m_82129_("block",
                ResourceLocationArgument.m_106984_()).executes(context -> {
                    BlockPos pos = pos(context);
                    context.getSource().m_81377_().m_129783_().m_7731_(pos, find(BuiltInRegistries.f_256975_, context, "block").m_49966_(), 3);
                    return done(context, "Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_());
                })))));
        dispatcher.register(m_82127_("summon").requires(source -> source.m_6761_(2)).then(m_82129_("entity", ResourceLocationArgument.m_106984_())
                .then(xyz(z -> z.executes(context -> {
                    Entity entity = find(BuiltInRegistries.f_256780_, context, "entity").m_20615_(context.getSource().m_81377_().m_129783_());
                    if (entity == null) throw new CommandSyntaxException("Unable to summon entity");
                    BlockPos pos = pos(context);
                    entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
                    entity.m_9236_().m_7967_(entity);
                    return done(context, "Summoned new " + ResourceLocationArgument.m_107011_(context, "entity"));
                })))));
        LiteralArgumentBuilder<CommandSourceStack> gamemode = m_82127_("gamemode").requires(source -> source.m_6761_(2));
        for (GameType type : GameType.values()) {
            gamemode.then(m_82127_(type.name().toLowerCase(Locale.ROOT)).executes(context -> gamemode(context, context.getSource().m_81375_(), type))
                    .then(m_82129_("target", EntityArgument.m_91466_()).executes(context -> gamemode(context, EntityArgument.m_91474_(context, "target"), type))));
        }
        dispatcher.register(gamemode);
        dispatcher.register(m_82127_("effect").requires(source -> source.m_6761_(2)).then(m_82127_("give").then(m_82129_("target", EntityArgument.m_91466_())
                .then(m_82129_("effect", ResourceLocationArgument.m_106984_()).executes(context -> effect(context, 30, 0))
                        .then(m_82129_("seconds", IntegerArgumentType.integer(1)).executes(context -> effect(context, IntegerArgumentType.getInteger(context, "seconds"), 0))
                                .then(m_82129_("amplifier", IntegerArgumentType.integer(0)).executes(context -> effect(context,
                                        IntegerArgumentType.getInteger(context, "seconds"), IntegerArgumentType.getInteger(context, "amplifier")))))))));
        dispatcher.register(m_82127_("enchant").requires(source -> source.m_6761_(2)).then(m_82129_("target", EntityArgument.m_91466_())
                .then(m_82129_("enchantment", ResourceLocationArgument.m_106984_()).executes(context -> enchant(context, 1))
                        .then(m_82129_("level", IntegerArgumentType.integer(1)).executes(context -> enchant(context, IntegerArgumentType.getInteger(context, "level")))))));
        // Unlike Minecraft's kick, which accepts an optional reason after the target, this one
        // takes no reason argument.
        dispatcher.register(m_82127_("kick").requires(source -> source.m_6761_(2)).then(m_82129_("target", EntityArgument.m_91466_()).executes(context -> {
            ServerPlayer target = EntityArgument.m_91474_(context, "target");
            target.f_8924_.m_6846_().m_11286_(target);
            return done(context, "Kicked " + target.m_36316_().getName() + ": Kicked by an operator");
        })));
        dispatcher.register(m_82127_("op").requires(source -> source.m_6761_(3)).then(m_82129_("target", EntityArgument.m_91466_()).executes(context -> {
            ServerPlayer target = EntityArgument.m_91474_(context, "target");
            target.f_8924_.m_6846_().ops.add(target.m_20148_());
            return done(context, "Made " + target.m_36316_().getName() + " a server operator");
        })));
    }

    /**
     * These are plain integers, so ~ and ^ are not accepted here as they are in Minecraft's
     * position argument.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Integer> xyz(UnaryOperator<RequiredArgumentBuilder<CommandSourceStack, Integer>> z) {
        return m_82129_("x", IntegerArgumentType.integer(-30000000))
                .then(m_82129_("y", IntegerArgumentType.integer(-30000000)).then(z.apply(m_82129_("z", IntegerArgumentType.integer(-30000000)))));
    }

    private static BlockPos pos(CommandContext<CommandSourceStack> context) {
        return new BlockPos(IntegerArgumentType.getInteger(context, "x"), IntegerArgumentType.getInteger(context, "y"),
                IntegerArgumentType.getInteger(context, "z"));
    }

    private static <T> T find(Registry<T> registry, CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        T value = registry.m_7745_(ResourceLocationArgument.m_107011_(context, name));
        if (value == null) throw new CommandSyntaxException("Unknown " + name + " " + ResourceLocationArgument.m_107011_(context, name));
        return value;
    }

    private static int give(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        ItemStack stack = new ItemStack(find(BuiltInRegistries.f_257033_, context, "item"), count);
        String name = stack.m_41786_().getString();
        // Whatever does not fit in the inventory is not dropped here, whereas Minecraft spawns it
        // as an item at the player.
        target.m_150109_().m_150079_(stack);
        return done(context, "Gave " + count + " [" + name + "] to " + target.m_36316_().getName());
    }

    /**
     * This stub always changes the mode and reports it, whereas Minecraft skips a player already
     * in that mode and says "Set own game mode" when the target is the source.
     */
    private static int gamemode(CommandContext<CommandSourceStack> context, ServerPlayer target, GameType type) {
        target.f_8941_.m_143473_(type);
        String name = type.name();
        return done(context, "Set " + target.m_36316_().getName() + "'s game mode to " + name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT) + " Mode");
    }

    private static int effect(CommandContext<CommandSourceStack> context, int seconds, int amplifier) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        // Seconds always become ticks at 20 per second here, whereas Minecraft reads the count as
        // ticks for instant effects and defaults those to 1 tick.
        target.m_7292_(new MobEffectInstance(find(BuiltInRegistries.f_256974_, context, "effect"), seconds * 20, amplifier, false, true, true));
        return done(context, "Applied effect " + ResourceLocationArgument.m_107011_(context, "effect") + " to " + target.m_36316_().getName());
    }

    // Adds {id, lvl} to the held item's Enchantments list (the stand-in keeps no enchantment registry).
    private static int enchant(CommandContext<CommandSourceStack> context, int level) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        ItemStack stack = target.m_21205_();
        if (stack.m_41619_()) throw new CommandSyntaxException(target.m_36316_().getName() + " is not holding any item");
        CompoundTag enchantment = new CompoundTag();
        enchantment.m_128359_("id", ResourceLocationArgument.m_107011_(context, "enchantment").toString());
        enchantment.m_128405_("lvl", level);
        // There is no applicability or maximum-level check here, whereas Minecraft refuses items
        // the enchantment cannot go on and levels above its maximum.
        ListTag list = stack.m_41784_().m_128437_("Enchantments", 10);
        list.add(enchantment);
        stack.m_41784_().m_128365_("Enchantments", list);
        return done(context, "Applied enchantment " + ResourceLocationArgument.m_107011_(context, "enchantment") + " to " + target.m_36316_().getName() + "'s item");
    }

    private static int done(CommandContext<CommandSourceStack> context, String message) {
        context.getSource().m_288197_(() -> Component.m_237113_(message), true);
        return 1;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /**
     * Unlike Minecraft, which drops a leading slash before dispatching, this stub leaves it in
     * place.
     */
    public int m_230957_(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
