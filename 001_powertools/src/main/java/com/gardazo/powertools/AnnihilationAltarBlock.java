package com.gardazo.powertools;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Invisible block of the annihilation altar. The PART property indexes a 9x9x9
 * layout (see {@link #offset}); only the MASTER part has geometry. Breaking it
 * runs {@link #dismantle}, which removes the controller and its collision
 * entities.
 */
public class AnnihilationAltarBlock extends Block {
    /** The centre part, four blocks above the base. */
    public static final int MASTER = 4 * 81 + 4 * 9 + 4;
    // Index into the 9x9x9 layout.
    public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 728);
    /** 0 dormant -> 3 brightest while the annihilation charge winds up. */
    public static final IntegerProperty CHARGE_LIGHT = IntegerProperty.m_61631_("charge_light", 0, 3);
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
    /** Set while the altar rewrites its own blocks, so removal handling skips those changes. */
    private static final ThreadLocal<Boolean> DISMANTLING = ThreadLocal.withInitial(() -> false);

    public static boolean dismantling() { return DISMANTLING.get(); }

    /**
     * The default state is the MASTER part with charge light 0 and OPEN false, so a freshly placed
     * block is the controller position.
     */
    public AnnihilationAltarBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(PART, MASTER).m_61124_(CHARGE_LIGHT, 0).m_61124_(OPEN, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(PART, CHARGE_LIGHT, OPEN);
    }

    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.INVISIBLE; }

    /** Sets the charge light and open state on the controller block. */
    public static void animate(Level level, BlockPos controller, int charge, boolean open) {
        BlockState controllerState = level.m_8055_(controller);
        if (controllerState.m_60734_() instanceof AnnihilationAltarBlock) {
            level.m_7731_(controller,
                    controllerState.m_61124_(CHARGE_LIGHT, charge).m_61124_(OPEN, open), 2);
        }
    }

    // ---- pure layout helpers ----------------------------------------------

    public static BlockPos offset(int part) {
        // Decodes part = y*81 + z*9 + x, with x and z centred on 0 and y counted up from the base.
        // MASTER (364) gives (0, 4, 0), and part 40 gives (0, 0, 0), the base centre.
        return new BlockPos(part % 9 - 4, part / 81, part / 9 % 9 - 4);
    }

    public static BlockPos master(BlockPos probe, BlockState probeState) {
        return probe;
    }

    /** Light level for the current charge stage. */
    public static int light(BlockState s) {
        // Charge 0..3 maps to light 9, 11, 13, 15.
        return 9 + 2 * s.m_61143_(CHARGE_LIGHT); // 9 dormant -> 15 fully charged
    }

    public static VoxelShape shape(int part) {
        // Only the MASTER part gets the full cube; every other part index gets the empty shape.
        return part == MASTER ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    public static boolean hasGeometry(int part) {
        return part == MASTER;
    }

    // ---- body behaviour ----------------------------------------------------

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
        // The outline is a full cube even though collision is empty, so the block can still be
        // targeted.
        return Shapes.m_83144_();
    }
    @Override public VoxelShape m_5939_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
        return Shapes.m_83040_(); // collision comes from the AltarCollisionEntity boxes
    }
    @Override public VoxelShape m_7952_(BlockState s, BlockGetter g, BlockPos p) {
        return Shapes.m_83040_();
    }
    @Override public boolean m_7357_(BlockState s, BlockGetter g, BlockPos p, PathComputationType t) {
        return false;
    }

    @Override public ItemStack m_7397_(BlockGetter g, BlockPos p, BlockState s) {
        return new ItemStack(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get());
    }
    @Override public List<ItemStack> m_49635_(BlockState s, LootParams.Builder b) {
        return List.of(); // dismantle drops the altar item itself
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Only the server side dismantles, and only when AnnihilationProtection permits this
        // player. Otherwise breaking falls through to the default behaviour.
        if (!level.f_46443_ && AnnihilationProtection.canPlayerBreakAltar(player)) {
            // The altar item drops only when player.m_7500_() is false. Dust is always refunded on
            // a player break.
            dismantle(level, master(pos, state), !player.m_7500_(), true);
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Removal handling is skipped when the new state is still this block and while DISMANTLING
        // is set. That is how the altar's own rewrites avoid being treated as a removal.
        if (!level.f_46443_ && !newState.m_60713_(this)
                && !DISMANTLING.get()) {
            // While a clear is running the altar is removed with no altar drop and no dust refund,
            // instead of being restored.
            if (level instanceof ServerLevel server && GodModeForgedTnt.isExecutingClear(server)) {
                // The running clear removes the altar: no altar drop and no dust refund.
                dismantle(level, master(pos, state), false, false);
            } else if (state.m_61143_(PART) == MASTER || state.m_61143_(PART) == 40) {
                // Put the controller back and restore its saved entity data.
                CompoundTag saved = level.m_7702_(pos) instanceof AnnihilationAltarEntity altar
                        ? altar.m_187482_() : null;
                // This guard stops the re-placement below from re-entering this removal handling.
                DISMANTLING.set(true);
                try {
                    level.m_7731_(pos, state, 3);
                    if (saved != null && level.m_7702_(pos) instanceof AnnihilationAltarEntity restored) {
                        restored.m_142466_(saved);
                        restored.m_6596_();
                        // This resends the restored data with flag 2 so clients see the saved
                        // countdown and dust.
                        level.m_7260_(pos, state, state, 2);
                    }
                } finally {
                    DISMANTLING.set(false);
                }
                // The state now at pos is passed on, which is the restored controller rather than
                // newState.
                super.m_6810_(state, level, pos, level.m_8055_(pos), moved);
                return;
            }
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

    /**
     * Removes the controller and its collision entities, disarming the altar and
     * optionally refunding its stored dust and dropping the altar item.
     */
    public static void dismantle(Level level, BlockPos anchor, boolean drop, boolean refundDust) {
        // Re-entrant calls return at once. Removing the block below triggers removal handling,
        // which could otherwise dismantle again.
        if (DISMANTLING.get()) {
            return;
        }
        DISMANTLING.set(true);
        try {
            // The altar is disarmed while its entity still exists, before the block is replaced
            // with air.
            if (level.m_7702_(anchor) instanceof AnnihilationAltarEntity altar) {
                altar.disarmAndDrop(refundDust);
            }
            BlockState current = level.m_8055_(anchor);
            if (current.m_60734_() instanceof AnnihilationAltarBlock) {
                level.m_7731_(anchor, Blocks.f_50016_.m_49966_(), 3);
            }
            if (!level.f_46443_) {
                // Collision entities are searched for in a box 6 wide and 10 tall around the
                // anchor, keeping only those tied to this anchor.
                for (AltarCollisionEntity collision : level.m_6443_(AltarCollisionEntity.class,
                        new AABB(anchor).m_82377_(6.0, 10.0, 6.0), c -> c.belongsTo(anchor))) {
                    collision.m_146870_();
                }
            }
            if (drop) {
                // The item drops one block above the anchor.
                Block.m_49840_(level, anchor.m_7494_(),
                        new ItemStack(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get()));
            }
        } finally {
            DISMANTLING.set(false);
        }
    }

    /**
     * Move a legacy core at the base (part 40) four blocks up to the MASTER part.
     * The destination is checked before the source is removed, the core's saved
     * data is transferred, and a failed placement leaves the old core untouched.
     */
    public static boolean migrateCore(ServerLevel level, AnnihilationAltarEntity oldCore) {
        BlockPos oldPos = oldCore.m_58899_();
        BlockPos newPos = oldPos.m_6630_(AltarGeometry.CORE_HEIGHT);
        // The move is refused unless this is a part-40 core and newPos passes the m_46805_ and
        // m_247087_ checks with no block entity there. Nothing has changed yet at this point.
        if (oldCore.m_58900_().m_61143_(PART) != 40
                || !level.m_46805_(newPos) || !level.m_8055_(newPos).m_247087_()
                || level.m_7702_(newPos) != null) {
            return false;
        }
        CompoundTag saved = oldCore.m_187482_();
        BlockState core = oldCore.m_58900_().m_61124_(PART, MASTER);
        // DISMANTLING stops both placements from running the removal or restore logic in m_6810_.
        DISMANTLING.set(true);
        try {
            if (!level.m_7731_(newPos, core, 3)) {
                // If the new block cannot be placed, the old core has not been touched yet.
                return false;
            }
            if (level.m_7702_(newPos) instanceof AnnihilationAltarEntity newCore) {
                newCore.m_142466_(saved);
                newCore.m_6596_();
                level.m_7260_(newPos, core, core, 2);
            }
            // The old core is removed only after the new one holds the saved data.
            level.m_7731_(oldPos, Blocks.f_50016_.m_49966_(), 3);
            for (AltarCollisionEntity collision : level.m_6443_(AltarCollisionEntity.class,
                    new AABB(oldPos).m_82377_(6.0, 10.0, 6.0), c -> c.belongsTo(oldPos))) {
                collision.m_146870_();
            }
            return true;
        } finally {
            DISMANTLING.set(false);
        }
    }

    /** True while the controller block and its entity are at the given position. */
    public static boolean intact(Level level, BlockPos anchor) {
        return level.m_8055_(anchor).m_60734_() instanceof AnnihilationAltarControllerBlock
                && level.m_7702_(anchor) instanceof AnnihilationAltarEntity;
    }
}
