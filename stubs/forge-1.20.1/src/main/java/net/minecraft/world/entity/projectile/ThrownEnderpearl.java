// Stand-in for Minecraft 1.20.1: a thrown ender pearl; where it lands, its thrower is teleported and takes fall damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;

public class ThrownEnderpearl extends Entity {
    private Entity owner;

    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    public ThrownEnderpearl(Level level, LivingEntity owner) {
        this(EntityType.f_20484_, level);
        this.owner = owner;
        m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1D, owner.m_20189_());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_(), to = m_20182_().m_82549_(motion);
        BlockPos pos = BlockPos.m_274446_(to);
        if (to.f_82480_ < m_9236_().m_141937_()) {
            m_146870_();
        } else if (!m_9236_().m_8055_(pos).m_60795_()) {
            // Only blocks end the flight here; unlike Minecraft's projectiles, the pearl never
            // hits entities.
            m_6532_(new BlockHitResult(to, Direction.UP, pos, false));
        } else {
            m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
            m_20334_(motion.f_82479_ * 0.99D, motion.f_82480_ * 0.99D - 0.03D, motion.f_82481_ * 0.99D);
        }
    }

    protected void m_6532_(HitResult hit) {
        // Minecraft also teleports owners that are not players, uses the event's attack damage
        // rather than a fixed 5.0, and may spawn an endermite.
        if (!m_9236_().f_46443_ && owner instanceof ServerPlayer player && player.m_9236_() == m_9236_() && player.m_6084_()) {
            EntityTeleportEvent.EnderPearl event = new EntityTeleportEvent.EnderPearl(player, m_20185_(), m_20186_(), m_20189_());
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                player.m_6021_(event.getTargetX(), event.getTargetY(), event.getTargetZ());
                player.m_183634_();
                player.m_6469_(m_269291_().fall(), 5.0F);
            }
        }
        m_146870_();
    }
}
