package io.github.garnonor.oreganics.v26_1.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The mod's own tags, filled by data packs. */
public final class ModTags {

    /**
     * Every item that goes into a flask's soil slot: the union of the oreganics:soils/&lt;id&gt;
     * tags, which tell the soils apart.
     */
    public static final TagKey<Item> SOILS =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("oreganics", "soils"));

    /** Blocks under a Thermal Flask that keep it warm; one with a LIT property counts only while lit. */
    public static final TagKey<Block> HEAT_SOURCES =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("oreganics", "heat_sources"));

    /** Blocks under a Crystal Flask that let it resonate. */
    public static final TagKey<Block> RESONANCE_SOURCES =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("oreganics", "resonance_sources"));

    private ModTags() {
    }
}
