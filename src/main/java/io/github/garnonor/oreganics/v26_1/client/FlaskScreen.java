/*
 * Draws the flask container screen for every tier from values the menu exposes, rereading them
 * each frame rather than storing them on the screen. The background pass lays down the panel
 * texture, module frames, faded icons for empty slots, the tier icon and the progress arrow. The
 * label pass writes a colored status line. The render pass then adds a wrapped hover tooltip
 * chosen by the region under the cursor. Slot indices follow a fixed layout: 0 is soil, 1 is
 * spore, and module slot i is menu slot 3 + i.
 */
package io.github.garnonor.oreganics.v26_1.client;

import io.github.garnonor.oreganics.v26_1.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v26_1.content.FlaskTier;
import io.github.garnonor.oreganics.v26_1.content.Growth;
import io.github.garnonor.oreganics.v26_1.content.ModuleType;
import io.github.garnonor.oreganics.v26_1.menu.FlaskMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/**
 * The flask screen for every tier: progress arrow, condition icon, status line,
 * hover tooltips, and ghost icons on the empty slots, all read from the menu's synced data.
 */
public class FlaskScreen extends AbstractContainerScreen<FlaskMenu> {

	/**
	 * Every blit reads from this one sheet, addressed as 256x256; the main panel sits at (0,0) and
	 * the sprites lie at u 176 and beyond.
	 */
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("oreganics", "textures/gui/flask.png");

	/**
	 * These rectangles are relative to the panel's top-left: the background adds leftPos/topPos
	 * and isHovering takes the same relative values, so the drawn and hovered areas stay aligned.
	 */
	private static final int ARROW_X = 79;
	private static final int ARROW_Y = 34;
	private static final int ARROW_W = 24;
	private static final int ARROW_H = 17;
	private static final int ICON_X = 57;
	private static final int ICON_Y = 36;
	private static final int ICON_SIZE = 14;
	/** Status line y, under the slot rows. */
	private static final int STATUS_Y = 72;

