// Stand-in for net.minecraft.world.InteractionResult: the outcome of using an item or a block.
package net.minecraft.world;

/**
 * The outcome of a use. {@link #TRY_WITH_EMPTY_HAND} asks the game to use the block as with an empty
 * hand; {@link #PASS} lets the held item act on its own.
 */
public interface InteractionResult {
    InteractionResult SUCCESS = new Named("SUCCESS", true);
    InteractionResult CONSUME = new Named("CONSUME", true);
    InteractionResult PASS = new Named("PASS", false);
    InteractionResult FAIL = new Named("FAIL", false);
    InteractionResult TRY_WITH_EMPTY_HAND = new Named("TRY_WITH_EMPTY_HAND", false);

    /** Whether the use was taken, so nothing else acts on it. */
    boolean consumesAction();

    /** One of the plain results above. */
    record Named(String name, boolean consumesAction) implements InteractionResult {
    }
}
