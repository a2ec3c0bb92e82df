// Stand-in for Minecraft 1.20.1: an argument naming a resource location, e.g. stone or novoldpowertools:create_dust.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument m_106984_() {
        return new ResourceLocationArgument();
    }

    public static ResourceLocation m_107011_(CommandContext<?> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        // Reads Brigadier's unquoted set, unlike Minecraft, which reads resource location
        // characters.
        String id = reader.readUnquotedString();
        try {
            return new ResourceLocation(id);
        } catch (RuntimeException e) {
            throw new CommandSyntaxException("Invalid ID " + id);
        }
    }
}
