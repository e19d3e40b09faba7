/*
 * Exposes a flask block entity's three slots to item automation, reading and writing them through
 * the wrapped entity and keeping no state of its own. Insertion reaches only the two input slots
 * and is gated by the entity's placement check and per-slot limits, while extraction comes only
 * from the output slot.
 */
package io.github.garnonor.oreganics.v1_21_4.block;

import io.github.garnonor.oreganics.v1_21_4.content.Growth;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Flask item automation face: slots 0 and 1 only accept input, slot 2 is output-only.
 */
public class FlaskItemHandler implements IItemHandler {

	private final FlaskBlockEntity flask;

	public FlaskItemHandler(FlaskBlockEntity flask) {
		this.flask = flask;
	}

	@Override
	public int getSlots() {
		return 3;
	}

	@Override
	public ItemStack getStackInSlot(int slot) {
		return this.flask.getItem(slot);
	}

	@Override
	public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
		if (stack.isEmpty() || slot == FlaskBlockEntity.SLOT_OUTPUT || slot < 0 || slot >= getSlots() || !this.flask.canPlaceItem(slot, stack)) {
			return stack;
		}
		ItemStack current = this.flask.getItem(slot);
		// Room left under the slot's cap: a soil slot already holding 1 gives 0, so the stack
		// comes back untouched.
		int space = getSlotLimit(slot) - current.getCount();
		if (space <= 0) {
			return stack;
		}
		int moved = Math.min(space, stack.getCount());
		if (!simulate) {
			this.flask.setItem(slot, stack.copyWithCount(current.getCount() + moved));
		}
		// Returns the leftover: inserting 10 where there is room for 6 hands back a copy of 4,
		// while a full fit returns empty.
		return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
	}

	@Override
	public ItemStack extractItem(int slot, int amount, boolean simulate) {
		if (slot != FlaskBlockEntity.SLOT_OUTPUT || amount <= 0) {
			return ItemStack.EMPTY;
		}
		ItemStack current = this.flask.getItem(slot);
		if (current.isEmpty()) {
			return ItemStack.EMPTY;
		}
		int n = Math.min(amount, current.getCount());
		// Simulation only copies the count it would report; real extraction goes through the
		// entity's removeItem.
		return simulate ? current.copyWithCount(n) : this.flask.removeItem(slot, n);
	}

	@Override
	public int getSlotLimit(int slot) {
		return switch (slot) {
			case FlaskBlockEntity.SLOT_SOIL -> 1;
			case FlaskBlockEntity.SLOT_SPORE -> Growth.SPORE_CAPACITY;
			default -> 64;
		};
	}

	@Override
	public boolean isItemValid(int slot, ItemStack stack) {
		return slot != FlaskBlockEntity.SLOT_OUTPUT && this.flask.canPlaceItem(slot, stack);
	}
}
