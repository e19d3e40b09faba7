// Stand-in for net.minecraft.world.level.block.state.BlockState: one combination of a block's property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A block with one value for each of its properties. Each state exists once, so states compare by
 * identity; {@link #setValue} returns the canonical state. The host calls a block's hooks through its
 * states.
 */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /** Host: built by the block's {@link StateDefinition}. */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        StateDefinition<Block, BlockState> definition = block.getStateDefinition();
        int index = definition.indexOf(property);
        if (index < 0 || !property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        List<Object> key = new ArrayList<>(values.values());
        key.set(index, value);
        return definition.lookup(key);
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    /** The values, ordered by property name. */
    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return TagLoader.contains(tag, block);
    }

    public SoundType getSoundType() {
        return ((BlockBehaviour) block).soundType();
    }

    public int getLightEmission() {
        return ((BlockBehaviour) block).lightEmission(this);
    }

    /** Whether placing a block here may replace this state, as with air. */
    public boolean canBeReplaced() {
        return ((BlockBehaviour) block).replaceable();
    }

    public boolean isAir() {
        // In this stub a state counts as air when its block is replaceable and makes no block
        // entity. The game gives air its own block setting, so there a replaceable block such as
        // water is not air.
        return ((BlockBehaviour) block).replaceable() && !(block instanceof EntityBlock);
    }

    /** Host: whether the block makes a block entity. */
    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    // The host's entries into the block's hooks.

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        block.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        block.onRemove(this, level, pos, newState, movedByPiston);
    }

    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
        block.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }

    /** A neighbour at {@code fromPos} changed: the 1.21.1 form, which reaches every version. */
    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos fromPos, boolean movedByPiston) {
        block.neighborChanged(this, level, pos, neighborBlock, fromPos, movedByPiston);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return block.getShape(this, level, pos, CollisionContext.empty());
    }

    public boolean propagatesSkylightDown(BlockGetter level, BlockPos pos) {
        return block.propagatesSkylightDown(this, level, pos);
    }

    public List<ItemStack> getDrops(LootParams.Builder params) {
        return block.getDrops(this, params);
    }

    public boolean hasAnalogOutputSignal() {
        return block.hasAnalogOutputSignal(this);
    }

    /** A comparator's reading, facing {@code direction}: the 1.21.10+ form, which reaches every version. */
    public int getAnalogOutputSignal(Level level, BlockPos pos, Direction direction) {
        return block.getAnalogOutputSignal(this, level, pos, direction);
    }

    public MenuProvider getMenuProvider(Level level, BlockPos pos) {
        return block.getMenuProvider(this, level, pos);
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
