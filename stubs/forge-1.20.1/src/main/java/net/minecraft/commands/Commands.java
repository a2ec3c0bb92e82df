// Stand-in for Minecraft 1.20.1: the server's command dispatcher (kill, tp, give, setblock, summon) and the builders commands are made of.
package net.minecraft.commands;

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
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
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
    }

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
        target.m_150109_().m_36054_(stack);
        return done(context, "Gave " + count + " [" + name + "] to " + target.m_36316_().getName());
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
