package io.github.garnonor.oreganics.v26_3.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The substrate the flask grows in. Soils are item tags, so a modpack can add
 * its own block to a tag and it becomes soil. The preferred soil of a culture
 * gets a growth bonus.
 */
public enum FlaskSoil implements StringRepresentable {
    NONE("none"),
    DIRT("dirt"),
    SAND("sand"),
    RED_SAND("red_sand"),
    GRAVEL("gravel"),
    CLAY("clay"),
    MUD("mud"),
    MOSS("moss"),
    SOUL("soul"),
    NETHER("nether"),
    END("end");

    private final String id;
    private final TagKey<Item> tag;

    FlaskSoil(String id) {
        this.id = id;
        // Only NONE gets a null tag, so callers of tag() must handle null. Every other soil maps
        // to the item tag "oreganics:soils/<id>".
        this.tag = id.equals("none") ? null : TagKey.create(
                Registries.ITEM, Identifier.fromNamespaceAndPath("oreganics", "soils/" + id));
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

    /** What kind of soil {@code stack} is, or {@link #NONE} for anything else. */
    public static FlaskSoil of(ItemStack stack) {
        // An empty stack is never soil, even if tags would match air.
        if (stack.isEmpty()) {
            return NONE;
        }
        // Soils are checked in declaration order and the first matching tag wins. An item in both
        // the dirt and moss tags counts as DIRT.
        for (FlaskSoil soil : values()) {
            if (soil.tag != null && stack.is(soil.tag)) {
                return soil;
            }
        }
        return NONE;
    }
}
