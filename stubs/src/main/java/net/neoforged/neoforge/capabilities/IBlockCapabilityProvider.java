// Stand-in for net.neoforged.neoforge.capabilities.IBlockCapabilityProvider: answers a capability query for a block.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** Answers a capability query for one block in the world. */
@FunctionalInterface
public interface IBlockCapabilityProvider<T, C> {

    /** The capability at {@code pos}, or null when there is none. */
    @Nullable
    T getCapability(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, C context);
}
