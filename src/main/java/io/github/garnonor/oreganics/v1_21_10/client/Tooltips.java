/*
 * Appends extra tooltip lines on the client to spores, modules and flask block items.
 * onItemTooltip dispatches on the item's class to one composer per kind. Each composer builds
 * translatable components from the item's Culture, ModuleType or FlaskTier and passes each through
 * add. add applies a colour and wraps long lines to 230px when a font is loaded on the render
 * thread. Lines go after whatever the tooltip list already holds.
 */
package io.github.garnonor.oreganics.v1_21_10.client;

import io.github.garnonor.oreganics.v1_21_10.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_10.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_10.content.Culture;
import io.github.garnonor.oreganics.v1_21_10.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_10.content.Growth;
import io.github.garnonor.oreganics.v1_21_10.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_10.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_10.item.SporeItem;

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
 * Tier/parameter tooltip lines on spores, modules and flasks: spore (tier + grow time + preferred
 * soil + smelting yield), module (description + "fits all" where universal), flask (what it grows,
 * its condition and bonus, module slots). Tier colours: 1 → green, 2 → gold, higher → light purple.
 */
public final class Tooltips {

    /**
     * Pixel width handed to the font splitter in add.
     */
    private static final int WRAP_WIDTH = 230;

    /**
     * Private constructor: only the static members are used.
     */
    private Tooltips() {
    }

    /**
     * Checks spore, then module, then a block item whose block is a FlaskBlock; any other item
     * leaves the tooltip untouched.
     */
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        List<Component> tooltip = event.getToolTip();
        if (stack.getItem() instanceof SporeItem spore) {
            spore(tooltip, spore.culture());
        } else if (stack.getItem() instanceof ModuleItem module) {
            module(tooltip, module.type());
        } else if (stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof FlaskBlock flask) {
            flask(tooltip, flask.tier());
        }
    }

    // --- composers ----------------------------------------------------------------------------

    private static void spore(List<Component> tooltip, Culture c) {
        // The key uses the numeric tier, e.g. tier 2 → tooltip.oreganics.tier.2, coloured by
        // tierColor.
        add(tooltip, Component.translatable("tooltip.oreganics.tier." + c.tier()),
                tierColor(c.tier()));
        // Configured grow time scaled by the speed multiplier, at least one second.
        long seconds = Math.max(1L, Math.round(
                OreGanicsConfig.seconds(c) / OreGanicsConfig.speedMultiplier()));
        // Example: a configured 120 s with multiplier 2 shows 60 s; 0.4 s with multiplier 1 rounds
        // to 0 and is raised to 1.
        add(tooltip, Component.translatable("tooltip.oreganics.spore.time",
                Growth.formatSeconds(seconds)), ChatFormatting.GRAY);
        add(tooltip, Component.translatable("tooltip.oreganics.spore.soil",
                c.preferredSoil().displayName()), ChatFormatting.DARK_GREEN);
        // The smelt result is wrapped in a new ItemStack only to obtain its hover name.
        add(tooltip, Component.translatable("tooltip.oreganics.spore.yield",
                c.smeltCount(), new ItemStack(c.smeltResult()).getHoverName()), ChatFormatting.GRAY);
    }

    private static void module(List<Component> tooltip, ModuleType type) {
        add(tooltip, Component.translatable("tooltip.oreganics.module." + type.id()),
                ChatFormatting.GRAY);
        // A null onlyFor marks a module accepted by any flask, and only those get the fits-all
        // line.
        if (type.onlyFor() == null) {
            add(tooltip, Component.translatable("tooltip.oreganics.module.fits_all"),
                    ChatFormatting.DARK_AQUA);
        }
    }

    private static void flask(List<Component> tooltip, FlaskTier tier) {
        MutableComponent grows = Component.empty();
        boolean first = true;
        // Joins every growable culture whose tier equals the flask's level with ", "; first
        // suppresses a leading separator, and with no matches grows stays empty.
        for (Culture c : Culture.GROWABLE) {
            if (c.tier() != tier.level()) continue;
            if (!first) grows.append(", ");
            grows.append(c.displayName());
            first = false;
        }
        // Non-basic tiers use grows_more, which also names the flask for culture tier level − 1,
        // e.g. level 3 refers to forCultureTier(2).
        add(tooltip, tier == FlaskTier.BASIC
                        ? Component.translatable("tooltip.oreganics.flask.grows", grows)
                        : Component.translatable("tooltip.oreganics.flask.grows_more",
                        grows, FlaskTier.forCultureTier(tier.level() - 1).displayName()),
                tierColor(tier.level()));
        if (tier != FlaskTier.BASIC) {
            // Drops "_flask" from the tier id to build the need/bonus keys, so an id of the form
            // x_flask yields tooltip.oreganics.flask.x.need.
            String key = tier.id().replace("_flask", "");
            add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".need"),
                    ChatFormatting.GOLD);
            add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".bonus"),
                    ChatFormatting.AQUA);
        }
        MutableComponent modules = Component.empty();
        // Lists the tier's module types in slot order, repeating any type that appears more than
        // once.
        for (int i = 0; i < tier.modules().size(); i++) {
            if (i > 0) modules.append(", ");
            modules.append(tier.modules().get(i).displayName());
        }
        add(tooltip, Component.translatable("tooltip.oreganics.flask.modules", modules),
                ChatFormatting.GRAY);
    }

    /**
     * Levels other than 1 and 2, including 0 or negative values, fall to light purple.
     */
    private static ChatFormatting tierColor(int tier) {
        return switch (tier) {
            case 1 -> ChatFormatting.GREEN;
            case 2 -> ChatFormatting.GOLD;
            default -> ChatFormatting.LIGHT_PURPLE;
        };
    }

    /**
     * add uses this to wrap only on the client's main thread.
     */
    private static boolean onRenderThread() {
        return Minecraft.getInstance().isSameThread();
    }

    // --- line helpers -------------------------------------------------------------------------

    /**
     * Adds {@code line} in {@code color}, wrapped to {@link #WRAP_WIDTH} when the font is available
     * and this runs on the render thread; otherwise the unwrapped line is added.
     */
    private static void add(List<Component> tooltip, Component line, ChatFormatting color) {
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded font, or off the render thread, wrapping is skipped and the fallback at
        // the end adds the line whole.
        if (mc.font != null && onRenderThread()) {
            List<FormattedText> parts = mc.font.getSplitter().splitLines(line, WRAP_WIDTH, Style.EMPTY);
            // A line that fits keeps its original component, so its translation and inner styling
            // survive.
            if (parts.size() <= 1) {
                tooltip.add(line.copy().withStyle(color));
                return;
            }
            // Each wrapped segment becomes its own tooltip row, and all rows get the same colour.
            for (FormattedText part : parts) {
                // literal() copies only the plain string of each wrapped segment.
                tooltip.add(Component.literal(part.getString()).withStyle(color));
            }
            return;
        }
        // Fallback: the whole line in one row, coloured but not wrapped.
        tooltip.add(line.copy().withStyle(color));
    }
}
