// Stand-in for Minecraft 1.20.1 / Forge 47: an explosion that finds its blocks and entities, then applies them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final BlockInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hit = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.interaction = interaction;
    }

    public void m_46061_() {
        int r = (int) Math.ceil(radius);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Blocks come from a cube scan with random power, not Minecraft's rays, so no block
        // shields those behind it.
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            p.m_122178_((int) Math.floor(x) + dx, (int) Math.floor(y) + dy, (int) Math.floor(z) + dz);
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            BlockState state = level.m_8055_(p);
            if (dist > radius || state.m_60795_() || level.m_151570_(p)) continue;
            float power = radius * (0.7F + level.f_46441_.m_188501_() * 0.6F) - (float) (dist / 0.3 * 0.225)
                    - (state.m_60734_().m_7325_() + 0.3F) * 0.3F;
            if (power > 0) toBlow.add(p.m_7949_());
        }
        double reach = radius * 2;
        Vec3 centre = new Vec3(x, y, z);
        for (Entity e : level.m_6249_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> true)) {
            if (e.m_20182_().m_82554_(centre) <= reach) hit.add(e);
        }
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, hit));
        for (Entity e : hit) {
            Vec3 away = e.m_20182_().m_82546_(centre);
            double impact = 1 - away.m_82553_() / reach;
            if (impact <= 0) continue;
            if (e instanceof LivingEntity living)
                living.m_6469_(level.m_269111_().explosion(source), (int) ((impact * impact + impact) / 2 * 7 * reach + 1));
            double len = away.m_82553_();
            if (len > 0) e.m_20256_(e.m_20184_().m_82549_(away.m_82490_(impact / len)));
        }
    }

    /**
     * The particles flag is ignored, and DESTROY_WITH_DECAY drops like DESTROY, whereas Minecraft
     * lowers drop chances as the radius grows.
     */
    public void m_46075_(boolean particles) {
        if (interaction == BlockInteraction.KEEP) return;
        for (BlockPos pos : toBlow) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            Block.m_49892_(state, level, pos, state.m_155947_() ? level.m_7702_(pos) : null, source, ItemStack.f_41583_);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    public List<BlockPos> m_46081_() { return toBlow; }

    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY }
}
