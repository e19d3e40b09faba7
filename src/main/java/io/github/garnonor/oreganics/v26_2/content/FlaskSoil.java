package io.github.garnonor.oreganics.v26_2.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Substrate in the flask. Each culture prefers one soil, which speeds up its growth.
 * <p>
 * Soils are items, and the mapping of item to kind is a tag
 * ({@code oreganics:soils/<id>}). So a new soil is just another item in the tag,
 * in a datapack: no code knows about a particular one.
 */
public enum FlaskSoil implements StringRepresentable
{
    /**
     * NONE gets no tag, so of() can only return it as a fallback.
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

    /** null for {@link #NONE}: there's no item tag for a lack of soil. */
    private final TagKey<Item> tag;

    FlaskSoil(final String id)
    {
        this.id = id;
        // For example, SAND gets the tag oreganics:soils/sand.
        this.tag = id.equals("none") ? null
            : TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("oreganics", "soils/" + id));
    }

    public String id()
    {
        return this.id;
    }

    /** null when there's no soil. */
    public TagKey<Item> tag()
    {
        return this.tag;
    }

    public Component displayName()
    {
        return Component.translatable("soil.oreganics." + this.id);
    }

    @Override
    public String getSerializedName()
    {
        return this.id;
    }

    /**
     * Soil kind of the given stack, or {@link #NONE} if it is empty or in no soil tag.
     */
    public static FlaskSoil of(final ItemStack stack)
    {
        if (stack.isEmpty())
        {
            return NONE;
        }
        // Soils are checked in declaration order, so an item in several soil tags counts as the
        // first listed. An item in both the sand and red_sand tags reads as SAND.
        for (final var soil : values())
        {
            if (soil.tag != null && stack.is(soil.tag))
            {
                return soil;
            }
        }
        return NONE;
    }
}
