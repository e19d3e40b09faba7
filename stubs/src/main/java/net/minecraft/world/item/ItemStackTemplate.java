// Stand-in for net.minecraft.world.item.ItemStackTemplate: an item and a count from which stacks are made (26.x recipe results).
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A recipe result: {@code count} of {@code item}; {@link #create()} makes a fresh stack of it. */
public record ItemStackTemplate(Item item, int count) {

    /**
     * {@code {"id": "ns:item", "count": n}}; {@code count} may be left out (1). Unknown items, air and
     * counts below 1 are refused.
     */
    public static final Codec<ItemStackTemplate> CODEC = new Codec<>() {
        @Override
        public ItemStackTemplate decode(JsonElement json) {
            var object = ItemStackCodecs.object(json);
            Item item = ItemStackCodecs.itemById(ItemStackCodecs.string(object.get("id"), "id"));
            return new ItemStackTemplate(item, ItemStackCodecs.count(object));
        }

        @Override
        public JsonElement encode(ItemStackTemplate template) {
            return ItemStackCodecs.stackJson(template.item, template.count);
        }
    };

    /** The item id, then the count as a var-int. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStackTemplate decode(RegistryFriendlyByteBuf buf) {
            Item item = ItemStackCodecs.itemById(buf.readUtf());
            return new ItemStackTemplate(item, buf.readVarInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStackTemplate template) {
            buf.writeUtf(ItemStackCodecs.idOf(template.item));
            buf.writeVarInt(template.count);
        }
    };

    /** A new stack of {@code count} of {@code item}. */
    public ItemStack create() {
        return new ItemStack(item, count);
    }
}
