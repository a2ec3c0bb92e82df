// Stand-in for Forge 47: opens a menu on the server and its screen on the client, passing the extra data through a buffer.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != player.f_36095_) {
            player.m_6915_();
        }
        player.m_9217_();
        int windowId = player.f_8940_;
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        // Forge throws IllegalArgumentException when the extra data is empty or over 32600 bytes;
        // this stub checks neither bound.
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        player.f_36096_ = menu;
        Minecraft minecraft = Minecraft.m_91087_();
        // Sends no packet: the screen opens in place, and only when the local client's player has
        // this player's UUID.
        if (minecraft.f_91074_ != null && minecraft.f_91074_.m_20148_().equals(player.m_20148_())) {
            openClientScreen(menu.m_6772_(), minecraft, windowId, provider.m_5446_(), extraData);
        }
    }

    private static <T extends AbstractContainerMenu> void openClientScreen(MenuType<T> type, Minecraft minecraft, int windowId,
            Component title, FriendlyByteBuf extraData) {
        MenuScreens.getScreenFactory(type, minecraft, windowId, title).ifPresent(factory -> {
            T menu = type.create(windowId, minecraft.f_91074_.m_150109_(), extraData);
            var screen = factory.m_96214_(menu, minecraft.f_91074_.m_150109_(), title);
            minecraft.f_91074_.f_36096_ = menu;
            minecraft.m_91152_(screen);
            minecraft.m_91403_().sync();
        });
    }
}