	public FlaskScreen(FlaskMenu menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title, 176, 176);
		// With a 176-pixel image this puts the inventory label at y 82.
		this.inventoryLabelY = this.imageHeight - 94;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// The hover tooltip is submitted for the next frame so it is drawn over everything else.
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		List<Component> lines = hoverLines(mouseX, mouseY);
		if (!lines.isEmpty()) {
			List<FormattedCharSequence> wrapped = new ArrayList<>();
			// Each line is split at 220 pixels, so one component can become several tooltip rows.
			for (Component line : lines) wrapped.addAll(font.split(line, 220));
			graphics.setTooltipForNextFrame(wrapped, mouseX, mouseY);
		}
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractBackground(graphics, mouseX, mouseY, partialTick);
		int x = leftPos;
		int y = topPos;
		graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, 0, 0, imageWidth, imageHeight, 256, 256);

		FlaskTier tier = menu.tier();
		// Per-slot module frames (always shown) + ghost icons for the slots nobody filled.
		for (int i = 0; i < tier.moduleSlots(); i++) {
			int sy = FlaskMenu.moduleY(tier, i);
			// The 18x18 frame sprite (u 176, v 17) is drawn one pixel up and left of the 16x16
			// slot at x 152, so it borders the slot.
			graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 152 - 1, y + sy - 1, 176, 17, 18, 18, 256, 256);
			// Module slot i is menu slot 3 + i, and its ghost comes from tier.modules().get(i), so
			// that list needs at least moduleSlots() entries.
			if (!menu.getSlot(3 + i).hasItem()) {
				int[] ghost = ghostIcon(tier.modules().get(i));
				graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 152, y + sy, ghost[0], ghost[1], 16, 16, 256, 256);
			}
		}

		// Ghost hints inside the empty soil/spore slots.
		if (!menu.getSlot(0).hasItem())
			graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 56, y + 53, 192, 35, 16, 16, 256, 256);
		if (!menu.getSlot(1).hasItem())
			graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 56, y + 17, 208, 35, 16, 16, 256, 256);

		// Tier icon: lit row while the condition holds (always for the basic tier), dim row otherwise.
		boolean lit = tier == FlaskTier.BASIC || menu.conditionMet();
		// The sprite column comes from the tier's ordinal, u = 200 + ordinal * 14 (ordinal 2 gives
		// u 228); row v 0 is lit and v 14 is dim.
		graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + ICON_X, y + ICON_Y,
				200 + tier.ordinal() * ICON_SIZE, lit ? 0 : ICON_SIZE, ICON_SIZE, ICON_SIZE, 256, 256);

		// Progress arrow (left to right).
		int fill = Math.min(ARROW_W, menu.progressPermille() * ARROW_W / 1000);
		// Below 42 permille the width floors to 0, so nothing is drawn.
		if (fill > 0) {
			graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + ARROW_X, y + ARROW_Y,
					176, 0, fill, ARROW_H, 256, 256);
		}
	}

	@Override
	protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		super.extractLabels(graphics, mouseX, mouseY);
		FlaskBlockEntity.Status status = menu.status();
		// The key comes from the status enum name, so NO_HEAT becomes status.oreganics.no_heat.
		MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT));
		if (status == FlaskBlockEntity.Status.GROWING) {
			// Permille divided by 10 floors to whole percent, so 537 shows as 53%.
			line.append(" · " + menu.progressPermille() / 10 + "%");
		}
		if ((status == FlaskBlockEntity.Status.GROWING || status == FlaskBlockEntity.Status.READY) && menu.speed() > 0) {
			line.append(" · ×" + formatSpeed(menu.speed()));
		}
		// Green while running or ready, red while heat or resonance is missing, dark gray for
		// every other status.
		int color = switch (status) {
			case GROWING, READY -> 0xFF2E7D1E;
			case NO_HEAT, NO_RESONANCE -> 0xFFA0281E;
			default -> 0xFF404040;
		};
		// Center it over the slot-and-modules panel only, not the whole image width.
		int panelLeft = 8, panelRight = menu.tier().moduleSlots() > 3 ? 149 : this.imageWidth - 8;
		// With more than three module slots the panel ends at x 149, just left of the module
		// column at x 152; otherwise it ends at 168. A line wider than the panel yields a negative
		// offset and starts left of panelLeft.
		int lineX = panelLeft + (panelRight - panelLeft - font.width(line)) / 2;
		graphics.text(font, line, lineX, STATUS_Y, color, false);
	}

	/**
	 * Checks regions in priority order: arrow, tier icon, then empty slots only while nothing is
	 * carried on the cursor. An empty result makes extractRenderState skip the tooltip.
	 */
	private List<Component> hoverLines(int mouseX, int mouseY) {
		List<Component> lines = new ArrayList<>();
		if (isHovering(ARROW_X, ARROW_Y, ARROW_W, ARROW_H, mouseX, mouseY)) {
			FlaskBlockEntity.Status status = menu.status();
			lines.add(Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT))
					.withStyle(ChatFormatting.WHITE));
			// GROWING lists progress, time left and speed; a missing heat or resonance condition
			// adds only a paused note; PAUSED adds only progress; any other status shows just its
			// name.
			if (status == FlaskBlockEntity.Status.GROWING) {
				lines.add(Component.translatable("gui.oreganics.progress", menu.progressPermille() / 10)
						.withStyle(ChatFormatting.GRAY));
				lines.add(Component.translatable("gui.oreganics.time",
						Growth.formatSeconds(menu.secondsLeft())).withStyle(ChatFormatting.GRAY));
				lines.add(Component.translatable("gui.oreganics.speed",
						formatSpeed(menu.speed())).withStyle(ChatFormatting.GRAY));
			} else if (status == FlaskBlockEntity.Status.NO_HEAT || status == FlaskBlockEntity.Status.NO_RESONANCE) {
				lines.add(Component.translatable("gui.oreganics.paused").withStyle(ChatFormatting.GRAY));
			} else if (status == FlaskBlockEntity.Status.PAUSED) {
				lines.add(Component.translatable("gui.oreganics.progress", menu.progressPermille() / 10)
						.withStyle(ChatFormatting.GRAY));
			}
		} else if (isHovering(ICON_X, ICON_Y, ICON_SIZE, ICON_SIZE, mouseX, mouseY)) {
			// Tiers other than THERMAL and CRYSTAL add no icon tooltip.
			if (menu.tier() == FlaskTier.THERMAL) {
				lines.add(menu.conditionMet()
						? Component.translatable("gui.oreganics.condition.heat.on").withStyle(ChatFormatting.GOLD)
						: Component.translatable("gui.oreganics.condition.heat.off").withStyle(ChatFormatting.RED));
			} else if (menu.tier() == FlaskTier.CRYSTAL) {
				lines.add(menu.conditionMet()
						? Component.translatable("gui.oreganics.condition.resonance.on").withStyle(ChatFormatting.LIGHT_PURPLE)
						: Component.translatable("gui.oreganics.condition.resonance.off").withStyle(ChatFormatting.RED));
			}
		} else if (menu.getCarried().isEmpty()) {
			// Hints for the empty soil, spore and module slots.
			if (isHovering(56, 53, 16, 16, mouseX, mouseY) && !menu.getSlot(0).hasItem()) {
				lines.add(Component.translatable("gui.oreganics.slot.soil").withStyle(ChatFormatting.GRAY));
			} else if (isHovering(56, 17, 16, 16, mouseX, mouseY) && !menu.getSlot(1).hasItem()) {
				lines.add(Component.translatable("gui.oreganics.slot.spore").withStyle(ChatFormatting.GRAY));
			} else {
				for (int i = 0; i < menu.tier().moduleSlots(); i++) {
					if (isHovering(152, FlaskMenu.moduleY(menu.tier(), i), 16, 16, mouseX, mouseY)
							&& !menu.getSlot(3 + i).hasItem()) {
						// Styles a copy so the component returned by displayName is not restyled
						// in place.
						lines.add(menu.tier().modules().get(i).displayName().copy().withStyle(ChatFormatting.GRAY));
					}
				}
			}
		}
		return lines;
	}

	/** UV of the faded module icon in the flask texture. */
	private static int[] ghostIcon(ModuleType type) {
		// Each pair is the u, v of a 16x16 sprite, and each of the five module types has its own.
		return switch (type) {
			case GROWTH -> new int[]{224, 35};
			case YIELD -> new int[]{240, 35};
			case LAVA -> new int[]{176, 51};
			case RESONANCE -> new int[]{192, 51};
			case REPLICATION -> new int[]{208, 51};
		};
	}

	/** "1.05" -> "1.05", "3.00" -> "3": at most two decimals, trailing zeros stripped. */
	static String formatSpeed(double speed) {
		// For example, 1.50 becomes "1.5" and 10.00 becomes "10." then "10"; the zeros before the
		// dot survive because the loop stops at the dot.
		String s = String.format(Locale.ROOT, "%.2f", speed);
		while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
		// Drops the dot left behind once every decimal has been stripped.
		if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
		return s;
	}
}
