package io.github.garnonor.oreganics.v1_21_1.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The soil laid in the bottom of a flask. Cultures favour one kind of soil. */
public enum FlaskSoil implements StringRepresentable {
    /**
     * Declaration order matters: of() returns the first tag match, so a stack in both the dirt and
     * sand tags counts as DIRT.
     */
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
    /** Null only for {@link #NONE}: it is a state, not an item. */
    private final TagKey<Item> tag;

    FlaskSoil(String id) {
        this.id = id;
        // The tag is oreganics:soils/<id>, for example oreganics:soils/red_sand. NONE gets no tag,
        // so of() can never match it.
        this.tag = id.equals("none")
                ? null
                : TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("oreganics", "soils/" + id));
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

    /** Which soil the stack is, or {@link #NONE} for empty or not a soil. */
    public static FlaskSoil of(ItemStack stack) {
        if (stack.isEmpty()) return NONE;
        for (FlaskSoil soil : values()) {
            if (soil.tag != null && stack.is(soil.tag)) return soil;
        }
        return NONE;
    }
}
