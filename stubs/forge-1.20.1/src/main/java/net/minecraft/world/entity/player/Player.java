// Stand-in for Minecraft 1.20.1: a player (profile, inventory, abilities, food, experience, menus, attack, item pickup and toss).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final GameProfile gameProfile;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        if (profile.getId() != null) this.uuid = profile.getId();
        this.gameProfile = profile;
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, 0.0F);
        f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        f_36096_ = f_36095_;
    }

    public abstract boolean m_5833_();
    public abstract boolean m_7500_();
    public boolean m_7578_() { return false; }
    @Override public float m_20192_() { return 1.62F; }
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }
    /**
     * Only generic kill gets past invulnerability here; in Minecraft, every damage type in the
     * bypasses_invulnerability tag does, including falling out of the world.
     */
    @Override protected boolean m_6673_(DamageSource source) { return abilities.f_35934_ && !source.m_276093_(DamageTypes.GENERIC_KILL); }
    public GameProfile m_36316_() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }
    public boolean m_36391_(boolean canAlwaysEat) { return abilities.f_35934_ || canAlwaysEat || foodData.m_38702_() < 20; }
    public boolean m_36326_() { return abilities.f_35938_; }
    public boolean m_36204_(BlockPos pos, Direction face, ItemStack stack) { return abilities.f_35938_; }
    public float m_36336_() { return 0.0F; }
    public void m_6749_(int levels) { f_36078_ = Math.max(0, f_36078_ + levels); }
    public void m_6885_() { }
    public void m_5661_(Component message, boolean actionBar) { }
    public void m_6915_() { f_36096_ = f_36095_; }

    private int slotIndex(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.f_35977_ : slot == EquipmentSlot.OFFHAND ? 40 : 36 + slot.m_20749_();
    }

    @Override public ItemStack m_6844_(EquipmentSlot slot) { return inventory.m_8020_(slotIndex(slot)); }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { inventory.m_6836_(slotIndex(slot), stack); }

    @Override
    public void m_8119_() {
        f_19794_ = m_5833_();
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_6084_() || m_5833_() || m_9236_().f_46443_) return;
        for (ItemEntity item : m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82377_(1.0D, 0.5D, 1.0D), e -> true)) {
            item.m_6123_(this);
        }
    }

    public void m_5706_(Entity target) {
        // Fixed 1.0 damage with no AttackEntityEvent posted; Minecraft computes attack strength,
        // crits and sweeps from attributes.
        if (target instanceof LivingEntity living) living.m_6469_(m_269291_().playerAttack(this), 1.0F);
    }

    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // dropAround and includeThrowerName are ignored: no thrower is set and no throw velocity
        // along the look direction is given, unlike Minecraft.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        item.m_32010_(40);
        return item;
    }

    @Override
    protected void m_5907_() {
        // Minecraft skips this when the keepInventory game rule is on; this stub always drops
        // everything.
        for (int i = 0; i < inventory.m_6643_(); i++) m_19983_(inventory.m_8016_(i));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new CompoundTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128469_("Inventory"));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
    }
}
