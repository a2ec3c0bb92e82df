// Stand-in for Minecraft 1.20.1 / Forge 47: a living entity (health, damage, death and drops, knockback, effects, equipment, item use).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final ItemStack[] equipment = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private List<ItemEntity> capturedDrops;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private float lastHurt;
    private int lastHurtByPlayerTime;
    private Player lastHurtByPlayer;
    protected boolean dead;
    public int f_20919_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        m_21153_(m_21233_());
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    public float m_21223_() { return f_19804_.m_135370_(DATA_HEALTH_ID); }
    public void m_21153_(float value) { f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(value, m_21233_()))); }
    /**
     * Fixed at 20 here; the game reads the entity's max health attribute.
     */
    public float m_21233_() { return 20.0F; }
    public boolean m_21224_() { return m_21223_() <= 0.0F; }
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }
    public boolean m_5833_() { return false; }
    @Override public boolean m_6087_() { return !m_213877_() && !m_5833_(); }
    protected boolean m_6673_(DamageSource source) { return false; }
    public ResourceLocation m_5743_() { return m_6095_().m_20677_(); }
    protected void m_5907_() { }
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment[slot.ordinal()]; }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment[slot.ordinal()] = stack; }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public void m_5810_() { useItem = ItemStack.f_41583_; }

    /**
     * Health drops by the raw amount, with none of the game's armor, enchantment, resistance or
     * absorption reductions and no LivingHurtEvent or LivingDamageEvent.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_9236_().f_46443_ || m_21224_() || m_6673_(source)) return false;
        boolean fresh = f_19802_ <= 10;
        if (!fresh && amount <= lastHurt) return false;
        m_21153_(m_21223_() - (fresh ? amount : amount - lastHurt));
        lastHurt = amount;
        if (fresh) f_19802_ = 20;
        if (source.m_7639_() instanceof Player player) {
            lastHurtByPlayerTime = 100;
            lastHurtByPlayer = player;
        }
        Entity direct = source.m_7640_();
        if (fresh && direct != null) m_147240_(0.4D, direct.m_20185_() - m_20185_(), direct.m_20189_() - m_20189_());
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /**
     * There is no knockback resistance scaling, and the upward push applies even off the ground;
     * the game scales by that attribute and lifts only an entity on the ground.
     */
    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength();
        x = event.getRatioX();
        z = event.getRatioZ();
        double length = Math.sqrt(x * x + z * z);
        if (strength <= 0.0D || length < 1.0E-4D) return;
        double px = x / length * strength, pz = z / length * strength;
        m_20334_(m_20184_().f_82479_ / 2.0D - px, Math.min(0.4D, m_20184_().f_82480_ / 2.0D + strength), m_20184_().f_82481_ / 2.0D - pz);
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)) || m_213877_() || dead) return;
        dead = true;
        if (m_9236_().f_46443_) return;
        capturedDrops = new ArrayList<>();
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        m_7625_(source, recentlyHit);
        m_5907_();
        List<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        // Looting is always 0 and no experience drops, where Forge passes the killer's looting
        // level.
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, recentlyHit))) {
            for (ItemEntity drop : drops) m_9236_().m_7967_(drop);
        }
    }

    protected void m_7625_(DamageSource source, boolean recentlyHit) {
        ResourceLocation id = m_5743_();
        if (!(m_9236_() instanceof ServerLevel level) || id == null) return;
        LootTable table = level.m_7654_().m_278653_().m_278676_(id);
        LootParams.Builder builder = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81455_, this)
                .m_287286_(LootContextParams.f_81460_, m_20182_())
                .m_287286_(LootContextParams.f_81457_, source)
                .m_287289_(LootContextParams.f_81458_, source.m_7639_())
                .m_287289_(LootContextParams.f_81459_, source.m_7640_());
        if (recentlyHit && lastHurtByPlayer != null) {
            builder.m_287286_(LootContextParams.f_81456_, lastHurtByPlayer).m_287239_(lastHurtByPlayer.m_36336_());
        }
        for (ItemStack stack : table.m_287214_(builder.m_287235_(LootContextParamSets.f_81415_), level.m_213780_().m_188505_())) {
            m_19983_(stack);
        }
    }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || m_9236_().f_46443_) return null;
        ItemEntity drop = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        drop.m_32060_();
        if (capturedDrops != null) capturedDrops.add(drop);
        else m_9236_().m_7967_(drop);
        return drop;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_8107_();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_6084_() && m_5830_()) m_6469_(m_269291_().inWall(), 1.0F);
        // Times fire damage by the entity's tick count, while the game hurts when the remaining
        // fire ticks are a multiple of 20.
        if (m_6084_() && m_20094_() > 0 && f_19797_ % 20 == 0) m_6469_(m_269291_().onFire(), 1.0F);
        if (m_6084_() && !m_9236_().f_46443_) {
            // There is no water-breathing effect or respiration check, which in the game can keep
            // the air supply from falling.
            if (blockAt(m_20188_()).m_60713_(Blocks.f_49990_)) {
                m_20301_(m_20146_() - 1);
                if (m_20146_() <= -20) {
                    m_20301_(0);
                    m_6469_(m_269291_().drown(), 2.0F);
                }
            } else if (m_20146_() < m_6062_()) {
                m_20301_(Math.min(m_20146_() + 4, m_6062_()));
            }
        }
        if (f_19802_ > 0) f_19802_--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (m_21224_() && ++f_20919_ >= 20 && !m_9236_().f_46443_) m_142687_(RemovalReason.KILLED);
        activeEffects.values().removeIf(effect -> !effect.m_19552_());
    }

    public void m_8107_() {
        // The motion (own, knockback, pushes, levitation) moves the entity, then dies down. No gravity: unless flying or
        // levitating, an upward hop (knockback) comes to nothing, as it lands where it rose.
        MobEffectInstance levitation = m_21124_(MobEffects.f_19620_);
        boolean flying = this instanceof Player p && p.m_150110_().f_35935_;
        Vec3 v = m_20184_();
        if (levitation != null) v = v.m_82520_(0.0D, (0.05D * (levitation.m_19564_() + 1) - v.f_82480_) * 0.2D, 0.0D);
        else if (!flying) v = new Vec3(v.f_82479_, 0.0D, v.f_82481_);
        if (!v.equals(Vec3.f_82478_)) {
            Vec3 from = m_20182_(), w = v;
            m_6478_(MoverType.SELF, v);
            // An axis stopped by a block loses its motion, as in the game.
            Vec3 moved = m_20182_().m_82546_(from);
            v = new Vec3(Math.abs(moved.f_82479_ - w.f_82479_) > 1.0E-7D ? 0.0D : w.f_82479_, Math.abs(moved.f_82480_ - w.f_82480_) > 1.0E-7D ? 0.0D : w.f_82480_,
                    Math.abs(moved.f_82481_ - w.f_82481_) > 1.0E-7D ? 0.0D : w.f_82481_);
        }
        double f = flying ? 0.91D : 0.546D;
        m_20334_(still(v.f_82479_ * f), levitation != null ? v.f_82480_ : still(v.f_82480_ * 0.6D), still(v.f_82481_ * f));
        if (m_9236_().f_46443_) return;
        for (Entity other : m_9236_().m_6249_(this, m_20191_(), e -> e instanceof LivingEntity)) {
            Vec3 away = new Vec3(other.m_20185_() - m_20185_(), 0.0D, other.m_20189_() - m_20189_());
            double length = away.m_82553_();
            if (length > 1.0E-4D) other.m_5997_(away.f_82479_ / length * 0.05D, 0.0D, away.f_82481_ / length * 0.05D);
        }
        if (!m_6117_()) return;
        if (m_21120_(usedHand) != useItem) {
            m_5810_();
        } else if (--useItemRemaining <= 0) {
            ItemStack used = useItem;
            m_5810_();
            m_21008_(usedHand, used.m_41720_().m_5922_(used, m_9236_(), this));
        }
    }

    private static double still(double v) { return Math.abs(v) < 0.003D ? 0.0D : v; }

    // Letting go of use before the end stops using the item (no item here does anything on release).
    public void m_21253_() { m_5810_(); }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }

    /**
     * The particles flag is ignored and liquid is not checked; the game also rejects a spot in
     * liquid and sends teleport particles.
     */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        Level level = m_9236_();
        BlockPos pos = BlockPos.m_274446_(new Vec3(x, y, z));
        while (pos.m_123342_() > level.m_141937_() && level.m_8055_(pos.m_7495_()).m_60795_()) pos = pos.m_7495_();
        if (level.m_8055_(pos.m_7495_()).m_60795_()
                || !level.m_45772_(m_20191_().m_82386_(x - m_20185_(), pos.m_123342_() - m_20186_(), z - m_20189_()))) return false;
        m_6021_(x, pos.m_123342_(), z);
        return true;
    }

    /**
     * Replaces or rejects the whole effect; the game merges into the old instance, keeps a longer
     * weaker one hidden and posts Forge effect events.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old != null && (old.m_19564_() > effect.m_19564_() || old.m_19564_() == effect.m_19564_()
                && (old.m_19557_() == -1 || effect.m_19557_() != -1 && old.m_19557_() >= effect.m_19557_()))) {
            return false;
        }
        activeEffects.put(effect.m_19544_(), effect);
        return true;
    }

    /**
     * Only health is saved, unlike the game, which also writes effects, attributes and hurt and
     * death timers.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }
}
