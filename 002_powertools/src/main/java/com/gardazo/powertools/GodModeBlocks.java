/*
 * Declares the altar block, its block entity type and its collision entity type on three deferred
 * registers under the novoldpowertools namespace. register(bus) attaches all three registers to
 * the given event bus, and the holders resolve only after registration has run. The block entity
 * supplier calls ANTIMATTER_ANNIHILATION_ALTAR.get() lazily, so the block must already be
 * registered by the time that supplier runs.
 */
package com.gardazo.powertools;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GodModeBlocks {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("novoldpowertools");

    /**
     * A hardness of -1 makes the block unbreakable. It drops nothing, pistons cannot move it, and
     * its light level comes from AnnihilationAltarBlock::light.
     */
    public static final DeferredBlock<AnnihilationAltarControllerBlock> ANTIMATTER_ANNIHILATION_ALTAR = BLOCKS.registerBlock("antimatter_annihilation_altar",
        AnnihilationAltarControllerBlock::new,
        BlockBehaviour.Properties.ofFullCopy(Blocks.NETHERITE_BLOCK)
            .strength(-1.0F, 3_600_000.0F)
            .noOcclusion()
            .noLootTable()
            .pushReaction(PushReaction.BLOCK)
            .lightLevel(AnnihilationAltarBlock::light));

    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "novoldpowertools");
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "novoldpowertools");

    /**
     * The block lookup runs inside the supplier, not during class initialisation, and the block
     * entity type accepts only the altar block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AnnihilationAltarEntity>> ALTAR_ENTITY = ENTITIES.register("antimatter_annihilation_altar",
        () -> new BlockEntityType<>(AnnihilationAltarEntity::new, Set.<Block>of(ANTIMATTER_ANNIHILATION_ALTAR.get()), null));

    /**
     * 祭坛的碰撞实体：0.5×0.5 大小，不存档，也不能用命令召唤。
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AltarCollisionEntity>> ALTAR_COLLISION = ENTITY_TYPES.register(
        "altar_collision",
        () -> EntityType.Builder.of(AltarCollisionEntity::new, MobCategory.MISC)
            .sized(.5f, .5f)
            // 更新间隔设为最大值，客户端几乎收不到它的位置同步
            .clientTrackingRange(16).updateInterval(Integer.MAX_VALUE).noSave().noSummon()
            .build(ResourceLocation.fromNamespaceAndPath("novoldpowertools", "altar_collision").toString()));

    private GodModeBlocks() {}

    /**
     * Must be called with the mod event bus before registration events fire, or every holder above
     * stays unresolved.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ENTITIES.register(bus);
        ENTITY_TYPES.register(bus);
    }
}
