/*
 * Appends item tooltip lines for spore items, module items and flask block items, picking one
 * builder by the stack's item type. Each builder reads the item's culture, module type or flask
 * tier, turns it into translated lines, and passes every line through add. add wraps the line with
 * the client font when one is available on the render thread, and applies a colour either way.
 * Spore growth time also reads the configured base seconds and the global speed multiplier.
 */
package io.github.garnonor.oreganics.v1_21_8.client;

import io.github.garnonor.oreganics.v1_21_8.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_8.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_8.content.Culture;
import io.github.garnonor.oreganics.v1_21_8.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_8.content.Growth;
import io.github.garnonor.oreganics.v1_21_8.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_8.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_8.item.SporeItem;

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

// Builds the tooltip lines for spores, modules and flask blocks.
public final class Tooltips {

	/**
	 * Maximum line width handed to the font's line splitter in add.
	 */
	private static final int WRAP_WIDTH = 230;

	private Tooltips() {
	}

	/**
	 * The checks run in order and the first match wins; any other item leaves the tooltip
	 * unchanged.
	 */
	public static void onItemTooltip(ItemTooltipEvent event) {
		ItemStack stack = event.getItemStack();
		List<Component> tooltip = event.getToolTip();
		if (stack.getItem() instanceof SporeItem spore) {
			spore(tooltip, spore.culture());
		} else if (stack.getItem() instanceof ModuleItem module) {
			module(tooltip, module.type());
		} else if (stack.getItem() instanceof BlockItem blockItem && blockItem.getBlock() instanceof FlaskBlock flask) {
			flask(tooltip, flask.tier());
		}
	}

	private static void spore(List<Component> tooltip, Culture c) {
		add(tooltip, Component.translatable("tooltip.oreganics.tier." + c.tier()), tierColor(c.tier()));
		// Shows the configured time divided by only the global multiplier, rounded and held at
		// least 1, with no soil, tier or module bonus applied. For example, 150 seconds at a
		// multiplier of 2 shows 75, and at 400 it rounds to 0 and is raised to 1.
		long seconds = Math.max(1L, Math.round(OreGanicsConfig.seconds(c) / OreGanicsConfig.speedMultiplier()));
		add(tooltip, Component.translatable("tooltip.oreganics.spore.time", Growth.formatSeconds(seconds)),
				ChatFormatting.GRAY);
		add(tooltip, Component.translatable("tooltip.oreganics.spore.soil", c.preferredSoil().displayName()),
				ChatFormatting.DARK_GREEN);
		// The yield line shows the smelt count and the result item's display name, for example 4
		// and Coal.
		add(tooltip, Component.translatable("tooltip.oreganics.spore.yield", c.smeltCount(),
				new ItemStack(c.smeltResult()).getHoverName()), ChatFormatting.GRAY);
	}

	private static void module(List<Component> tooltip, ModuleType type) {
		add(tooltip, Component.translatable("tooltip.oreganics.module." + type.id()), ChatFormatting.GRAY);
		// Only modules that are not exclusive to one tier get the fits-all line.
		if (type.onlyFor() == null) {
			add(tooltip, Component.translatable("tooltip.oreganics.module.fits_all"), ChatFormatting.DARK_AQUA);
		}
	}

	private static void flask(List<Component> tooltip, FlaskTier tier) {
		MutableComponent grows = Component.empty();
		boolean first = true;
		// Joins with commas, in enum order, the names of cultures whose tier equals this flask's
		// level exactly, so a thermal flask lists only tier-2 cultures.
		for (Culture c : Culture.GROWABLE) {
			if (c.tier() == tier.level()) {
				if (!first) {
					grows.append(", ");
				}
				grows.append(c.displayName());
				first = false;
			}
		}
		// Higher tiers also name the flask one level down: a crystal flask (level 3) asks
		// forCultureTier for 2, which returns the thermal flask.
		add(tooltip,
				tier == FlaskTier.BASIC
						? Component.translatable("tooltip.oreganics.flask.grows", grows)
						: Component.translatable("tooltip.oreganics.flask.grows_more", grows,
								FlaskTier.forCultureTier(tier.level() - 1).displayName()),
				tierColor(tier.level()));
		if (tier != FlaskTier.BASIC) {
			// Strips the suffix from the id, so "thermal_flask" gives the keys
			// tooltip.oreganics.flask.thermal.need and tooltip.oreganics.flask.thermal.bonus.
			String key = tier.id().replace("_flask", "");
			add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".need"), ChatFormatting.GOLD);
			add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".bonus"), ChatFormatting.AQUA);
		}
		MutableComponent modules = Component.empty();
		for (int i = 0; i < tier.modules().size(); i++) {
			if (i > 0) {
				modules.append(", ");
			}
			modules.append(tier.modules().get(i).displayName());
		}
		add(tooltip, Component.translatable("tooltip.oreganics.flask.modules", modules), ChatFormatting.GRAY);
	}

	/**
	 * Tier 1 is green, tier 2 is gold, and any other value, including 3 or 0, is light purple.
	 */
	private static ChatFormatting tierColor(int tier) {
		return switch (tier) {
			case 1 -> ChatFormatting.GREEN;
			case 2 -> ChatFormatting.GOLD;
			default -> ChatFormatting.LIGHT_PURPLE;
		};
	}

	private static boolean onRenderThread() {
		return Minecraft.getInstance().isSameThread();
	}

	// Wrap long tooltip lines; splitting by font is only done on the render
	// thread with a font available, otherwise the line is added as is.
	private static void add(List<Component> tooltip, Component line, ChatFormatting color) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.font != null && onRenderThread()) {
			// Splits against an empty base style, so the width is measured from the component's
			// own styling.
			List<FormattedText> parts = mc.font.getSplitter().splitLines(line, WRAP_WIDTH, Style.EMPTY);
			if (parts.size() <= 1) {
				// The copy keeps withStyle from changing the caller's component, and it keeps the
				// translatable line intact when no wrap is needed.
				tooltip.add(line.copy().withStyle(color));
			} else {
				for (FormattedText part : parts) {
					// Wrapped parts are rebuilt as plain literal text, so any styling nested in
					// the original is dropped and only the colour is applied.
					tooltip.add(Component.literal(part.getString()).withStyle(color));
				}
			}
		} else {
			tooltip.add(line.copy().withStyle(color));
		}
	}
}
