// Stand-in for Minecraft 1.20.1: a stack of items with its count and NBT tag.
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(saved.m_128461_("id")));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, saved.m_128445_("Count"));
        if (saved.m_128441_("tag")) stack.tag = saved.m_128469_("tag").m_6426_();
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_())));
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack out = m_255036_(taken);
        m_41774_(taken);
        return out;
    }

    public ItemStack m_41777_() {
        return m_255036_(count);
    }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41619_() ? null : a.tag, b.m_41619_() ? null : b.tag);
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128441_(key) ? tag.m_128469_(key) : null;
    }

    public CompoundTag m_41698_(String key) {
        if (m_41737_(key) == null) m_41784_().m_128365_(key, new CompoundTag());
        return tag.m_128469_(key);
    }

    public boolean m_41793_() {
        return tag != null && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128441_("Name")) {
            try {
                // Only a top-level translate key or text value is read; Minecraft parses the whole
                // JSON chat component, keeping its style, extra parts and translation arguments.
                JsonObject json = JsonParser.parseString(display.m_128461_("Name")).getAsJsonObject();
                if (json.has("translate")) return Component.m_237115_(json.get("translate").getAsString());
                return Component.m_237113_(json.has("text") ? json.get("text").getAsString() : "");
            } catch (RuntimeException e) {
                display.m_128473_("Name");
            }
        }
        return m_41720_().m_7626_(this);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
