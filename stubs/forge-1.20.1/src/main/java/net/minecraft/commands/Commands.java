// Stand-in for Minecraft 1.20.1: the server's command dispatcher and the builders commands are made of.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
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
