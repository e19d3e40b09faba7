// Stand-in for net.minecraft.world.level.Level: a world of block states and block entities that ticks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import org.jetbrains.annotations.Nullable;

/**
 * Block states and block entities by position, redstone power that a run sets by hand, dropped items,
 * and the sounds and particles played, kept in lists. A client view shares the same blocks.
 */
public class Level implements LevelReader, BlockAndTintGetter {
    /** The lowest and the highest height that holds blocks, as in the overworld. */
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;
    private final Map<BlockPos, BlockState> states;
    private final Map<BlockPos, BlockEntity> blockEntities;
    private final Map<BlockPos, Integer> power;
    private final boolean clientSide;
    private final RandomSource random;
    /** Host: items lying in the world. */
    public final List<ItemEntity> items;
    /** Host: the sounds played, in order. */
    public final List<SoundEvent> sounds;
    /** Host: the particles shown, in order. */
    public final List<ParticleOptions> particles;

    protected Level(long seed) {
        this(new HashMap<>(), new LinkedHashMap<>(), new HashMap<>(), false, RandomSource.create(seed),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    private Level(Map<BlockPos, BlockState> states, Map<BlockPos, BlockEntity> blockEntities, Map<BlockPos, Integer> power,
            boolean clientSide, RandomSource random, List<ItemEntity> items, List<SoundEvent> sounds,
            List<ParticleOptions> particles) {
        this.states = states;
        this.blockEntities = blockEntities;
        this.power = power;
        this.clientSide = clientSide;
        this.random = random;
        this.items = items;
        this.sounds = sounds;
        this.particles = particles;
    }

    /** Host: the client's view of the same blocks. */
    public Level clientView() {
        return new Level(states, blockEntities, power, true, RandomSource.create(random.nextLong()), items, sounds,
                particles);
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** The highest height that holds blocks. */
    public int getMaxY() {
        return MAX_Y;
    }

    /** One above the highest height that holds blocks. */
    public int getMaxBuildHeight() {
        return MAX_Y + 1;
    }

    /** Whether {@code pos} lies below or above the heights that hold blocks. */
    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < MIN_Y || pos.getY() > MAX_Y;
    }

    /**
     * Places a state, with the game's callbacks: removal hooks, block entities, placement and neighbours.
     * Outside the build height nothing is placed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state || isOutsideBuildHeight(pos)) {
            return false;
        }
        boolean blockChanged = old.getBlock() != state.getBlock();
        BlockEntity oldEntity = blockEntities.get(pos);
        if (blockChanged && oldEntity != null) {
            oldEntity.preRemoveSideEffects(pos, old);
        }
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        if (blockChanged) {
            old.onRemove(this, pos, state, false);
            if (this instanceof ServerLevel server) {
                old.affectNeighborsAfterRemoval(server, pos, false);
            }
        }
        if (getBlockState(pos) != state) {
            // A removal hook replaced the block already.
            return true;
        }
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null) {
            entity.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(pos, created);
            }
        }
        state.onPlace(this, pos, old, false);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, state.getBlock());
        }
        return true;
    }

    /** Places a state with every update. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Replaces the block with air. */
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Breaks the block, dropping what it drops when {@code drop} is set. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (drop && this instanceof ServerLevel server) {
            for (ItemStack stack : state.getDrops(new LootParams.Builder(server))) {
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
            }
        }
        return removeBlock(pos, false);
    }

    /** Removes the block entity at a position. */
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /** Tells the six neighbours of {@code pos} that it changed. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction side : Direction.values()) {
            BlockPos neighbor = pos.relative(side);
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, block, pos, false);
        }
    }

    /** Tells comparators nearby that the block's reading may have changed; comparators read on demand here. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    /** Drops the capabilities cached for a position; the stand-in caches none. */
    public void invalidateCapabilities(BlockPos pos) {
    }

    /** Whether a neighbour of {@code pos} gives redstone power. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction side : Direction.values()) {
            if (power.getOrDefault(pos.relative(side), 0) > 0) {
                return true;
            }
        }
        return false;
    }

    /** Host: a redstone source of {@code strength} at {@code pos} (0 removes it); neighbours are told. */
    public void setRedstonePower(BlockPos pos, int strength) {
        power.put(pos, strength);
        updateNeighborsAt(pos, getBlockState(pos).getBlock());
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    public void playSound(@Nullable Entity entity, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(particle);
    }

    /** Adds an entity; the stand-in keeps dropped items. */
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ItemEntity item) {
            items.add(item);
        }
        return true;
    }

    /** Host: the client shows a block's ambient effects, as it does for the blocks near the player. */
    public void animateTick(BlockPos pos) {
        BlockState state = getBlockState(pos);
        state.getBlock().animateTick(state, this, pos, random);
    }

    /** Host: one game tick: every block entity's ticker runs. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        for (BlockEntity entity : new ArrayList<>(blockEntities.values())) {
            BlockState state = getBlockState(entity.getBlockPos());
            if (!entity.isRemoved() && state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, entity.getType());
                if (ticker != null) {
                    ticker.tick(this, entity.getBlockPos(), state, entity);
                }
            }
        }
    }
}
