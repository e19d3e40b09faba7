/*
 * Appends coloured tooltip lines to spore items, module items and flask block items when the
 * tooltip event fires. onItemTooltip picks one of three builders by the item's class. Each builder
 * turns translation keys, plus values from Culture, ModuleType, FlaskTier, Growth and the config,
 * into components. Every line then goes through add, which applies the colour and, on the game
 * thread with a font loaded, splits long lines at WRAP_WIDTH. Nothing is kept between calls, and
 * lines go onto the event's list in the order the builders add them.
 */
package io.github.garnonor.oreganics.v1_21_1.client;

import io.github.garnonor.oreganics.v1_21_1.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_1.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_1.content.Culture;
import io.github.garnonor.oreganics.v1_21_1.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_1.content.Growth;
import io.github.garnonor.oreganics.v1_21_1.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_1.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_1.item.SporeItem;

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

/** Adds helpful tooltip lines to spores, modules and flasks. */
public final class Tooltips {
    /** Maximum width of a tooltip line before it is wrapped. */
    private static final int WRAP_WIDTH = 230;

    private Tooltips() {
    }

    /**
     * The checks run in order and the first match wins; items that are not spores, modules or
     * flask block items get no extra lines.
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
        // The key is built from the tier number, so tier 2 gives "tooltip.oreganics.tier.2",
        // coloured gold by tierColor.
        add(tooltip, Component.translatable("tooltip.oreganics.tier." + c.tier()), tierColor(c.tier()));
        // The shown time is the configured seconds divided by the global speed multiplier,
        // rounded, then raised to at least 1. For example, 150 s at a multiplier of 2.0 shows 75
        // s, and a result that rounds to 0 shows as 1 s.
        long seconds = Math.max(1, Math.round(OreGanicsConfig.seconds(c) / OreGanicsConfig.speedMultiplier()));
        add(tooltip, Component.translatable("tooltip.oreganics.spore.time", Growth.formatSeconds(seconds)),
                ChatFormatting.GRAY);
        add(tooltip, Component.translatable("tooltip.oreganics.spore.soil", c.preferredSoil().displayName()),
                ChatFormatting.DARK_GREEN);
        add(tooltip, Component.translatable("tooltip.oreganics.spore.yield",
                c.smeltCount(), c.smeltResult().getDescription()), ChatFormatting.GRAY);
    }

    private static void module(List<Component> tooltip, ModuleType type) {
        add(tooltip, Component.translatable("tooltip.oreganics.module." + type.id()), ChatFormatting.GRAY);
        // Only modules with no flask restriction (growth, yield, replication) get the fits-all
        // line.
        if (type.onlyFor() == null) {
            add(tooltip, Component.translatable("tooltip.oreganics.module.fits_all"), ChatFormatting.DARK_AQUA);
        }
    }

    private static void flask(List<Component> tooltip, FlaskTier tier) {
        // What it grows
        var grows = Component.empty();
        // This flag stops a comma from being added before the first name.
        boolean first = true;
        // Only cultures whose tier equals this flask's level exactly are listed. Lower tiers are
        // covered by the grows_more line instead.
        for (Culture c : Culture.GROWABLE) {
            if (c.tier() == tier.level()) {
                if (!first) grows.append(", ");
                grows.append(c.displayName());
                first = false;
            }
        }
        // A basic flask names only its own cultures. Other flasks also name the flask one level
        // down; for example, crystal (level 3) asks forCultureTier(2), which gives THERMAL.
        add(tooltip, tier == FlaskTier.BASIC
                ? Component.translatable("tooltip.oreganics.flask.grows", grows)
                : Component.translatable("tooltip.oreganics.flask.grows_more",
                        grows, FlaskTier.forCultureTier(tier.level() - 1).displayName()),
                tierColor(tier.level()));

        if (tier != FlaskTier.BASIC) {
            // Drops the "_flask" suffix, so "thermal_flask" gives keys such as
            // "tooltip.oreganics.flask.thermal.need".
            String key = tier.id().replace("_flask", "");
            add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".need"), ChatFormatting.GOLD);
            add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".bonus"), ChatFormatting.AQUA);
        }

        var modules = Component.empty();
        // Joins the flask's modules in list order, with commas between them.
        for (int i = 0; i < tier.modules().size(); i++) {
            if (i > 0) modules.append(", ");
            modules.append(tier.modules().get(i).displayName());
        }
        add(tooltip, Component.translatable("tooltip.oreganics.flask.modules", modules), ChatFormatting.GRAY);
    }

    /**
     * Tier 1 is green and tier 2 gold. Anything else, including 3 and 0, is light purple.
     */
    private static ChatFormatting tierColor(int tier) {
        return switch (tier) {
            case 1 -> ChatFormatting.GREEN;
            case 2 -> ChatFormatting.GOLD;
            default -> ChatFormatting.LIGHT_PURPLE;
        };
    }

    /** True on the game thread. */
    private static boolean onRenderThread() {
        return Minecraft.getInstance().isSameThread();
    }

    /** Adds a line, wrapped to the tooltip width when the font is available on the game thread. */
    private static void add(List<Component> tooltip, Component line, ChatFormatting color) {
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded font, or off the game thread, the line is added whole with no width
        // measuring.
        if (mc.font == null || !onRenderThread()) {
            tooltip.add(line.copy().withStyle(color));
            return;
        }
        List<FormattedText> parts = mc.font.getSplitter().splitLines(line, WRAP_WIDTH, Style.EMPTY);
        // A line that fits on one row keeps the original component, with its translation and
        // argument styling.
        if (parts.size() <= 1) {
            tooltip.add(line.copy().withStyle(color));
            return;
        }
        for (FormattedText part : parts) {
            // Wrapped rows are rebuilt as plain literal text, so only the line colour is kept.
            tooltip.add(Component.literal(part.getString()).withStyle(color));
        }
    }
}
