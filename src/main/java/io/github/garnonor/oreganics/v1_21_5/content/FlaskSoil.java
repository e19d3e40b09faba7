package io.github.garnonor.oreganics.v1_21_5.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The "soil lining" a flask is filled with. Each soil is an item tag
 * ({@code #oreganics:soils/<id>}) so data packs can add items to it;
 * {@code NONE} is the only soil not backed by a tag.
 * <p/>
 * The soil decides where a culture has +25% growth speed (a culture's
 * {@link Culture#preferredSoil()}).
 */
public enum FlaskSoil implements StringRepresentable {
    /**
     * NONE is what of() returns for an empty stack or a stack in no soil tag.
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
    private final TagKey<Item> tag;

    FlaskSoil(String id) {
        this.id = id;
        // The tag path is derived from the id, e.g. DIRT becomes #oreganics:soils/dirt. Renaming
        // an id moves its tag.
        this.tag = id.equals("none") ? null
                : TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("oreganics", "soils/" + id));
    }

    public String id() {
        return id;
    }

    /** The item tag, or {@code null} for {@link #NONE}. */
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

    /** The soil a stack belongs to (first matching tag), or {@link #NONE}. */
    public static FlaskSoil of(ItemStack stack) {
        if (stack.isEmpty()) return NONE;
        // Declaration order settles ties: a stack tagged both dirt and sand resolves to DIRT.
        for (FlaskSoil soil : values()) {
            if (soil.tag != null && stack.is(soil.tag)) return soil;
        }
        return NONE;
    }
}
