// Stand-in for net.minecraft.world.ItemInteractionResult: the 1.21.1 outcome of using an item on a block.
package net.minecraft.world;

/** The 1.21.1 outcome of {@code useItemOn}. */
public enum ItemInteractionResult implements InteractionResult {
    SUCCESS,
    CONSUME,
    FAIL,
    /** Use the block as with an empty hand. */
    PASS_TO_DEFAULT_BLOCK_INTERACTION,
    /** Skip the block; the held item acts on its own. */
    SKIP_DEFAULT_BLOCK_INTERACTION;

    @Override
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
