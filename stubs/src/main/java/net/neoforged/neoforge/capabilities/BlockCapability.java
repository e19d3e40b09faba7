// Stand-in for net.neoforged.neoforge.capabilities.BlockCapability: a kind of capability that blocks provide.
package net.neoforged.neoforge.capabilities;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** A kind of capability that blocks provide, queried with a context such as the side. */
public final class BlockCapability<T, C> {

    private final String name;
    private final Map<Block, IBlockCapabilityProvider<T, C>> providers = new LinkedHashMap<>();

    BlockCapability(String name) {
        this.name = name;
    }

    void register(Block block, IBlockCapabilityProvider<T, C> provider) {
        providers.put(block, provider);
    }

    /**
     * Host: asks the provider registered for the block at {@code pos}, with the block entity
     * there; null when none is registered or the provider has nothing.
     */
    @Nullable
    public T getCapability(Level level, BlockPos pos, C context) {
        BlockState state = level.getBlockState(pos);
        IBlockCapabilityProvider<T, C> provider = providers.get(state.getBlock());
        return provider == null ? null : provider.getCapability(level, pos, state, level.getBlockEntity(pos), context);
    }

    /** Host: every block capability NeoForge defines. */
    public static List<BlockCapability<?, ?>> all() {
        return List.of(Capabilities.ItemHandler.BLOCK, Capabilities.Item.BLOCK);
    }

    /** Host: the blocks that have a provider for this capability, in registration order. */
    public Set<Block> blocks() {
        return Collections.unmodifiableSet(providers.keySet());
    }

    @Override
    public String toString() {
        return name;
    }
}
