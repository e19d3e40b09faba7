// Stand-in for net.minecraft.world.level.block.state.properties.BlockStateProperties: the game's shared properties.
package net.minecraft.world.level.block.state.properties;

/** Properties shared by the game's blocks. */
public final class BlockStateProperties {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half", DoubleBlockHalf.class);

    private BlockStateProperties() {}
}
