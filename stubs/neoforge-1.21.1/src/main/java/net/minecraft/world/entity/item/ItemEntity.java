// Stand-in for Minecraft 1.21.1: an item stack lying in the world (pickup delay, age, picked up by touching players).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	private ItemStack item = ItemStack.EMPTY;
	private int pickupDelay;
	private int age;

	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
		super(type, level);
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		this(EntityType.ITEM, level);
		setPos(x, y, z);
		setDeltaMovement(level.getRandom().nextDouble() * 0.2D - 0.1D, 0.2D, level.getRandom().nextDouble() * 0.2D - 0.1D);
		item = stack;
	}

	public ItemStack getItem() { return item; }
	public void setItem(ItemStack stack) { item = stack; }
	public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
	public void setDefaultPickUpDelay() { pickupDelay = 10; }

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		// Only the stack is saved here, while Minecraft also saves the age and pickup delay, so in
		// this stub both restart at zero after a reload.
		if (!item.isEmpty()) tag.put("Item", item.save(level().registryAccess()));
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		item = ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item"));
	}

	@Override
	public void tick() {
		super.tick();
		if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
		if (item.isEmpty() || ++age >= 6000 && !level().isClientSide) discard();
	}

	public void playerTouch(Player player) {
		if (level().isClientSide || pickupDelay > 0 || isRemoved()) return;
		if (player.getInventory().add(item) && item.isEmpty()) discard();
	}
}
