/*
 * Builds extra tooltip lines for spore items, module items and flask block items: onItemTooltip
 * picks a builder by item type, each builder appends translated lines, and every line goes through
 * add, which tints it and, on the render thread with a font loaded, wraps it at WRAP_WIDTH. Flask
 * lines list the cultures of exactly that tier, the higher tiers' need and bonus lines, and the
 * tier's modules.
 */
package io.github.garnonor.oreganics.v1_21_11.client;

import io.github.garnonor.oreganics.v1_21_11.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_11.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_11.content.Culture;
import io.github.garnonor.oreganics.v1_21_11.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_11.content.Growth;
import io.github.garnonor.oreganics.v1_21_11.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_11.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_11.item.SporeItem;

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

/** Hover text for spores, modules and flasks. */
public final class Tooltips {

    // maximum line width before a tooltip line is split
    private static final int WRAP_WIDTH = 230;

    private Tooltips() {
    }

    /**
     * Checks spore, then module, then flask block item; any other stack leaves the tooltip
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
        // Configured seconds are divided by the global speed multiplier, rounded and held at 1 or
        // more: 150 seconds at multiplier 2 gives 75, shown as 1 minute 15 seconds, and a result
        // that rounds to 0 still shows 1 second.
        long seconds = Math.max(1, Math.round(OreGanicsConfig.seconds(c) / OreGanicsConfig.speedMultiplier()));
        add(tooltip, Component.translatable("tooltip.oreganics.spore.time", Growth.formatSeconds(seconds)), ChatFormatting.GRAY);
        add(tooltip, Component.translatable("tooltip.oreganics.spore.soil", c.preferredSoil().displayName()), ChatFormatting.DARK_GREEN);
        add(tooltip, Component.translatable("tooltip.oreganics.spore.yield", c.smeltCount(),
                new ItemStack(c.smeltResult()).getHoverName()), ChatFormatting.GRAY);
    }

    private static void module(List<Component> tooltip, ModuleType type) {
        add(tooltip, Component.translatable("tooltip.oreganics.module." + type.id()), ChatFormatting.GRAY);
        // Only modules with no single tier (growth, yield and replication) get the fits-all line.
        if (type.onlyFor() == null) {
            add(tooltip, Component.translatable("tooltip.oreganics.module.fits_all"), ChatFormatting.DARK_AQUA);
        }
    }

    private static void flask(List<Component> tooltip, FlaskTier tier) {
        // comma-separated names of the cultures of exactly this flask's tier
        MutableComponent grows = Component.empty();
        boolean first = true;
        // Matches the tier exactly rather than using the canGrow rule, so a thermal flask lists
        // only tier-2 cultures here; lower tiers are covered by the grows_more line, which names
        // the previous flask.
        for (Culture c : Culture.GROWABLE) {
            if (c.tier() == tier.level()) {
                if (!first) grows.append(", ");
                grows.append(c.displayName());
                first = false;
            }
        }
        // For thermal, forCultureTier(2 - 1) returns BASIC, and for crystal it returns THERMAL, so
        // the line names the flask one tier below.
        add(tooltip, tier == FlaskTier.BASIC
                        ? Component.translatable("tooltip.oreganics.flask.grows", grows)
                        : Component.translatable("tooltip.oreganics.flask.grows_more", grows,
                        FlaskTier.forCultureTier(tier.level() - 1).displayName()),
                tierColor(tier.level()));
        if (tier != FlaskTier.BASIC) {
            // Stripping the _flask suffix turns thermal_flask into the keys
            // tooltip.oreganics.flask.thermal.need and .bonus.
            String key = tier.id().replace("_flask", "");
            add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".need"), ChatFormatting.GOLD);
            add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".bonus"), ChatFormatting.AQUA);
        }
        MutableComponent modules = Component.empty();
        for (int i = 0; i < tier.modules().size(); i++) {
            if (i > 0) modules.append(", ");
            modules.append(tier.modules().get(i).displayName());
        }
        add(tooltip, Component.translatable("tooltip.oreganics.flask.modules", modules), ChatFormatting.GRAY);
    }

    /**
     * Tier 1 is green and tier 2 gold; every other value, including 3 and the tier 0 of NONE, is
     * light purple.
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

    /** Adds a tinted line, split into several lines when it is wider than WRAP_WIDTH and the font is usable. */
    private static void add(List<Component> tooltip, Component line, ChatFormatting color) {
        Minecraft mc = Minecraft.getInstance();
        // Without a font, or off the render thread, no measuring is done and the whole line is
        // added unsplit.
        if (mc.font == null || !onRenderThread()) {
            // Styles a copy so that withStyle does not alter the passed component itself.
            tooltip.add(line.copy().withStyle(color));
            return;
        }
        List<FormattedText> parts = mc.font.getSplitter().splitLines(line, WRAP_WIDTH, Style.EMPTY);
        if (parts.size() <= 1) {
            tooltip.add(line.copy().withStyle(color));
            return;
        }
        for (FormattedText part : parts) {
            // Each wrapped piece is rebuilt as a literal from its plain string, so only the given
            // color survives on split lines.
            tooltip.add(Component.literal(part.getString()).withStyle(color));
        }
    }
}
