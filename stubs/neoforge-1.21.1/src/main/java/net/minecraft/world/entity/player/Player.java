// Stand-in for Minecraft 1.21.1: a player (profile, inventory, abilities, food, experience, menus, attack, item pickup and toss).
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	protected FoodData foodData = new FoodData();
	private final GameProfile gameProfile;
	public final InventoryMenu inventoryMenu;
	public AbstractContainerMenu containerMenu;
	public int experienceLevel;

	public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
		super(EntityType.PLAYER, level);
		if (profile.getId() != null) this.uuid = profile.getId();
		this.gameProfile = profile;
		moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, yRot, 0.0F);
		inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
		containerMenu = inventoryMenu;
	}

	public abstract boolean isSpectator();
	public abstract boolean isCreative();
	public boolean isLocalPlayer() { return false; }
	@Override public float getEyeHeight() { return 1.62F; }
	@Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
	@Override protected boolean isInvulnerableTo(DamageSource source) { return abilities.invulnerable && !source.is(DamageTypes.GENERIC_KILL); }
	public GameProfile getGameProfile() { return gameProfile; }
	public Inventory getInventory() { return inventory; }
	public Abilities getAbilities() { return abilities; }
	public FoodData getFoodData() { return foodData; }
	public boolean canEat(boolean canAlwaysEat) { return abilities.invulnerable || canAlwaysEat || foodData.getFoodLevel() < 20; }
	public boolean mayBuild() { return abilities.mayBuild; }
	public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; }
	public double blockInteractionRange() { return isCreative() ? 5.0D : 4.5D; }

	public boolean canInteractWithBlock(BlockPos pos, double distance) {
		double range = blockInteractionRange() + distance, eye = getEyeY();
		double dx = Math.max(Math.max(pos.getX() - getX(), getX() - pos.getX() - 1), 0);
		double dy = Math.max(Math.max(pos.getY() - eye, eye - pos.getY() - 1), 0);
		double dz = Math.max(Math.max(pos.getZ() - getZ(), getZ() - pos.getZ() - 1), 0);
		return dx * dx + dy * dy + dz * dz < range * range;
	}

	public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
		return openMenu(provider, buf -> buf.writeBlockPos(pos));
	}

	public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
		return OptionalInt.empty();
	}
	public float getLuck() { return 0.0F; }
	public void giveExperienceLevels(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }
	public void onUpdateAbilities() { }
	public void displayClientMessage(Component message, boolean actionBar) { }
	public void closeContainer() { containerMenu = inventoryMenu; }

	private int slotIndex(EquipmentSlot slot) {
		return slot == EquipmentSlot.MAINHAND ? inventory.selected : slot == EquipmentSlot.OFFHAND ? 40 : 36 + slot.getIndex();
	}

	@Override public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(slotIndex(slot)); }
	@Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItem(slotIndex(slot), stack); }

	@Override
	public void tick() {
		noPhysics = isSpectator();
		super.tick();
		if (!level().isClientSide && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
	}

	@Override
	public void aiStep() {
		super.aiStep();
		if (!isAlive() || isSpectator() || level().isClientSide) return;
		for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0D, 0.5D, 1.0D), e -> true)) {
			item.playerTouch(this);
		}
	}

	public void attack(Entity target) {
		ItemStack weapon = getMainHandItem();
		// Starts from a fixed 1 damage and ignores the weapon's own attack damage, the attack
		// cooldown, critical hits and knockback that Minecraft's attack applies.
		float[] damage = {1.0F};
		EnchantmentHelper.runIterationOnItem(weapon, (e, level) -> damage[0] += e == Enchantments.SHARPNESS ? 0.5F * level + 0.5F : 0);
		if (target instanceof LivingEntity living && living.hurt(damageSources().playerAttack(this), damage[0]))
			EnchantmentHelper.runIterationOnItem(weapon, EquipmentSlot.MAINHAND, this, (e, level, item) -> { if (e == Enchantments.FIRE_ASPECT) living.setRemainingFireTicks(80 * level); });
	}

	public float getDestroySpeed(BlockState state) {
		int efficiency = EnchantmentHelper.getItemEnchantmentLevel(Enchantments.EFFICIENCY, getMainHandItem());
		// Ignores the held tool and the block: efficiency level 3 gives 2 + 9 = 11 and no
		// efficiency gives 1, while Minecraft starts from the tool's own speed for that block.
		return efficiency > 0 ? 2 + efficiency * efficiency : 1.0F;
	}

	public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
		if (stack.isEmpty()) return null;
		// Both flags are ignored and the item keeps the constructor's random motion, while
		// Minecraft throws it along the player's view and can record the thrower.
		ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3D, getZ(), stack);
		item.setPickUpDelay(40);
		return item;
	}

	@Override
	protected void dropEquipment() {
		// Drops every slot regardless of the keepInventory game rule, which Minecraft checks
		// first.
		for (int i = 0; i < inventory.getContainerSize(); i++) spawnAtLocation(inventory.removeItemNoUpdate(i));
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.put("Inventory", inventory.save(new CompoundTag()));
		tag.putInt("SelectedItemSlot", inventory.selected);
		tag.putInt("XpLevel", experienceLevel);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		inventory.load(tag.getCompound("Inventory"));
		inventory.selected = tag.getInt("SelectedItemSlot");
		experienceLevel = tag.getInt("XpLevel");
	}
}
