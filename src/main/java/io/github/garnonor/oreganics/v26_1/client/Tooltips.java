/*
 * Appends lines to an item's tooltip when the tooltip event fires, choosing by item class. Spore
 * items get the culture tier, scaled growth time, preferred soil and smelting yield. Module items
 * get a description, plus a note when they are not limited to one flask. Flask block items get
 * their growable cultures, tier needs and bonuses, and module slots. Every line passes through
 * add, which colors it and, on the render thread with a font loaded, wraps it at 230 pixels into
 * separate lines.
 */
package io.github.garnonor.oreganics.v26_1.client;

import io.github.garnonor.oreganics.v26_1.OreGanicsConfig;
import io.github.garnonor.oreganics.v26_1.block.FlaskBlock;
import io.github.garnonor.oreganics.v26_1.content.Culture;
import io.github.garnonor.oreganics.v26_1.content.FlaskTier;
import io.github.garnonor.oreganics.v26_1.content.Growth;
import io.github.garnonor.oreganics.v26_1.content.ModuleType;
import io.github.garnonor.oreganics.v26_1.item.ModuleItem;
import io.github.garnonor.oreganics.v26_1.item.SporeItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Tooltips for spore cultures, modules, and flasks, built in code from the
 * culture data and config values.
 */
public final class Tooltips {

	private Tooltips() {}

	/**
	 * Only the first matching branch runs; any other item leaves the tooltip unchanged.
	 */
	public static void onItemTooltip(ItemTooltipEvent event) {
		ItemStack stack = event.getItemStack();
		List<Component> tooltip = event.getToolTip();
		if (stack.getItem() instanceof SporeItem sporeItem) {
			spore(tooltip, sporeItem.culture());
		} else if (stack.getItem() instanceof ModuleItem moduleItem) {
			module(tooltip, moduleItem.type());
		} else if (stack.getItem() instanceof BlockItem blockItem
				&& blockItem.getBlock() instanceof FlaskBlock flaskBlock) {
			flask(tooltip, flaskBlock.tier());
		}
	}

	/** Tier, growth time, preferred soil, and smelting yield of the culture. */
	private static void spore(List<Component> tooltip, Culture culture) {
		add(tooltip, Component.translatable("tooltip.oreganics.tier." + culture.tier()),
				tierColor(culture.tier()));
		// Growth time scaled by the configured speed multiplier, at least one second.
		long seconds = Math.max(1L, Math.round(OreGanicsConfig.seconds(culture) / OreGanicsConfig.speedMultiplier()));
		// For example, 600 configured seconds at multiplier 2.0 shows 300 seconds, while 1 second
		// at 4.0 rounds to 0 and is raised to 1.
		add(tooltip, Component.translatable("tooltip.oreganics.spore.time",
				Growth.formatSeconds(seconds)), ChatFormatting.GRAY);

		add(tooltip, Component.translatable("tooltip.oreganics.spore.soil",
				culture.preferredSoil().displayName()), ChatFormatting.DARK_GREEN);

		// A temporary one-item stack of the smelt result supplies its display name next to the
		// count.
		add(tooltip, Component.translatable("tooltip.oreganics.spore.yield",
				culture.smeltCount(), new ItemStack(culture.smeltResult()).getHoverName()), ChatFormatting.GRAY);
	}

	private static void module(List<Component> tooltip, ModuleType type) {
		add(tooltip, Component.translatable("tooltip.oreganics.module." + type.id()), ChatFormatting.GRAY);
		// A null onlyFor means the module has no single flask tier, so the fits-all line is added.
		if (type.onlyFor() == null) {
			add(tooltip, Component.translatable("tooltip.oreganics.module.fits_all"), ChatFormatting.DARK_AQUA);
		}
	}

	private static void flask(List<Component> tooltip, FlaskTier tier) {
		// Builds a comma-separated list of growable cultures whose tier equals the flask level; it
		// stays empty when none match.
		MutableComponent grows = Component.empty();
		boolean first = true;
		for (Culture culture : Culture.GROWABLE) {
			if (culture.tier() != tier.level()) continue;
			if (!first) grows.append(", ");
			grows.append(culture.displayName());
			first = false;
		}
		// Higher tiers also name the flask that forCultureTier returns for the level below, so a
		// level-2 flask names the level-1 one.
		add(tooltip, tier == FlaskTier.BASIC
				? Component.translatable("tooltip.oreganics.flask.grows", grows)
				: Component.translatable("tooltip.oreganics.flask.grows_more", grows,
				FlaskTier.forCultureTier(tier.level() - 1).displayName()), tierColor(tier.level()));

		if (tier != FlaskTier.BASIC) {
			// Strips "_flask" from the tier id, so an id of x_flask reads keys
			// tooltip.oreganics.flask.x.need and .bonus.
			String key = tier.id().replace("_flask", "");
			add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".need"), ChatFormatting.GOLD);
			add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".bonus"), ChatFormatting.AQUA);
		}

		// Name the module slots this flask has.
		MutableComponent modules = Component.empty();
		// Lists every entry of tier.modules(), not just the first moduleSlots() as the screen
		// does.
		for (int i = 0; i < tier.modules().size(); i++) {
			if (i > 0) modules.append(", ");
			modules.append(tier.modules().get(i).displayName());
		}
		add(tooltip, Component.translatable("tooltip.oreganics.flask.modules", modules), ChatFormatting.GRAY);
	}

	private static ChatFormatting tierColor(int tier) {
		// Tier 1 is green and tier 2 gold; every other value, including 0 and 3 or more, is light
		// purple.
		return switch (tier) {
			case 1 -> ChatFormatting.GREEN;
			case 2 -> ChatFormatting.GOLD;
			default -> ChatFormatting.LIGHT_PURPLE;
		};
	}

	// Font-based line splitting is only done on the render thread.
	private static boolean onRenderThread() {
		return Minecraft.getInstance().isSameThread();
	}

	/** Adds a line in the given color, split into several lines when wider than the wrap width. */
	private static void add(List<Component> tooltip, Component line, ChatFormatting color) {
		// Without a client font or off the render thread, add the line unwrapped.
		Minecraft mc = Minecraft.getInstance();
		if (mc.font == null || !onRenderThread()) {
			// Styles a copy so the caller's component keeps its own style.
			tooltip.add(line.copy().withStyle(color));
			return;
		}
		int wrapWidth = 230;
		// Splits with an empty base style. Wrapped parts are rebuilt as literals from their plain
		// strings, so they lose any inner formatting and take only the given color, while a line
		// that fits keeps its original component.
		List<FormattedText> parts = mc.font.getSplitter().splitLines(line, wrapWidth, Style.EMPTY);
		if (parts.size() <= 1) {
			tooltip.add(line.copy().withStyle(color));
		} else {
			for (FormattedText part : parts) {
				tooltip.add(Component.literal(part.getString()).withStyle(color));
			}
		}
	}
}
