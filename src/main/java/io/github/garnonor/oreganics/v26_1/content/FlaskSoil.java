/*
 * Names the soils a flask can hold and maps item stacks to them through the item tags
 * oreganics:soils/<id>. NONE has no tag: it marks an empty soil slot or an item that is in no soil
 * tag, and it is never chosen by a tag match.
 */
package io.github.garnonor.oreganics.v26_1.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The soil inside a flask. Which items count as which soil is defined by the
 * {@code oreganics:soils/<id>} item tags.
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
        // Only NONE gets a null tag, so tag() returns null for NONE; GRAVEL, for example, gets
        // oreganics:soils/gravel.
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

    /**
     * The soil a stack represents, resolved against the soil tags.
     */
    public static FlaskSoil of(ItemStack stack) {
        if (stack.isEmpty()) return NONE;
        // Checks soils in declaration order and returns the first tag match, so a stack in both
        // the sand and red_sand tags resolves to SAND.
        for (FlaskSoil soil : values()) {
            if (soil.tag != null && stack.is(soil.tag)) return soil;
        }
        return NONE;
    }
}
