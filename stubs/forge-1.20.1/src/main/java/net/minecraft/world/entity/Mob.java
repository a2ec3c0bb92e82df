// Stand-in for Minecraft 1.20.1: a mob with a target (takes the nearest player within 16 blocks, attacks in reach).
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Unlike Minecraft, where a Mob finds and attacks targets only through goals its subclasses
 * register, this stub targets the nearest living player within 16 blocks who is neither a
 * spectator nor in creative mode, and hits it every 20 ticks.
 */
public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private int attackCooldown;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (!MinecraftForge.EVENT_BUS.post(event)) target = event.getNewTarget();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_().f_46443_ || !m_6084_()) return;
        if (target != null && (!target.m_6084_() || target.m_5833_() || target instanceof Player p && p.m_7500_())) m_6710_(null);
        if (target == null) {
            Player nearest = null;
            double best = 16.0D * 16.0D;
            for (Player player : m_9236_().m_6907_()) {
                double d = player.m_20275_(m_20185_(), m_20186_(), m_20189_());
                if (d <= best && player.m_6084_() && !player.m_5833_() && !player.m_7500_()) {
                    best = d;
                    nearest = player;
                }
            }
            if (nearest != null) m_6710_(nearest);
        }
        if (attackCooldown > 0) attackCooldown--;
        if (target != null && attackCooldown == 0 && target.m_20275_(m_20185_(), m_20186_(), m_20189_()) <= 4.0D) {
            attackCooldown = 20;
            m_7327_(target);
        }
    }

    public boolean m_7327_(Entity victim) {
        // The damage is a fixed 3.0 here, and only living victims can be hit; Minecraft's
        // doHurtTarget uses the mob's attack damage attribute.
        return victim instanceof LivingEntity living && living.m_6469_(m_269291_().mobAttack(this), 3.0F);
    }
}
