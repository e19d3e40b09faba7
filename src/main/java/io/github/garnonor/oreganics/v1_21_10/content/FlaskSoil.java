package io.github.garnonor.oreganics.v1_21_10.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The soil variants a flask can hold.
 *
 * <p>A soil's identity is an item tag ({@code oreganics:soils/<id>}), so the
 * flask never consults a hardcoded item list. {@link #NONE} is the absence of
 * soil and has no tag.</p>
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
    /** Item tag identifying this soil, or {@code null} for {@link #NONE}. */
    private final TagKey<Item> tag;

    FlaskSoil(String id) {
        this.id = id;
        // NONE is recognised by its id string. Giving it a different id would give it a tag and
        // let items match "no soil".
        this.tag = id.equals("none")
                ? null
                : TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("oreganics", "soils/" + id));
    }

    public String id() { return id; }

    /** The item tag identifying this soil, or {@code null} for {@link #NONE}. */
    public TagKey<Item> tag() { return tag; }

    public Component displayName() { return Component.translatable("soil.oreganics." + id); }

    @Override
    public String getSerializedName() {
        return id;
    }

    /** The soil matching {@code stack}, or {@link #NONE} if it is not a soil (or empty). */
    public static FlaskSoil of(ItemStack stack) {
        // An empty stack is NONE before any tag lookup.
        if (stack.isEmpty()) return NONE;
        // Soils are tried in declaration order, so an item in several soil tags resolves to the
        // first one declared.
        for (FlaskSoil soil : values()) {
            // The null check skips NONE, which has no tag.
            if (soil.tag != null && stack.is(soil.tag)) {
                return soil;
            }
        }
        return NONE;
    }
}
