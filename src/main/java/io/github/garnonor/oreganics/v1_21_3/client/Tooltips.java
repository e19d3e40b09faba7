/*
 * Adds extra lines to an item's tooltip. onItemTooltip picks a branch by the stack's item: a
 * spore, a module, or a block item whose block is a flask. Each branch builds translatable lines
 * and passes them through add, which colors every line and, when a font exists and the call is on
 * the Minecraft client's own thread, wraps it to WRAP_WIDTH. The spore time comes from the config,
 * and the flask lines list names taken from Culture and FlaskTier.
 */
package io.github.garnonor.oreganics.v1_21_3.client;

import io.github.garnonor.oreganics.v1_21_3.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_3.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_3.content.Culture;
import io.github.garnonor.oreganics.v1_21_3.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_3.content.Growth;
import io.github.garnonor.oreganics.v1_21_3.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_3.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_3.item.SporeItem;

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
 * Details in item tooltips: what a spore grows (timing tuned by the config, soil, yield), what a
 * flask can grow, what a tier needs and which modules it takes.
 */
public final class Tooltips {
    /**
     * Width handed to the font splitter; a line splitting into two or more parts is added as
     * several tooltip lines.
     */
    private static final int WRAP_WIDTH = 230;

    private Tooltips() {
    }

    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        List<Component> tooltip = event.getToolTip();
        // Only the first matching item kind adds lines; any other item leaves the tooltip
        // unchanged.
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
        // Configured seconds divided by the global speed multiplier, rounded and kept at least 1,
        // e.g. 150 at multiplier 2.0 shows 75, and a huge multiplier still shows 1.
        long seconds = Math.max(1, Math.round(OreGanicsConfig.seconds(c) / OreGanicsConfig.speedMultiplier()));
        add(tooltip, Component.translatable("tooltip.oreganics.spore.time", Growth.formatSeconds(seconds)), ChatFormatting.GRAY);
        add(tooltip, Component.translatable("tooltip.oreganics.spore.soil", c.preferredSoil().displayName()), ChatFormatting.DARK_GREEN);
        add(tooltip, Component.translatable("tooltip.oreganics.spore.yield", c.smeltCount(), new ItemStack(c.smeltResult()).getHoverName()), ChatFormatting.GRAY);
    }

    private static void module(List<Component> tooltip, ModuleType type) {
        add(tooltip, Component.translatable("tooltip.oreganics.module." + type.id()), ChatFormatting.GRAY);
        // Only modules without a tier restriction get the fits-all line.
        if (type.onlyFor() == null) {
            add(tooltip, Component.translatable("tooltip.oreganics.module.fits_all"), ChatFormatting.DARK_AQUA);
        }
    }

    private static void flask(List<Component> tooltip, FlaskTier tier) {
        MutableComponent grows = Component.empty();
        boolean first = true;
        // Joins, comma-separated in declaration order, the cultures whose tier equals this flask's
        // level; first stops a separator before the first name.
        for (Culture c : Culture.GROWABLE) {
            if (c.tier() != tier.level()) {
                continue;
            }
            if (!first) {
                grows.append(", ");
            }
            grows.append(c.displayName());
            first = false;
        }
        // Higher tiers also name a lower flask via forCultureTier(level - 1), e.g. CRYSTAL (level
        // 3) gives forCultureTier(2), which is THERMAL.
        add(tooltip, tier == FlaskTier.BASIC
                ? Component.translatable("tooltip.oreganics.flask.grows", grows)
                : Component.translatable("tooltip.oreganics.flask.grows_more", grows, FlaskTier.forCultureTier(tier.level() - 1).displayName()),
                tierColor(tier.level()));
        if (tier != FlaskTier.BASIC) {
            // Strips the suffix so thermal_flask gives keys tooltip.oreganics.flask.thermal.need
            // and .bonus.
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
     * Any value other than 1 or 2, including tier 3, is light purple.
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

    /**
     * Adds a styled tooltip line, word-wrapped so a long phrase does not run off the screen, on
     * the render thread. Off the render thread or without a font the line is added as is.
     */
    private static void add(List<Component> tooltip, Component line, ChatFormatting color) {
        Minecraft mc = Minecraft.getInstance();
        // Wrapping needs the font and the client's own thread; otherwise the line goes in
        // unwrapped.
        if (mc.font != null && onRenderThread()) {
            List<FormattedText> parts = mc.font.getSplitter().splitLines(line, WRAP_WIDTH, Style.EMPTY);
            if (parts.size() <= 1) {
                // copy lets the color be applied without changing the caller's component.
                tooltip.add(line.copy().withStyle(color));
                return;
            }
            for (FormattedText part : parts) {
                // Wrapped parts become plain literals, so each keeps only the given color and
                // loses styling from inside the original.
                tooltip.add(Component.literal(part.getString()).withStyle(color));
            }
            return;
        }
        tooltip.add(line.copy().withStyle(color));
    }
}
