/*
 * Adds item tooltip lines for spore items, module items and flask block items, building each line
 * from a translation key and filling it with numbers from the culture, config or flask tier.
 * onItemTooltip picks one branch by item class. That branch appends coloured lines through add,
 * which splits lines wider than WRAP_WIDTH into separate rows with the client font, but only on
 * the render thread. The spore growth time combines a per-culture base from the config with the
 * config speed multiplier.
 */
package io.github.garnonor.oreganics.v26_2.client;

import io.github.garnonor.oreganics.v26_2.OreGanicsConfig;
import io.github.garnonor.oreganics.v26_2.block.FlaskBlock;
import io.github.garnonor.oreganics.v26_2.content.Culture;
import io.github.garnonor.oreganics.v26_2.content.FlaskTier;
import io.github.garnonor.oreganics.v26_2.content.Growth;
import io.github.garnonor.oreganics.v26_2.content.ModuleType;
import io.github.garnonor.oreganics.v26_2.item.ModuleItem;
import io.github.garnonor.oreganics.v26_2.item.SporeItem;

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
 * Descriptions on spores, modules and flasks. The text lives in lang, and this
 * class merely assigns the colour and adds the numbers that change: a growth
 * time depends on the config.
 */
public final class Tooltips
{
    /** Width in pixels at which long tooltip lines are wrapped. */
    private static final int WRAP_WIDTH = 230;

    private Tooltips()
    {
    }

    public static void onItemTooltip(final ItemTooltipEvent event)
    {
        final var stack = event.getItemStack();
        final var lines = event.getToolTip();

        // Only the first matching branch runs, and items of any other kind get no extra lines.
        if (stack.getItem() instanceof SporeItem spore)
        {
            spore(lines, spore.culture());
        }
        else if (stack.getItem() instanceof ModuleItem module)
        {
            module(lines, module.type());
        }
        else if (stack.getItem() instanceof BlockItem item && item.getBlock() instanceof FlaskBlock flask)
        {
            flask(lines, flask.tier());
        }
    }

    private static void spore(final List<Component> lines, final Culture culture)
    {
        // The key is built from the tier number, so a tier 2 culture reads
        // "tooltip.oreganics.tier.2" and is coloured gold.
        add(lines, Component.translatable("tooltip.oreganics.tier." + culture.tier()), tierColor(culture.tier()));

        final var base = OreGanicsConfig.seconds(culture);
        // The base is divided by the multiplier and rounded to the nearest second, with a floor of
        // 1. For example, 150 at a multiplier of 2.0 gives 75, and 150 at 400 rounds to 0, which
        // becomes 1.
        final var time = Math.max(1L, Math.round(base / OreGanicsConfig.speedMultiplier()));
        add(lines, Component.translatable("tooltip.oreganics.spore.time", Growth.formatSeconds(time)), ChatFormatting.GRAY);
        add(lines, Component.translatable("tooltip.oreganics.spore.soil", culture.preferredSoil().displayName()), ChatFormatting.DARK_GREEN);
        // The yield line shows the count and the hover name of a one-item stack of the smelt
        // result, for example 1 and the iron ingot name for IRON.
        add(lines, Component.translatable("tooltip.oreganics.spore.yield",
            culture.smeltCount(), new ItemStack(culture.smeltResult()).getHoverName()), ChatFormatting.GRAY);
    }

    private static void module(final List<Component> lines, final ModuleType type)
    {
        add(lines, Component.translatable("tooltip.oreganics.module." + type.id()), ChatFormatting.GRAY);
        // Only modules without an onlyFor tier get the "fits all" line, so LAVA and RESONANCE show
        // just their description.
        if (type.onlyFor() == null)
        {
            add(lines, Component.translatable("tooltip.oreganics.module.fits_all"), ChatFormatting.DARK_AQUA);
        }
    }

    private static void flask(final List<Component> lines, final FlaskTier tier)
    {
        // Lists the cultures of this tier; higher tiers also name the flask one tier below.
        var grows = Component.empty();
        var first = true;
        // GROWABLE leaves out NONE, and only cultures whose tier equals the flask level are
        // listed, not lower ones. The first flag puts separators between names only.
        for (var culture : Culture.GROWABLE)
        {
            if (culture.tier() == tier.level())
            {
                if (!first)
                {
                    grows.append(", ");
                }
                grows.append(culture.displayName());
                first = false;
            }
        }

        if (tier == FlaskTier.BASIC)
        {
            add(lines, Component.translatable("tooltip.oreganics.flask.grows", grows), tierColor(1));
        }
        else
        {
            // For a higher flask, the flask one level down comes from forCultureTier(level - 1).
            // CRYSTAL, at level 3, asks for tier 2 and names the thermal flask.
            add(lines, Component.translatable("tooltip.oreganics.flask.grows_more",
                grows, FlaskTier.forCultureTier(tier.level() - 1).displayName()), tierColor(tier.level()));
        }

        if (tier != FlaskTier.BASIC)
        {
            // Stripping "_flask" turns "thermal_flask" into "thermal", so the key becomes
            // "tooltip.oreganics.flask.thermal.need".
            final var key = tier.id().replace("_flask", "");
            add(lines, Component.translatable("tooltip.oreganics.flask." + key + ".need"), ChatFormatting.GOLD);
            add(lines, Component.translatable("tooltip.oreganics.flask." + key + ".bonus"), ChatFormatting.AQUA);
        }

        var slots = Component.empty();
        // The slot list joins the tier's module names with commas, giving three names for BASIC
        // and four for the others.
        for (var i = 0; i < tier.modules().size(); i++)
        {
            if (i > 0)
            {
                slots.append(", ");
            }
            slots.append(tier.modules().get(i).displayName());
        }
        add(lines, Component.translatable("tooltip.oreganics.flask.modules", slots), ChatFormatting.GRAY);
    }

    private static ChatFormatting tierColor(final int tier)
    {
        // Tier 1 is green and tier 2 is gold. Any other value, including 3 or 0, falls to light
        // purple.
        return switch (tier)
        {
            case 1 -> ChatFormatting.GREEN;
            case 2 -> ChatFormatting.GOLD;
            default -> ChatFormatting.LIGHT_PURPLE;
        };
    }

    private static boolean onRenderThread()
    {
        // This is true only when the caller runs on the client's main thread.
        return Minecraft.getInstance().isSameThread();
    }

    /**
     * Adds the line in the given colour, wrapping it into several rows when it is
     * wider than {@link #WRAP_WIDTH}. Wrapping needs the font and the render thread.
     */
    private static void add(final List<Component> lines, final Component component, final ChatFormatting color)
    {
        final var mc = Minecraft.getInstance();
        if (mc.font == null || !onRenderThread())
        {
            // No font or another thread: the line is added unwrapped.
            lines.add(component.copy().withStyle(color));
            return;
        }

        // The component is split at 230 pixels starting from an empty base style, and each
        // FormattedText row holds at most that width.
        final var rows = mc.font.getSplitter().splitLines(component, WRAP_WIDTH, Style.EMPTY);
        // With zero or one rows, the original translatable component is kept as it is, with only
        // the colour added.
        if (rows.size() <= 1)
        {
            lines.add(component.copy().withStyle(color));
            return;
        }

        for (final var row : rows)
        {
            // Each wrapped row becomes a plain literal of its text, so any inner styling of the
            // component is dropped and only the colour is applied.
            lines.add(Component.literal(row.getString()).withStyle(color));
        }
    }
}
