// Stand-in for net.minecraft.world.WorldlyContainer: a container that hoppers reach face by face.
package net.minecraft.world;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/** A container whose slots hoppers and pipes reach per face of its block. */
public interface WorldlyContainer extends Container {

    /** The slots reachable through {@code side}. */
    int[] getSlotsForFace(Direction side);

    /** Whether automation may put {@code stack} into {@code slot} through {@code side}. */
    boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side);

    /** Whether automation may take {@code stack} out of {@code slot} through {@code side}. */
    boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side);
}
