// Stand-in helper behind net.minecraft.world.item.ItemStack's STRICT_CODEC and STREAM_CODEC (no game class of this name): item ids and stacks in JSON and on the wire.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * The JSON and network forms of item stacks, shared by {@code ItemStack}, {@link ItemStackTemplate}
 * and {@code Ingredient}. Items are named by their registry id.
 */
public final class ItemStackCodecs {

    /**
     * A non-empty stack as {@code {"id": "ns:item", "count": n}}; {@code count} may be left out (1).
     * Unknown items, air, and counts outside 1 to the item's max stack size are refused.
     */
    public static final Codec<ItemStack> STRICT_CODEC = new Codec<>() {
        @Override
        public ItemStack decode(JsonElement json) {
            JsonObject object = object(json);
            Item item = itemById(string(object.get("id"), "id"));
            int count = count(object);
            ItemStack stack = new ItemStack(item, count);
            if (count > stack.getMaxStackSize()) {
                throw new IllegalArgumentException("Count " + count + " exceeds the max stack size "
                        + stack.getMaxStackSize() + " of " + idOf(item));
            }
            return stack;
        }

        @Override
        public JsonElement encode(ItemStack stack) {
            if (stack.isEmpty()) {
                throw new IllegalArgumentException("Empty stack");
            }
            return stackJson(stack.getItem(), stack.getCount());
        }
    };

    /** A stack as a var-int count, then (unless the count is 0, the empty stack) the item id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = buf.readVarInt();
            if (count <= 0) {
                return ItemStack.EMPTY;
            }
            return new ItemStack(itemById(buf.readUtf()), count);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) {
                buf.writeVarInt(0);
                return;
            }
            buf.writeVarInt(stack.getCount());
            buf.writeUtf(idOf(stack.getItem()));
        }
    };

    private ItemStackCodecs() {
    }

    /**
     * The registered item of id {@code id} ("ns:path"; no namespace means "minecraft").
     *
     * @throws IllegalArgumentException when no such item is registered, or it is air
     */
    public static Item itemById(String id) {
        Item item;
        try {
            item = BuiltInRegistries.ITEM.getValue(ResourceLocation.parse(id));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Bad item id \"" + id + "\": " + e.getMessage(), e);
        }
        if (item == null) {
            throw new IllegalArgumentException("Unknown item: " + id);
        }
        if (new ItemStack(item).isEmpty()) {
            throw new IllegalArgumentException("Item may not be air: " + id);
        }
        return item;
    }

    /** The registry id of {@code item}, as "ns:path". */
    public static String idOf(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) {
            throw new IllegalArgumentException("Item is not registered: " + item);
        }
        return id.toString();
    }

    /** {@code {"id": "ns:item", "count": n}}. */
    public static JsonObject stackJson(Item item, int count) {
        JsonObject object = new JsonObject();
        object.addProperty("id", idOf(item));
        object.addProperty("count", count);
        return object;
    }

    /** The JSON object {@code json}, or an {@link IllegalArgumentException}. */
    public static JsonObject object(JsonElement json) {
        if (json == null || !json.isJsonObject()) {
            throw new IllegalArgumentException("Not a JSON object: " + json);
        }
        return json.getAsJsonObject();
    }

    /** The JSON string {@code json} (the value of {@code what}), or an {@link IllegalArgumentException}. */
    public static String string(JsonElement json, String what) {
        if (json == null || !json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException("\"" + what + "\" is not a string: " + json);
        }
        return json.getAsString();
    }

    /** The positive whole {@code "count"} of {@code object}, 1 when absent. */
    public static int count(JsonObject object) {
        JsonElement json = object.get("count");
        if (json == null) {
            return 1;
        }
        int count;
        try {
            if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber()) {
                throw new NumberFormatException();
            }
            count = json.getAsBigDecimal().intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new IllegalArgumentException("\"count\" is not a whole number: " + json);
        }
        if (count <= 0) {
            throw new IllegalArgumentException("\"count\" must be positive: " + count);
        }
        return count;
    }
}
