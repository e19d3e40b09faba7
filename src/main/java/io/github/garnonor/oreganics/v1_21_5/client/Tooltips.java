/*
 * Adds lines to item tooltips from an ItemTooltipEvent. onItemTooltip checks whether the stack's
 * item is a spore, a module, or a block item whose block is a flask, and passes the tooltip list
 * to the matching builder; other items are left alone. Every builder appends through add, which
 * colours each line and wraps it at WRAP_WIDTH when a font exists and the call is on the client's
 * main thread. Spore lines read growth time and speed from OreGanicsConfig; flask lines list the
 * cultures and modules of the tier.
 */
package io.github.garnonor.oreganics.v1_21_5.client;

import io.github.garnonor.oreganics.v1_21_5.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_5.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_5.content.Culture;
import io.github.garnonor.oreganics.v1_21_5.content.Growth;
import io.github.garnonor.oreganics.v1_21_5.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_5.item.SporeItem;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Adds culture, module and flask details to item tooltips.
 */
public final class Tooltips {
    /// Pixel width at which tooltip lines are wrapped.
    private static final int WRAP_WIDTH = 230;

    /**
     * Only static members; never instantiated.
     */
    private Tooltips() {}

    /**
     * The checks are exclusive and tried in order, so an item matches at most one section.
     */
    public static void onItemTooltip(ItemTooltipEvent event) {
        var stack = event.getItemStack();
        var tooltip = event.getToolTip();
        if (stack.getItem() instanceof SporeItem spore) {
            spore(tooltip, spore.culture());
        } else if (stack.getItem() instanceof ModuleItem module) {
            module(tooltip, module.type());
        } else if (stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof FlaskBlock flask) {
            flask(tooltip, flask.tier());
        }
    }

    private static void spore(java.util.List<Component> tooltip, Culture c) {
        add(tooltip,
                Component.translatable("tooltip.oreganics.tier." + c.tier()), tierColor(c.tier()));
        // Configured growth time scaled by the speed option, at least one second.
        long seconds = Math.max(1, Math.round(OreGanicsConfig.seconds(c)
                / OreGanicsConfig.speedMultiplier()));
        // The seconds value is the configured time divided by the speed multiplier, rounded, with
        // a floor of 1: 120 s at ×2 gives 60, and 0.4 s at ×1 rounds to 0 and becomes 1.
        add(tooltip, Component.translatable("tooltip.oreganics.spore.time",
                Growth.formatSeconds(seconds)), ChatFormatting.GRAY);
        add(tooltip, Component.translatable("tooltip.oreganics.spore.soil",
                c.preferredSoil().displayName()), ChatFormatting.DARK_GREEN);
        // A fresh ItemStack of the smelt result is made only to get its display name.
        add(tooltip, Component.translatable("tooltip.oreganics.spore.yield",
                c.smeltCount(), new ItemStack(c.smeltResult()).getHoverName()), ChatFormatting.GRAY);
    }

    private static void module(java.util.List<Component> tooltip, io.github.garnonor.oreganics.v1_21_5.content.ModuleType type) {
        add(tooltip, Component.translatable("tooltip.oreganics.module." + type.id()),
                ChatFormatting.GRAY);
        // A module whose onlyFor is null gets the extra fits_all line.
        if (type.onlyFor() == null)
            add(tooltip, Component.translatable("tooltip.oreganics.module.fits_all"),
                    ChatFormatting.DARK_AQUA);
    }

    private static void flask(java.util.List<Component> tooltip, io.github.garnonor.oreganics.v1_21_5.content.FlaskTier tier) {
        var grows = Component.empty();
        boolean first = true;
        // Joins the display names of growable cultures whose tier equals the flask level; first
        // keeps a comma from appearing before the first name. If none match, grows stays empty.
        for (var c : Culture.GROWABLE)
            if (c.tier() == tier.level()) {
                if (!first) grows.append(", ");
                grows.append(c.displayName());
                first = false;
            }
        // Higher tiers also mention the tier below them.
        add(tooltip, tier == io.github.garnonor.oreganics.v1_21_5.content.FlaskTier.BASIC
                ? Component.translatable("tooltip.oreganics.flask.grows", grows)
                : Component.translatable("tooltip.oreganics.flask.grows_more", grows,
                        io.github.garnonor.oreganics.v1_21_5.content.FlaskTier
                                .forCultureTier(tier.level() - 1).displayName()),
                tierColor(tier.level()));
        if (tier != io.github.garnonor.oreganics.v1_21_5.content.FlaskTier.BASIC) {
            // Strips the suffix to form the key, e.g. an id such as thermal_flask yields
            // tooltip.oreganics.flask.thermal.need and .bonus.
            var key = tier.id().replace("_flask", "");
            add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".need"),
                    ChatFormatting.GOLD);
            add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".bonus"),
                    ChatFormatting.AQUA);
        }
        var modules = Component.empty();
        // Same comma join as above, using the index instead of a flag, over every module the tier
        // offers.
        for (int i = 0; i < tier.modules().size(); i++) {
            if (i > 0) modules.append(", ");
            modules.append(tier.modules().get(i).displayName());
        }
        add(tooltip, Component.translatable("tooltip.oreganics.flask.modules", modules),
                ChatFormatting.GRAY);
    }

    private static ChatFormatting tierColor(int tier) {
        // Level 1 is green and 2 is gold; any other value, 0 included, falls to light purple.
        return switch (tier) {
            case 1 -> ChatFormatting.GREEN;
            case 2 -> ChatFormatting.GOLD;
            default -> ChatFormatting.LIGHT_PURPLE;
        };
    }

    private static boolean onRenderThread() {
        // True when the caller runs on the client's main thread, the one the font is used from.
        return Minecraft.getInstance().isSameThread();
    }

    private static void add(java.util.List<Component> tooltip, Component line, ChatFormatting color) {
        var mc = Minecraft.getInstance();
        // Wrapping needs the font and the render thread; otherwise the line is added unwrapped.
        if (mc.font != null && onRenderThread()) {
            // splitLines returns pieces each no wider than 230 px; one piece means the line
            // already fits.
            var parts = mc.font.getSplitter().splitLines(line, WRAP_WIDTH, net.minecraft.network.chat.Style.EMPTY);
            if (parts.size() <= 1) {
                // copy() yields a new MutableComponent, so withStyle does not restyle the
                // component passed in.
                tooltip.add(line.copy().withStyle(color));
            } else {
                // Each piece becomes plain literal text in the given colour, so inner styling from
                // translation arguments is lost once a line wraps.
                for (var part : parts)
                    tooltip.add(Component.literal(part.getString()).withStyle(color));
            }
        } else {
            // No font or not on the render thread: add the line unwrapped.
            tooltip.add(line.copy().withStyle(color));
        }
    }
}
