/*
 * Adds extra tooltip lines for spore items, module items and block items that place flask blocks.
 * onItemTooltip picks one of three builders by item type, and each builder appends its lines
 * through add. add applies the colour and, when a font exists and the call runs on the client
 * thread, breaks lines wider than 230 pixels into separate lines. The spore growth time is read
 * from OreGanicsConfig, so the tooltip follows the configured speed multiplier.
 */
package io.github.garnonor.oreganics.v26_3.client;

import io.github.garnonor.oreganics.v26_3.OreGanicsConfig;
import io.github.garnonor.oreganics.v26_3.block.FlaskBlock;
import io.github.garnonor.oreganics.v26_3.content.Culture;
import io.github.garnonor.oreganics.v26_3.content.FlaskTier;
import io.github.garnonor.oreganics.v26_3.content.Growth;
import io.github.garnonor.oreganics.v26_3.content.ModuleType;
import io.github.garnonor.oreganics.v26_3.item.ModuleItem;
import io.github.garnonor.oreganics.v26_3.item.SporeItem;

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
 * The tooltip handler for spores, modules and flasks.
 */
public final class Tooltips {

    /** Width in pixels that tooltip lines wrap at. */
    private static final int WRAP_WIDTH = 230;

    private Tooltips() {
    }

    /**
     * The first matching item type wins; tooltips for any other item are left unchanged.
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
        // The key uses the numeric tier, so tier 2 reads tooltip.oreganics.tier.2 and is coloured
        // gold.
        add(tooltip, Component.translatable("tooltip.oreganics.tier." + c.tier()), tierColor(c.tier()));
        // Growth time scaled by the configured speed multiplier, at least one second.
        long seconds = Math.max(1, Math.round(OreGanicsConfig.seconds(c) / OreGanicsConfig.speedMultiplier()));
        // For example, 600 seconds at multiplier 2 gives 300, while 1 second at multiplier 4
        // rounds to 0 and is raised to 1.
        add(tooltip, Component.translatable("tooltip.oreganics.spore.time", Growth.formatSeconds(seconds)), ChatFormatting.GRAY);
        add(tooltip, Component.translatable("tooltip.oreganics.spore.soil", c.preferredSoil().displayName()), ChatFormatting.DARK_GREEN);
        // The yield line names the smelt count and the hover name of a fresh stack of the smelt
        // result.
        add(tooltip, Component.translatable("tooltip.oreganics.spore.yield", c.smeltCount(), new ItemStack(c.smeltResult()).getHoverName()), ChatFormatting.GRAY);
    }

    private static void module(List<Component> tooltip, ModuleType type) {
        add(tooltip, Component.translatable("tooltip.oreganics.module." + type.id()), ChatFormatting.GRAY);
        // A null onlyFor means the module is not tied to one tier, which adds the fits-all line.
        if (type.onlyFor() == null) {
            add(tooltip, Component.translatable("tooltip.oreganics.module.fits_all"), ChatFormatting.DARK_AQUA);
        }
    }

    private static void flask(List<Component> tooltip, FlaskTier tier) {
        // The growable cultures of this flask's tier.
        MutableComponent grows = Component.empty();
        // The flag puts a comma only between names, never before the first.
        boolean first = true;
        for (Culture c : Culture.GROWABLE) {
            // Cultures match when their numeric tier equals the flask tier's level.
            if (c.tier() == tier.level()) {
                if (!first) {
                    grows.append(", ");
                }
                grows.append(c.displayName());
                first = false;
            }
        }
        // Tiers other than basic use the grows_more text, which also names the flask tier for
        // level - 1; a level 3 flask names the level 2 tier.
        add(tooltip, tier == FlaskTier.BASIC
                ? Component.translatable("tooltip.oreganics.flask.grows", grows)
                : Component.translatable("tooltip.oreganics.flask.grows_more", grows, FlaskTier.forCultureTier(tier.level() - 1).displayName()), tierColor(tier.level()));

        // Higher tiers: what they need and the bonus they give.
        if (tier != FlaskTier.BASIC) {
            // The key is the tier id with "_flask" removed, so an id of the form x_flask selects
            // the tooltip.oreganics.flask.x lines.
            String key = tier.id().replace("_flask", "");
            add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".need"), ChatFormatting.GOLD);
            add(tooltip, Component.translatable("tooltip.oreganics.flask." + key + ".bonus"), ChatFormatting.AQUA);
        }

        MutableComponent modules = Component.empty();
        // The tier's module types are joined with commas in list order.
        for (int i = 0; i < tier.modules().size(); i++) {
            if (i > 0) {
                modules.append(", ");
            }
            modules.append(tier.modules().get(i).displayName());
        }
        add(tooltip, Component.translatable("tooltip.oreganics.flask.modules", modules), ChatFormatting.GRAY);
    }

    private static ChatFormatting tierColor(int tier) {
        // Level 1 is green, level 2 gold, and any other value light purple.
        return switch (tier) {
            case 1 -> ChatFormatting.GREEN;
            case 2 -> ChatFormatting.GOLD;
            default -> ChatFormatting.LIGHT_PURPLE;
        };
    }

    private static boolean onRenderThread() {
        // The font splitter is only used from the render thread.
        return Minecraft.getInstance().isSameThread();
    }

    /** Append a line in the given colour, split into several when wider than the wrap width. */
    private static void add(List<Component> tooltip, Component line, ChatFormatting color) {
        Minecraft mc = Minecraft.getInstance();
        // Without a font, or off the client thread, the line is added whole with its colour.
        if (mc.font == null || !onRenderThread()) {
            tooltip.add(line.copy().withStyle(color));
            return;
        }
        // Splits at 230 pixels with an empty base style.
        List<FormattedText> parts = mc.font.getSplitter().splitLines(line, WRAP_WIDTH, Style.EMPTY);
        // A line that fits keeps its original component, translation included.
        if (parts.size() <= 1) {
            tooltip.add(line.copy().withStyle(color));
            return;
        }
        for (FormattedText part : parts) {
            // Each wrapped part becomes literal plain text, so styles inside the line are dropped
            // and only the given colour is reapplied to every part.
            tooltip.add(Component.literal(part.getString()).withStyle(color));
        }
    }
}
