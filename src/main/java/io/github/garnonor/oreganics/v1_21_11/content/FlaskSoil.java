/*
 * Maps a stack to a soil kind by item tag; Growth.speed compares that soil with a culture's
 * preferred soil, and NONE means an empty stack or no recognised soil.
 */
package io.github.garnonor.oreganics.v1_21_11.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Soil kinds a flask recognises. Each kind except NONE is matched through the
 * item tag oreganics:soils/&lt;id&gt;.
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
        // NONE gets no tag; SAND, for example, builds oreganics:soils/sand.
        this.tag = id.equals("none") ? null : TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("oreganics", "soils/" + id));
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

    public static FlaskSoil of(ItemStack stack) {
        if (stack.isEmpty()) {
            return NONE;
        }
        // Checks in declaration order and returns the first tag match, so an item in both the dirt
        // and mud tags counts as DIRT; NONE is skipped because its tag is null.
        for (FlaskSoil soil : values()) {
            if (soil.tag != null && stack.is(soil.tag)) {
                return soil;
            }
        }
        return NONE;
    }
}
