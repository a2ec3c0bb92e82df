// Stand-in for Minecraft 1.20.1: chorus fruit; eating it tries up to 16 random spots within 8 blocks to teleport the eater to.
package net.minecraft.world.item;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;

public class ChorusFruitItem extends Item {
    public ChorusFruitItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        ItemStack result = super.m_5922_(stack, level, entity);
        if (level.f_46443_) return result;
        RandomSource random = level.f_46441_;
        for (int i = 0; i < 16; i++) {
            double x = entity.m_20185_() + (random.m_188500_() - 0.5D) * 16.0D;
            double y = Math.max(level.m_141937_(), Math.min(entity.m_20186_() + random.m_188503_(16) - 8, level.m_151558_() - 1));
            double z = entity.m_20189_() + (random.m_188500_() - 0.5D) * 16.0D;
            EntityTeleportEvent.ChorusFruit event = new EntityTeleportEvent.ChorusFruit(entity, x, y, z);
            if (MinecraftForge.EVENT_BUS.post(event)
                    || entity.m_20984_(event.getTargetX(), event.getTargetY(), event.getTargetZ(), true)) break;
        }
        // Unlike Minecraft, which gives a player a 20-tick cooldown and plays a teleport sound,
        // this stub does neither.
        return result;
    }
}
