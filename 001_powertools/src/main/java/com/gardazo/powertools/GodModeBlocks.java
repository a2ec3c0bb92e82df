/*
 * Declares the mod's deferred registries for the altar block, its block entity type and a
 * collision entity type, all under the novoldpowertools namespace. The public RegistryObject
 * fields are only handles. They resolve once register has attached the three registries to the
 * event bus and registration has run, so calling get() on them earlier fails.
 */
package com.gardazo.powertools;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Block, block entity and entity type registries for GodMode blocks. */
public final class GodModeBlocks {
    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.Keys.BLOCKS, "novoldpowertools");

    /** Unbreakable, non-occluding altar controller block. */
    public static final RegistryObject<AnnihilationAltarControllerBlock> ANTIMATTER_ANNIHILATION_ALTAR =
            BLOCKS.register("antimatter_annihilation_altar", () -> new AnnihilationAltarControllerBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50721_).m_60913_(-1.0F, 3_600_000F)
                            .m_60955_().m_222994_()
                            .m_278166_(PushReaction.BLOCK)
                            .m_60953_(AnnihilationAltarBlock::light)));

    private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.f_256922_, "novoldpowertools");
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.ENTITY_TYPES, "novoldpowertools");

    /**
     * The supplier reads the altar block through its RegistryObject, so it relies on blocks being
     * registered before block entity types. The null argument is the data-fixer type.
     */
    public static final RegistryObject<BlockEntityType<AnnihilationAltarEntity>>
            ALTAR_ENTITY = ENTITIES.register("antimatter_annihilation_altar",
                    () -> new BlockEntityType<>(AnnihilationAltarEntity::new,
                            Set.of(ANTIMATTER_ANNIHILATION_ALTAR.get()), null));

    /**
     * The final argument builds the id string novoldpowertools:altar_collision from the same
     * namespace and path that this entry is registered under.
     */
    public static final RegistryObject<EntityType<AltarCollisionEntity>> ALTAR_COLLISION =
            ENTITY_TYPES.register("altar_collision", () -> EntityType.Builder
                    .<AltarCollisionEntity>m_20704_(AltarCollisionEntity::new, MobCategory.MISC)
                    .m_20699_(.5f, .5f).m_20702_(16).m_20717_(Integer.MAX_VALUE)
                    .m_20716_().m_20698_()
                    .m_20712_(ResourceLocation.fromNamespaceAndPath("novoldpowertools",
                            "altar_collision").toString()));

    private GodModeBlocks() {
    }

    /**
     * Must be called with the mod event bus so the deferred entries get created; each call here
     * attaches one deferred register to that bus.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
        ENTITIES.register(eventBus);
        ENTITY_TYPES.register(eventBus);
    }
}
