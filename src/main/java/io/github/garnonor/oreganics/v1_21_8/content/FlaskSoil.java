package io.github.garnonor.oreganics.v1_21_8.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// The bed under a flask. Each soil is matched through the item tag oreganics:soils/<id>.
public enum FlaskSoil implements StringRepresentable {
	/**
	 * Growth.speed never grants the soil bonus for NONE, and of() falls back to it.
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
		// NONE has no tag, so tag() returns null for it; of() skips null tags.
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

	// The first soil whose tag contains the stack, NONE for empty or untagged stacks.
	public static FlaskSoil of(ItemStack stack) {
		if (stack.isEmpty()) {
			return NONE;
		}
		// Declaration order decides the match when an item is in more than one soil tag.
		for (FlaskSoil soil : values()) {
			if (soil.tag != null && stack.is(soil.tag)) {
				return soil;
			}
		}
		return NONE;
	}
}
