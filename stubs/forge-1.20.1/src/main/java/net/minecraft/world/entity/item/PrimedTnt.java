// Stand-in for Minecraft 1.20.1: primed TNT; when its 80-tick fuse runs out it explodes (power 4) through the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    /**
     * It never falls or moves, unlike vanilla TNT.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (--fuse <= 0 && !m_9236_().f_46443_) {
            m_146870_();
            m_9236_().m_254849_(this, m_20185_(), m_20186_() + 0.0625, m_20189_(), 4.0F, Level.ExplosionInteraction.TNT);
        }
    }
}
