/*
 * Defines a flask block whose state carries culture, stage, soil and an active flag, while a
 * FlaskBlockEntity holds the contents and growth logic. Every lookup of that entity goes through
 * corePos and isCore. In this class each position is its own core, but routing all lookups this
 * way makes them resolve to one entity if the mapping differs. Right-clicks choose in turn between
 * vanilla bone meal, harvesting, hand insertion, a status message and the menu. Ticking runs only
 * on the server core, comparators read the entity, and client particles read only the block state.
 */
package io.github.garnonor.oreganics.v26_3.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v26_3.content.Culture;
import io.github.garnonor.oreganics.v26_3.content.FlaskSoil;
import io.github.garnonor.oreganics.v26_3.content.FlaskTier;
import io.github.garnonor.oreganics.v26_3.content.Growth;
import io.github.garnonor.oreganics.v26_3.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealSource;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A grow flask holding a {@link Culture} at growth stage 0..5 on a {@link FlaskSoil}. Shape,
 * bone meal response and particles depend on its {@link FlaskTier}; {@link FlaskBlockEntity}
 * holds the culture.
 */
public class FlaskBlock extends BaseEntityBlock implements BonemealableBlock {
    /**
     * CULTURE, STAGE and SOIL live in the block state so that models, particles and showsMature
     * can read a flask's contents without its block entity. STAGE spans 0..5 and is compared with
     * Growth.MATURE_STAGE.
     */
    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 5);
    public static final EnumProperty<FlaskSoil> SOIL = EnumProperty.create("soil", FlaskSoil.class);
    /** Shows bubble particles while the culture is not yet mature. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /** Tier, then properties: the order of the FlaskBlock(FlaskTier, Properties) constructor. */
    public static final MapCodec<FlaskBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            FlaskTier.CODEC.fieldOf("tier").forGetter(FlaskBlock::tier),
            propertiesCodec()
    ).apply(instance, FlaskBlock::new));

    /**
     * The tier picks the shape, the particle placement and bone meal eligibility. CODEC also
     * serializes it, so every flask block must be built with its tier.
     */
    private final FlaskTier tier;

    public FlaskBlock(FlaskTier tier, BlockBehaviour.Properties properties) {
        super(properties);
        this.tier = tier;
        // By this point the superclass constructor has already run createBlockStateDefinition, so
        // all four properties exist for defaultFlaskState.
        registerDefaultState(defaultFlaskState());
    }

    /** Empty flask: no culture, stage 0, no soil, inactive. */
    protected BlockState defaultFlaskState() {
        // Setting all four values pins the default to an empty flask, instead of whatever values
        // any() returns.
        return stateDefinition.any()
                .setValue(CULTURE, Culture.NONE)
                .setValue(STAGE, 0)
                .setValue(SOIL, FlaskSoil.NONE)
                .setValue(ACTIVE, false);
    }

    @Override
    protected MapCodec<? extends FlaskBlock> codec() {
        return CODEC;
    }

    public FlaskTier tier() {
        return tier;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CULTURE, STAGE, SOIL, ACTIVE);
    }

    /**
     * Where the block entity lives for a state at {@code pos}; here, the block itself.
     */
    public BlockPos corePos(BlockState state, BlockPos pos) {
        return pos;
    }

    /** Whether this part of the block carries the block entity. */
    public boolean isCore(BlockState state) {
        return true;
    }

    /** The menu of the core's block entity, whichever part was clicked. */
    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Yields null, meaning no menu, when the core position holds no MenuProvider.
        return level.getBlockEntity(corePos(state, pos)) instanceof MenuProvider provider ? provider : null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Non-core parts expose the core's capability, so cached lookups at this position must refresh.
        if (!isCore(state) && !oldState.is(this)) {
            level.invalidateCapabilities(pos);
        }
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        return false;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The second argument is true for non-core parts, letting FlaskShapes return a different
        // shape for them.
        return FlaskShapes.of(tier, !isCore(state));
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only core states get a block entity, which keeps one inventory per flask.
        return isCore(state) ? new FlaskBlockEntity(pos, state) : null;
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client or on non-core parts, so growth advances only on the
        // server core, and clients see it through synced state.
        return level.isClientSide() || !isCore(state)
                ? null
                : createTickerHelper(type, ModBlockEntities.FLASK.get(), FlaskBlockEntity::serverTick);
    }

    /** The block entity of the flask {@code state} belongs to, wherever in the block this state is. */
    @Nullable
    protected FlaskBlockEntity flask(Level level, BlockState state, BlockPos pos) {
        return level.getBlockEntity(corePos(state, pos)) instanceof FlaskBlockEntity flask ? flask : null;
    }

    /** Whether the core holds a culture at its final stage; knowable from any part of the flask. */
    public boolean showsMature(Level level, BlockState state, BlockPos pos) {
        // This reads block states rather than the entity, because it is called on the client from
        // useItemOn, where the state is known.
        BlockState core = level.getBlockState(corePos(state, pos));
        // The instanceof check stops getValue from being called on some other block that happens
        // to stand at the core position.
        return core.getBlock() instanceof FlaskBlock
                && core.getValue(CULTURE) != Culture.NONE
                && core.getValue(STAGE) == Growth.MATURE_STAGE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // This is computed once because both the client and the server branches need it.
        boolean input = FlaskBlockEntity.isFlaskInput(stack);
        // PASS skips this block's handling, so the bone meal item's own use runs and calls
        // isValidBonemealTarget and performBonemeal. If bone meal is not a valid target, it falls
        // through and may be inserted as an input.
        if (stack.is(Items.BONE_MEAL) && isValidBonemealTarget(level, pos, state, BonemealSource.INTERACTION)) {
            return InteractionResult.PASS; // defer to the bonemeal behavior
        }

        // On the client this only predicts the outcome. TRY_WITH_EMPTY_HAND hands the click on to
        // useWithoutItem, which always returns SUCCESS on the client.
        if (level.isClientSide()) {
            // Interactable from any part of the block, by input it would accept or by mature material.
            return input || showsMature(level, state, pos)
                    ? InteractionResult.SUCCESS
                    : InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Harvest comes before insertion, so a flask with a harvest is emptied whatever the player
        // holds.
        if (flask.hasHarvest()) {
            flask.harvest(player);
            return InteractionResult.SUCCESS;
        }
        // A held item the flask would not accept is handed on to useWithoutItem, where it opens
        // the menu or shows the status message.
        if (!input) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        flask.insertByHand(player, stack);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.PASS;
        }
        // The order is harvest first, then the status overlay while secondary use is active
        // (sneaking), and otherwise the menu.
        if (flask.hasHarvest()) {
            flask.harvest(player);
        } else if (player.isSecondaryUseActive()) {
            player.sendOverlayMessage(flask.statusMessage());
        } else {
            player.openMenu(flask);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Only the core drops the flask item, so a flask made of several parts drops a single
        // item.
        return isCore(state) ? List.of(new ItemStack(this)) : List.of();
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state, BonemealSource source) {
        // Both FlaskBlock.useItemOn and the vanilla bone meal path consult this check.
        return isCore(state) && FlaskBlockEntity.takesBoneMeal(tier, state);
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state,
                                     BonemealSource source) {
        // Every application counts, and applyBoneMeal decides how much it does.
        return true;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state,
                                BonemealSource source) {
        FlaskBlockEntity entity = flask(level, state, pos);
        if (entity != null) {
            entity.applyBoneMeal();
        }
    }

    /** Passes neighbor changes on to the block entity, server side only. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // On the client the lookup is skipped, so the block entity only reacts to neighbours on
        // the server.
        FlaskBlockEntity entity = level.isClientSide() ? null : flask(level, state, pos);
        if (entity != null) {
            entity.neighborChanged();
        }
    }

    /** Updates neighbours like a vanilla container does after removal. */
    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // This call notifies neighbours such as comparators that the container is gone, as a
        // vanilla container does.
        Containers.updateNeighboursAfterDestroy(state, level, pos);
        if (!isCore(state)) {
            level.invalidateCapabilities(pos); // non-core parts exposed the core's capability here
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        FlaskBlockEntity entity = flask(level, state, pos);
        // The comparator signal is 0 when no flask entity is found.
        return entity == null ? 0 : entity.comparatorSignal();
    }

    /** Bubbles while active, happy-villager particles at maturity. */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Empty flasks and non-core parts spawn no particles, so each flask animates once.
        if (!isCore(state) || state.getValue(CULTURE) == Culture.NONE) return;
        // For example, pos (10, 64, -3) gives cx 10.5, cy 64.0 and cz -2.5. For a non-crystal
        // tier, mature particles then appear at x 10.25..10.75 and y 65.05..65.25.
        double cx = pos.getX() + 0.5;
        double cy = pos.getY();
        double cz = pos.getZ() + 0.5;
        if (state.getValue(STAGE) == Growth.MATURE_STAGE) {
            // A mature flask spawns a particle on roughly one in three animate ticks. A growing
            // flask spawns bubbles on one in four, and only while ACTIVE is set.
            if (random.nextInt(3) == 0) {
                // At the top of the model this tier renders.
                double lip = tier == FlaskTier.CRYSTAL ? 1.9 : 1.05;
                level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                        cx + (random.nextDouble() - 0.5) * 0.5,
                        cy + lip + random.nextDouble() * 0.2,
                        cz + (random.nextDouble() - 0.5) * 0.5,
                        0.0, 0.02, 0.0);
            }
        } else if (state.getValue(ACTIVE) && random.nextInt(4) == 0) {
            // Inside the render model.
            double spread = tier == FlaskTier.CRYSTAL ? 0.6 : 0.45;
            // A spread of 0.6 places crystal bubbles within ±0.3 of the centre. A depth of 0.7
            // places them between 0.3 and 1.0 above the base.
            double depth = tier == FlaskTier.CRYSTAL ? 0.7 : 0.35;
            level.addParticle(ParticleTypes.BUBBLE_POP,
                    cx + (random.nextDouble() - 0.5) * spread,
                    cy + 0.3 + random.nextDouble() * depth,
                    cz + (random.nextDouble() - 0.5) * spread,
                    0.0, 0.01, 0.0);
        }
    }
}
