// Stand-in for Minecraft 1.20.1: the context of placing a block item.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean f_43628_;

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
    }

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        relativePos = hit.m_82425_().m_5484_(hit.m_82434_(), 1);
        // Replaceability is checked without this context, whereas Minecraft passes the context so
        // the held item can decide, as when a slab completes a slab.
        f_43628_ = level.m_8055_(hit.m_82425_()).m_247087_();
    }

    public static BlockPlaceContext m_43644_(BlockPlaceContext context, BlockPos pos, Direction direction) {
        Vec3 at = new Vec3(pos.m_123341_() + 0.5 + direction.m_122429_() * 0.5,
                pos.m_123342_() + 0.5 + direction.m_122430_() * 0.5, pos.m_123343_() + 0.5 + direction.m_122431_() * 0.5);
        return new BlockPlaceContext(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(),
                new BlockHitResult(at, direction, pos, false));
    }

    @Override
    public BlockPos m_8083_() {
        return f_43628_ ? super.m_8083_() : relativePos;
    }

    public boolean m_7059_() {
        return f_43628_ || m_43725_().m_8055_(m_8083_()).m_247087_();
    }
}
