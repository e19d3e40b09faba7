// Stand-in for net.minecraft.world.item.Item: a kind of item.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

/** A kind of item. Its id comes from the item registry. */
public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The most one stack holds. */
    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    /** The translation key, {@code item.<ns>.<path>}. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }

    /** The item's name, without a stack: its translation key as a component. */
    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    /** The name shown for a stack. */
    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    /** Using the item on a block, after the block let it act. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** An item's settings. */
    public static class Properties {
        int maxStackSize = 64;

        public Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }

        /** The name's colour; the stand-in keeps no colour for names. */
        public Properties rarity(Rarity rarity) {
            return this;
        }

        /** Names the item after the block it places, as every {@link BlockItem} here already is. */
        public Properties useBlockDescriptionPrefix() {
            return this;
        }
    }
}
