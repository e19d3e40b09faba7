/*
 * Registers the three flask blocks under the oreganics namespace. Each is built with its FlaskTier
 * and with properties from the shared flask helper, which vary only by map colour and hardness.
 * The crystal flask uses TallFlaskBlock and forces its state to count as solid. The blocks are
 * created only when the deferred register fires, so the DeferredBlock fields resolve only after
 * registration.
 */
package io.github.garnonor.oreganics.v1_21_8.registry;

import io.github.garnonor.oreganics.v1_21_8.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_8.block.TallFlaskBlock;
import io.github.garnonor.oreganics.v1_21_8.content.FlaskTier;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All flask variants, one block per tier, registered through a deferred register.
 */
public final class ModBlocks {

	public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("oreganics");

	public static final DeferredBlock<FlaskBlock> BASIC_FLASK = BLOCKS.registerBlock(
			"basic_flask",
			props -> new FlaskBlock(FlaskTier.BASIC, props),
			flask(MapColor.WOOD, 0.6f)
	);

	public static final DeferredBlock<FlaskBlock> THERMAL_FLASK = BLOCKS.registerBlock(
			"thermal_flask",
			props -> new FlaskBlock(FlaskTier.THERMAL, props),
			flask(MapColor.METAL, 1.0f)
	);

	/** The crystal flask uses the tall flask shape. */
	public static final DeferredBlock<TallFlaskBlock> CRYSTAL_FLASK = BLOCKS.registerBlock(
			"crystal_flask",
			props -> new TallFlaskBlock(FlaskTier.CRYSTAL, props),
			flask(MapColor.COLOR_PURPLE, 1.5f).forceSolidOn()
	);

	private ModBlocks() {
	}

	/** Shared flask properties; an active flask gives off a faint light. */
	private static BlockBehaviour.Properties flask(MapColor mapColor, float hardness) {
		// strength sets hardness and blast resistance to the same value, for example 1.5 for
		// crystal. The light lambda reads FlaskBlock.ACTIVE, so every block given these properties
		// must declare that property, or getValue throws.
		return BlockBehaviour.Properties.of()
				.mapColor(mapColor)
				.strength(hardness)
				.sound(SoundType.GLASS)
				.noOcclusion()
				.lightLevel(state -> state.getValue(FlaskBlock.ACTIVE) ? 3 : 0)
				.pushReaction(PushReaction.BLOCK)
				.isValidSpawn((state, blockGetter, pos, entityType) -> Blocks.never(state, blockGetter, pos, entityType))
				.isRedstoneConductor((state, blockGetter, pos) -> false)
				.isSuffocating((state, blockGetter, pos) -> false)
				.isViewBlocking((state, blockGetter, pos) -> false);
	}
}
