/*
 * Builds extra tooltip lines for three kinds of item. onItemTooltip checks the stack's item and
 * hands the event's line list to spore, module or flask, which append translated lines in a fixed
 * order. Every line passes through add, which colours it and, when the client font is available on
 * the render thread, wraps it to WRAP_WIDTH pixels. tierColor picks the colour for lines that
 * depend on tier. Nothing is kept between calls.
 */
package io.github.garnonor.oreganics.v1_21_4.client;

import io.github.garnonor.oreganics.v1_21_4.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_4.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_4.content.Culture;
import io.github.garnonor.oreganics.v1_21_4.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_4.content.Growth;
import io.github.garnonor.oreganics.v1_21_4.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_4.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_4.item.SporeItem;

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
 * Client tooltips: a spore shows tier, growth time, preferred soil and smelt yield;
 * a module shows what it does and whether it fits every flask; a flask shows what it
 * grows, what it needs, its bonus and the modules it takes.
 */
public final class Tooltips {
    /** Width in pixels that tooltip lines are wrapped to. */
    private static final int WRAP_WIDTH = 230;

    private Tooltips() {
    }

    /**
     * Appends to the event's list in place. Items that are not a spore, not a module and not a
     * block item whose block is a FlaskBlock get no extra lines.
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

    private static void spore(List<Component> tooltip, Culture c) {
        // The key is built from the tier number, so a tier-2 culture reads
        // tooltip.oreganics.tier.2 and is coloured gold.
        add(tooltip, Component.translatable("tooltip.oreganics.tier." + c.tier()), tierColor(c.tier()));

        // The configured seconds are divided by the global speed multiplier, rounded, and kept at
        // 1 or more. For example, 150 seconds at a multiplier of 4 gives 37.5, which rounds to 38.
        long seconds = Math.max(1, Math.round(OreGanicsConfig.seconds(c) / OreGanicsConfig.speedMultiplier()));
        add(tooltip, Component.translatable("tooltip.oreganics.spore.time", Growth.formatSeconds(seconds)), ChatFormatting.GRAY);
        add(tooltip, Component.translatable("tooltip.oreganics.spore.soil", c.preferredSoil().displayName()), ChatFormatting.DARK_GREEN);
        // Shows the smelt count and the hover name of a one-item stack of the smelt result, for
        // example 4 and the coal name for COAL.
        add(tooltip, Component.translatable("tooltip.oreganics.spore.yield",
            c.smeltCount(), new ItemStack(c.smeltResult()).getHoverName()), ChatFormatting.GRAY);
    }

    private static void module(List<Component> tooltip, ModuleType type) {
        add(tooltip, Component.translatable("tooltip.oreganics.module." + type.id()), ChatFormatting.GRAY);
        // Only modules with no single tier (onlyFor is null) get the fits-all line, so LAVA and
        // RESONANCE show just their description.
        if (type.onlyFor() == null) {
            add(tooltip, Component.translatable("tooltip.oreganics.module.fits_all"), ChatFormatting.DARK_AQUA);
        }
    }

    private static void flask(List<Component> tooltip, FlaskTier tier) {
        MutableComponent grows = Component.empty();
        boolean first = true;
        for (Culture c : Culture.GROWABLE) {
            // Matches the flask level exactly, so only cultures of this tier are listed,
            // comma-separated and in GROWABLE order. Lower tiers are covered by the grows_more
            // line.
            if (c.tier() == tier.level()) {
                if (!first) grows.append(", ");
                grows.append(c.displayName());
                first = false;
            }
        }

        // A non-basic flask also names the tier below it. forCultureTier(level - 1) returns the
        // first tier whose level reaches that value, so THERMAL (2) names BASIC and CRYSTAL (3)
        // names THERMAL.
        add(tooltip, tier == FlaskTier.BASIC
            ? Component.translatable("tooltip.oreganics.flask.grows", grows)
            : Component.translatable("tooltip.oreganics.flask.grows_more",
                grows, FlaskTier.forCultureTier(tier.level() - 1).displayName()), tierColor(tier.level()));

        if (tier != FlaskTier.BASIC) {
            // Strips the suffix from the tier id, so thermal_flask reads keys such as
            // tooltip.oreganics.flask.thermal.need.
            String key = tier.id().replace("_flask", "");
            add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".need"), ChatFormatting.GOLD);
            add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".bonus"), ChatFormatting.AQUA);
        }

        MutableComponent modules = Component.empty();
        // Modules are listed in the tier's slot order; a thermal flask shows growth, yield, lava,
        // replication.
        for (int i = 0; i < tier.modules().size(); i++) {
            if (i > 0) modules.append(", ");
            modules.append(tier.modules().get(i).displayName());
        }
        add(tooltip, Component.translatable("tooltip.oreganics.flask.modules", modules), ChatFormatting.GRAY);
    }

    /**
     * Tier 1 is green and tier 2 is gold. Any other value, including 3 and 0, is light purple.
     */
    private static ChatFormatting tierColor(int tier) {
        return switch (tier) {
            case 1 -> ChatFormatting.GREEN;
            case 2 -> ChatFormatting.GOLD;
            default -> ChatFormatting.LIGHT_PURPLE;
        };
    }

    /** Lines are only split by the font on the render thread. */
    private static boolean onRenderThread() {
        return Minecraft.getInstance().isSameThread();
    }

    /**
     * With no font, or when called off the render thread, the line is added whole without
     * wrapping.
     */
    private static void add(List<Component> tooltip, Component line, ChatFormatting color) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.font == null || !onRenderThread()) {
            tooltip.add(line.copy().withStyle(color));
            return;
        }
        List<FormattedText> parts = mc.font.getSplitter().splitLines(line, WRAP_WIDTH, Style.EMPTY);
        if (parts.size() <= 1) {
            // A line that fits in one piece keeps its original component, so its translation and
            // inner styles stay as they are.
            tooltip.add(line.copy().withStyle(color));
            return;
        }
        for (FormattedText part : parts) {
            // Each wrapped piece becomes a plain literal of its text, so the given colour is the
            // only style it carries.
            tooltip.add(Component.literal(part.getString()).withStyle(color));
        }
    }
}
