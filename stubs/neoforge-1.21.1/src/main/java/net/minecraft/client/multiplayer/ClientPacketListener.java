// Stand-in for Minecraft 1.21.1: the client's end of the in-memory connection to the integrated server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ClientPacketListener {
	private final Minecraft minecraft;
	private ServerPlayer serverPlayer;
	private boolean dead;

	public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) {
		this.minecraft = minecraft;
		this.serverPlayer = serverPlayer;
	}

	public ServerPlayer serverPlayer() { return serverPlayer; }

	public void send(CustomPacketPayload payload) {
		PacketDistributor.sendToServer(payload);
	}

	/**
	 * Handles the packet on the server's listener at once, instead of sending it over a connection
	 * as Minecraft does.
	 */
	@SuppressWarnings("unchecked")
	public void send(Packet<?> packet) {
		((Packet<ServerGamePacketListener>) packet).handle(serverPlayer.connection);
	}

	/**
	 * Copies state straight from the server player on each call, where Minecraft's listener
	 * applies received packets; a removed player is swapped for the respawned one found by UUID,
	 * and the game is left if none is found.
	 */
	public void sync() {
		if (serverPlayer.isRemoved()) {
			ServerPlayer respawned = serverPlayer.server.getPlayerList().getPlayer(serverPlayer.getUUID());
			if (respawned == null || respawned == serverPlayer) {
				if (respawned == null) minecraft.leave();
				return;
			}
			serverPlayer = respawned;
			minecraft.player.setId(respawned.getId());
		}
		ServerPlayer sp = serverPlayer;
		LocalPlayer lp = minecraft.player;
		lp.moveTo(sp.getX(), sp.getY(), sp.getZ(), sp.getYRot(), sp.getXRot());
		lp.setDeltaMovement(sp.getDeltaMovement());
		Abilities from = sp.getAbilities(), to = lp.getAbilities();
		to.invulnerable = from.invulnerable;
		to.flying = from.flying;
		to.mayfly = from.mayfly;
		to.instabuild = from.instabuild;
		lp.setHealth(sp.getHealth());
		lp.getFoodData().setFoodLevel(sp.getFoodData().getFoodLevel());
		lp.getFoodData().setSaturation(sp.getFoodData().getSaturationLevel());
		lp.setAirSupply(sp.getAirSupply());
		lp.experienceLevel = sp.experienceLevel;
		for (int i = 0; i < sp.getInventory().getContainerSize(); i++) lp.getInventory().setItem(i, sp.getInventory().getItem(i).copy());
		lp.getInventory().selected = sp.getInventory().selected;
		// The open menu's slots and carried stack are sent to the client's copy; a menu closed on the server closes the screen.
		AbstractContainerMenu sm = sp.containerMenu, cm = lp.containerMenu;
		if (sm.containerId != cm.containerId) {
			if (sm == sp.inventoryMenu && minecraft.screen instanceof AbstractContainerScreen<?>) {
				lp.containerMenu = lp.inventoryMenu;
				minecraft.setScreen(null);
			}
		} else {
			for (int i = 0; i < sm.slots.size(); i++) {
				ItemStack a = sm.getSlot(i).getItem(), b = cm.getSlot(i).getItem();
				if (a.getCount() != b.getCount() || !ItemStack.isSameItemSameComponents(a, b)) cm.getSlot(i).set(a.copy());
			}
			cm.setCarried(sm.getCarried().copy());
		}
		boolean wasDead = dead;
		dead = sp.isDeadOrDying();
		if (dead && !wasDead) minecraft.setScreen(new DeathScreen(null, false));
		else if (wasDead && !dead && minecraft.screen instanceof DeathScreen) minecraft.setScreen(null);
	}
}
