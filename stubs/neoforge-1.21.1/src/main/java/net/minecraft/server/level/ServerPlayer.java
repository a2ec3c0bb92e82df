// Stand-in for Minecraft 1.21.1 / NeoForge 21.1: the server side of a player (connection, game mode, messages, teleport, toss, respawn copy).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.*;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.CommonHooks;

public class ServerPlayer extends Player implements CommandSource {
	public ServerGamePacketListenerImpl connection;
	public final MinecraftServer server;
	public final ServerPlayerGameMode gameMode;
	public final List<Component> receivedMessages = new ArrayList<>();

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, BlockPos.ZERO, 0.0F, profile);
		this.server = server;
		this.gameMode = new ServerPlayerGameMode(this);
	}

	public ServerLevel serverLevel() { return (ServerLevel) level(); }
	@Override public boolean isSpectator() { return gameMode != null && gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
	@Override public boolean isCreative() { return gameMode != null && gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
	/**
	 * The actionBar flag is ignored and the message goes to sendSystemMessage; the game shows it
	 * above the hotbar when the flag is set.
	 */
	@Override public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message); }
	public void dismountTo(double x, double y, double z) { connection.teleport(x, y, z, getYRot(), getXRot()); }
	public void doTick() { super.tick(); }

	@Override
	public void tick() {
		doTick();
		containerMenu.broadcastChanges();
	}

	public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
		if (level != level()) {
			setLevel(level);
			level.addDuringTeleport(this);
		}
		connection.teleport(x, y, z, yRot, xRot);
	}

	public boolean drop(boolean all) {
		return CommonHooks.onPlayerTossEvent(this, getInventory().removeFromSelected(all), true) != null;
	}

	@Override
	public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
		if (containerMenu != inventoryMenu) closeContainer();
		nextContainerCounter();
		AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
		// No spectator message is shown here when no menu is made, as the game does.
		if (menu == null) return OptionalInt.empty();
		RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(registryAccess());
		extraDataWriter.accept(extraData);
		containerMenu = menu;
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player != null && minecraft.player.getUUID().equals(getUUID())) {
			openClientScreen(menu.getType(), minecraft, containerCounter, provider.getDisplayName(), extraData);
		}
		return OptionalInt.of(containerCounter);
	}

	private static <T extends AbstractContainerMenu> void openClientScreen(MenuType<T> type, Minecraft minecraft, int windowId,
			Component title, RegistryFriendlyByteBuf extraData) {
		MenuScreens.getScreenFactory(type, minecraft, windowId, title).ifPresent(factory -> {
			T menu = type.create(windowId, minecraft.player.getInventory(), extraData);
			var screen = factory.create(menu, minecraft.player.getInventory(), title);
			minecraft.player.containerMenu = menu;
			minecraft.setScreen(screen);
		});
	}

	@Override
	public void closeContainer() {
		containerMenu.removed(this);
		super.closeContainer();
	}

	@Override
	public void sendSystemMessage(Component message) {
		receivedMessages.add(message);
		System.out.println("[" + getGameProfile().getName() + "] " + message.getString());
	}

	/**
	 * Without keepEverything only game mode and attachments carry over here; the game also copies
	 * the ender chest, and inventory and experience under keepInventory or for spectators.
	 */
	public void restoreFrom(ServerPlayer old, boolean keepEverything) {
		gameMode.changeGameModeForPlayer(old.gameMode.getGameModeForPlayer());
		if (keepEverything) {
			for (int i = 0; i < getInventory().getContainerSize(); i++) getInventory().setItem(i, old.getInventory().getItem(i));
			getInventory().selected = old.getInventory().selected;
			setHealth(old.getHealth());
			foodData = old.foodData;
			experienceLevel = old.experienceLevel;
			setAirSupply(old.getAirSupply());
		}
		copyAttachmentsFrom(old, !keepEverything);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putInt("playerGameType", gameMode.getGameModeForPlayer().ordinal());
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		gameMode.changeGameModeForPlayer(GameType.values()[tag.getInt("playerGameType")]);
	}

	public int containerCounter;

	public void nextContainerCounter() {
		containerCounter = containerCounter % 100 + 1;
	}
}
