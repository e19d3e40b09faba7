package io.github.garnonor.oreganics.v1_21_4.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Soils a flask accepts, read from oreganics:soils/&lt;id&gt; item tags.
 *
 * NONE is the absence of a soil and owns no tag, so it never matches an item.
 */
public enum FlaskSoil implements StringRepresentable {
    NONE     ("none"),
    DIRT     ("dirt"),
    SAND     ("sand"),
    RED_SAND ("red_sand"),
    GRAVEL   ("gravel"),
    CLAY     ("clay"),
    MUD      ("mud"),
    MOSS     ("moss"),
    SOUL     ("soul"),
    NETHER   ("nether"),
    END      ("end");

    private final String id;
    private final TagKey<Item> tag;

    FlaskSoil(String id) {
        this.id = id;
        // NONE gets a null tag, so callers of tag() must expect null. DIRT reads the item tag
        // oreganics:soils/dirt.
        this.tag = id.equals("none") ? null : TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("oreganics", "soils/" + id));
    }

    public String id() {
        return id;
    }

    public TagKey<Item> tag() {
        return tag;
    }

    public Component displayName() {
        return Component.translatable("soil.oreganics." + id);
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    /** The soil an item belongs to, NONE when it is not a soil at all. */
    public static FlaskSoil of(ItemStack stack) {
        // An empty stack is NONE without checking any tag.
        if (stack.isEmpty()) {
            return NONE;
        }
        // When an item sits in several soil tags, the first soil in declaration order wins. For
        // example, an item in both sand and red_sand counts as SAND.
        for (FlaskSoil soil : values()) {
            if (soil.tag != null && stack.is(soil.tag)) {
                return soil;
            }
        }
        return NONE;
    }
}
