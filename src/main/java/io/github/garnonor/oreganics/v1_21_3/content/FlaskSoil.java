package io.github.garnonor.oreganics.v1_21_3.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The soil under a flask, identified by an item tag. {@link #NONE} means there is no soil.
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
        // NONE has no tag; the others map to oreganics:soils/<id>, e.g. oreganics:soils/red_sand.
        this.tag = id.equals("none") ? null : TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("oreganics", "soils/" + id));
    }

    public String id() {
        return id;
    }

    /**
     * Null for NONE.
     */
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

    /** Identifies the soil of an item, or {@link #NONE} for anything that is not soil. */
    public static FlaskSoil of(ItemStack stack) {
        if (stack.isEmpty()) {
            return NONE;
        }
        // Checks soils in declaration order and returns the first tag match, so an item in both
        // the sand and red_sand tags counts as sand.
        for (FlaskSoil soil : values()) {
            // The null check skips NONE, which has no tag.
            if (soil.tag != null && stack.is(soil.tag)) {
                return soil;
            }
        }
        return NONE;
    }
}
