// Stand-in for net.minecraft.world.item.crafting.Ingredient: a recipe slot's test, matching listed items and item tags.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackCodecs;
import net.minecraft.world.level.ItemLike;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/** Matches a non-empty stack whose item is one of the listed items or in one of the listed item tags. */
public final class Ingredient implements Predicate<ItemStack> {

    /** The ingredient that matches nothing. */
    public static final Ingredient EMPTY = new Ingredient(List.of());

    /**
     * The 1.21.2+ JSON form: an item id {@code "ns:item"}, a tag {@code "#ns:tag"}, or a non-empty list
     * of those.
     */
    public static final Codec<Ingredient> CODEC = jsonCodec(
            json -> ItemStackCodecs.string(json, "ingredient"),
            entry -> new JsonPrimitive(entry.text()));

    /**
     * The 1.21.1 JSON form: {@code {"item": "ns:item"}}, {@code {"tag": "ns:tag"}}, or a non-empty list
     * of those.
     */
    public static final Codec<Ingredient> CODEC_NONEMPTY = jsonCodec(
            json -> {
                JsonObject object = ItemStackCodecs.object(json);
                if (object.has("item") == object.has("tag")) {
                    throw new IllegalArgumentException("Need exactly one of \"item\" and \"tag\": " + object);
                }
                return object.has("item") ? ItemStackCodecs.string(object.get("item"), "item")
                        : "#" + ItemStackCodecs.string(object.get("tag"), "tag");
            },
            entry -> {
                JsonObject object = new JsonObject();
                if (entry.item != null) {
                    object.addProperty("item", entry.text());
                } else {
                    object.addProperty("tag", entry.tag.toString());
                }
                return object;
            });

    /** A var-int number of entries, then each as a string: an item id, or {@code "#"} and a tag id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Ingredient decode(RegistryFriendlyByteBuf buf) {
            int size = buf.readVarInt();
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                entries.add(Entry.parse(buf.readUtf()));
            }
            return new Ingredient(entries);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, Ingredient ingredient) {
            buf.writeVarInt(ingredient.entries.size());
            for (Entry entry : ingredient.entries) {
                buf.writeUtf(entry.text());
            }
        }
    };

    private final List<Entry> entries;

    private Ingredient(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    /** An ingredient matching any of {@code items}. */
    public static Ingredient of(ItemLike... items) {
        List<Entry> entries = new ArrayList<>();
        for (ItemLike item : items) {
            entries.add(new Entry(item.asItem(), null));
        }
        return new Ingredient(entries);
    }

    /** Whether {@code stack} is non-empty and its item is listed or in a listed tag. */
    @Override
    public boolean test(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        for (Entry entry : entries) {
            if (entry.item != null ? stack.is(entry.item) : stack.is(TagKey.create(Registries.ITEM, entry.tag))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Ingredient ingredient && entries.equals(ingredient.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return "Ingredient" + entries;
    }

    /** A codec of one entry ({@code readEntry} gives its text) or a non-empty list of entries. */
    private static Codec<Ingredient> jsonCodec(Function<JsonElement, String> readEntry,
                                               Function<Entry, JsonElement> writeEntry) {
        return new Codec<>() {
            @Override
            public Ingredient decode(JsonElement json) {
                List<Entry> entries = new ArrayList<>();
                if (json != null && json.isJsonArray()) {
                    for (JsonElement element : json.getAsJsonArray()) {
                        entries.add(Entry.parse(readEntry.apply(element)));
                    }
                } else {
                    entries.add(Entry.parse(readEntry.apply(json)));
                }
                if (entries.isEmpty()) {
                    throw new IllegalArgumentException("Empty ingredient");
                }
                return new Ingredient(entries);
            }

            @Override
            public JsonElement encode(Ingredient ingredient) {
                if (ingredient.entries.isEmpty()) {
                    throw new IllegalArgumentException("Empty ingredient");
                }
                if (ingredient.entries.size() == 1) {
                    return writeEntry.apply(ingredient.entries.get(0));
                }
                JsonArray array = new JsonArray();
                ingredient.entries.forEach(entry -> array.add(writeEntry.apply(entry)));
                return array;
            }
        };
    }

    /** One listed item, or (when {@code item} is null) one item tag. */
    private record Entry(Item item, ResourceLocation tag) {

        /** Reads {@code "ns:item"} (a registered item) or {@code "#ns:tag"}. */
        static Entry parse(String text) {
            if (!text.startsWith("#")) {
                return new Entry(ItemStackCodecs.itemById(text), null);
            }
            try {
                return new Entry(null, ResourceLocation.parse(text.substring(1)));
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("Bad tag id \"" + text + "\": " + e.getMessage(), e);
            }
        }

        /** {@code "ns:item"} or {@code "#ns:tag"}. */
        String text() {
            return item != null ? ItemStackCodecs.idOf(item) : "#" + tag;
        }

        @Override
        public String toString() {
            return item != null ? String.valueOf(BuiltInRegistries.ITEM.getKey(item)) : "#" + tag;
        }
    }
}
