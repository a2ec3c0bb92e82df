// Stand-in for Minecraft 1.21.1 / NeoForge 21.1: a living entity (health, damage, death and drops, knockback, effects, equipment, item use).
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.*;
import net.minecraft.world.level.storage.loot.parameters.*;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.*;

public abstract class LivingEntity extends Entity {
	private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
	private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
	private final ItemStack[] equipment = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
	private List<ItemEntity> capturedDrops;
	private ItemStack useItem = ItemStack.EMPTY;
	private InteractionHand usedHand = InteractionHand.MAIN_HAND;
	private int useItemRemaining;
	private float lastHurt;
	private int lastHurtByPlayerTime;
	private Player lastHurtByPlayer;
	protected boolean dead;
	public int deathTime;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		setHealth(getMaxHealth());
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(DATA_HEALTH_ID, 1.0F);
	}

	public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
	public void setHealth(float value) { entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(value, getMaxHealth()))); }
	/**
	 * Fixed at 20 for every type, where Minecraft reads the entity's max-health attribute.
	 */
	public float getMaxHealth() { return 20.0F; }
	public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
	public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
	public boolean isSpectator() { return false; }
	protected boolean isInvulnerableTo(DamageSource source) { return false; }
	public ResourceKey<LootTable> getLootTable() { return getType().getDefaultLootTable(); }
	protected void dropEquipment() { }
	public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
	public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }
	public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
	public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment[slot.ordinal()]; }
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment[slot.ordinal()] = stack; }
	public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
	public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
	public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
	public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
	public boolean isUsingItem() { return !useItem.isEmpty(); }
	public void stopUsingItem() { useItem = ItemStack.EMPTY; }
	/**
	 * Minecraft's release also calls the item's releaseUsing, so a drawn bow shoots, but this stub
	 * only stops using.
	 */
	public void releaseUsingItem() { stopUsingItem(); }
	@Override public boolean isPickable() { return !isRemoved(); }

	public boolean hurt(DamageSource source, float amount) {
		if (level().isClientSide || isDeadOrDying() || isInvulnerableTo(source)) return false;
		LivingIncomingDamageEvent incoming = new LivingIncomingDamageEvent(this, source, amount);
		if (NeoForge.EVENT_BUS.post(incoming)) return false;
		amount = incoming.getAmount();
		boolean fresh = invulnerableTime <= 10;
		if (!fresh && amount <= lastHurt) return false;
		// Health falls by the amount left after the incoming event; armor, enchantments,
		// resistance and absorption reduce damage in Minecraft but never here.
		setHealth(getHealth() - (fresh ? amount : amount - lastHurt));
		lastHurt = amount;
		if (fresh) invulnerableTime = 20;
		if (source.getEntity() instanceof Player player) {
			lastHurtByPlayerTime = 100;
			lastHurtByPlayer = player;
		}
		Entity direct = source.getDirectEntity();
		if (fresh && direct != null) knockback(0.4D, direct.getX() - getX(), direct.getZ() - getZ());
		if (isDeadOrDying()) die(source);
		return true;
	}

	public void kill() {
		hurt(damageSources().genericKill(), Float.MAX_VALUE);
	}

	public void knockback(double strength, double x, double z) {
		LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
		if (NeoForge.EVENT_BUS.post(event)) return;
		strength = event.getStrength();
		x = event.getRatioX();
		z = event.getRatioZ();
		double length = Math.sqrt(x * x + z * z);
		if (strength <= 0.0D || length < 1.0E-4D) return;
		double px = x / length * strength, pz = z / length * strength;
		// Knockback resistance never scales the strength here, and the upward part applies even
		// off the ground, unlike Minecraft.
		setDeltaMovement(getDeltaMovement().x / 2.0D - px, Math.min(0.4D, getDeltaMovement().y / 2.0D + strength), getDeltaMovement().z / 2.0D - pz);
	}

	public void die(DamageSource source) {
		if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)) || isRemoved() || dead) return;
		dead = true;
		if (level().isClientSide) return;
		// No experience drops here, whereas Minecraft also drops experience on death.
		capturedDrops = new ArrayList<>();
		boolean recentlyHit = lastHurtByPlayerTime > 0;
		dropFromLootTable(source, recentlyHit);
		dropEquipment();
		List<ItemEntity> drops = capturedDrops;
		capturedDrops = null;
		if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, recentlyHit))) {
			for (ItemEntity drop : drops) level().addFreshEntity(drop);
		}
	}

	protected void dropFromLootTable(DamageSource source, boolean recentlyHit) {
		ResourceKey<LootTable> id = getLootTable();
		if (!(level() instanceof ServerLevel level) || id == null) return;
		LootTable table = level.getServer().reloadableRegistries().getLootTable(id);
		LootParams.Builder builder = new LootParams.Builder(level)
				.withParameter(LootContextParams.THIS_ENTITY, this)
				.withParameter(LootContextParams.ORIGIN, position())
				.withParameter(LootContextParams.DAMAGE_SOURCE, source)
				.withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity())
				.withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, source.getDirectEntity());
		if (recentlyHit && lastHurtByPlayer != null) {
			builder.withParameter(LootContextParams.LAST_DAMAGE_PLAYER, lastHurtByPlayer).withLuck(lastHurtByPlayer.getLuck());
		}
		for (ItemStack stack : table.getRandomItems(builder.create(LootContextParamSets.ENTITY), level.getRandom().nextLong())) {
			spawnAtLocation(stack);
		}
	}

	public ItemEntity spawnAtLocation(ItemStack stack) {
		if (stack.isEmpty() || level().isClientSide) return null;
		ItemEntity drop = new ItemEntity(level(), getX(), getY(), getZ(), stack);
		drop.setDefaultPickUpDelay();
		if (capturedDrops != null) capturedDrops.add(drop);
		else level().addFreshEntity(drop);
		return drop;
	}

	@Override
	public void tick() {
		super.tick();
		aiStep();
	}

	@Override
	public void baseTick() {
		super.baseTick();
		if (isAlive() && isInWall()) hurt(damageSources().inWall(), 1.0F);
		if (isAlive() && getRemainingFireTicks() > 0 && tickCount % 20 == 0) hurt(damageSources().onFire(), 1.0F);
		if (isAlive() && !level().isClientSide) {
			setAirSupply(blockAt(getEyeY()).is(Blocks.WATER) ? getAirSupply() - 1 : Math.min(getAirSupply() + 4, getMaxAirSupply()));
			if (getAirSupply() <= -20) {
				setAirSupply(0);
				hurt(damageSources().drown(), 2.0F);
			}
		}
		if (invulnerableTime > 0) invulnerableTime--;
		if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
		if (isDeadOrDying() && ++deathTime >= 20 && !level().isClientSide) setRemoved(RemovalReason.KILLED);
		activeEffects.values().removeIf(effect -> !effect.tick());
	}

	public void aiStep() {
		if (level().isClientSide) return;
		for (Entity other : level().getEntities(this, getBoundingBox(), e -> e instanceof LivingEntity)) {
			double dx = other.getX() - getX(), dz = other.getZ() - getZ(), length = Math.hypot(dx, dz);
			if (length > 1.0E-4D) other.push(dx / length * 0.05D, 0.0D, dz / length * 0.05D);
		}
		// The motion (own, knockback, pushes, levitation) moves it, damped each tick until it stops. No gravity: unless flying or
		// levitating, an upward hop (knockback) comes to nothing, as it lands where it rose.
		Vec3 motion = getDeltaMovement();
		MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
		if (levitation != null) motion = new Vec3(motion.x, 0.05D * (levitation.getAmplifier() + 1), motion.z);
		else if (!(this instanceof Player p && p.getAbilities().flying)) motion = new Vec3(motion.x, 0.0D, motion.z);
		if (motion.length() > 0.003D) move(MoverType.SELF, motion);
		setDeltaMovement(motion.length() > 0.003D ? motion.scale(0.6D) : Vec3.ZERO);
		if (!isUsingItem()) return;
		if (getItemInHand(usedHand) != useItem) {
			stopUsingItem();
		} else if (--useItemRemaining <= 0) {
			ItemStack used = useItem;
			stopUsingItem();
			setItemInHand(usedHand, used.getItem().finishUsingItem(used, level(), this));
		}
	}

	public void startUsingItem(InteractionHand hand) {
		ItemStack stack = getItemInHand(hand);
		if (stack.isEmpty() || isUsingItem()) return;
		useItem = stack;
		usedHand = hand;
		// No item-use events are posted here or when use ends, whereas NeoForge fires
		// LivingEntityUseItemEvent for start, ticks and finish.
		useItemRemaining = stack.getItem().getUseDuration(stack, this);
	}

	public boolean randomTeleport(double x, double y, double z, boolean particles) {
		Level level = level();
		BlockPos pos = BlockPos.containing(new Vec3(x, y, z));
		while (pos.getY() > level.getMinBuildHeight() && level.getBlockState(pos.below()).isAir()) pos = pos.below();
		if (level.getBlockState(pos.below()).isAir()
				|| !level.noCollision(getBoundingBox().move(x - getX(), pos.getY() - getY(), z - getZ()))) return false;
		teleportTo(x, pos.getY(), z);
		return true;
	}

	public boolean addEffect(MobEffectInstance effect) {
		MobEffectInstance old = activeEffects.get(effect.getEffect());
		// A weaker effect is simply refused, whereas Minecraft keeps a weaker but longer one
		// hidden under the stronger and resumes it later, and posts effect events.
		if (old != null && (old.getAmplifier() > effect.getAmplifier() || old.getAmplifier() == effect.getAmplifier()
				&& (old.getDuration() == -1 || effect.getDuration() != -1 && old.getDuration() >= effect.getDuration()))) {
			return false;
		}
		activeEffects.put(effect.getEffect(), effect);
		return true;
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		tag.putFloat("Health", getHealth());
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
	}
}
