// Stand-in for net.neoforged.neoforge.client.gui.ConfigurationScreen: NeoForge's generic config screen, here a read-only list.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.jetbrains.annotations.Nullable;

/**
 * Lists the sections and values of every config the mod registered, each labelled by its
 * translation key, with the value's current setting (its default while the config is not loaded).
 */
public class ConfigurationScreen extends Screen {
    private static final int LINE_HEIGHT = 12;
    private static final int INDENT = 10;
    private static final int TITLE_COLOR = 0xFFFFFFFF;
    private static final int SECTION_COLOR = 0xFFFFFF55;
    private static final int LABEL_COLOR = 0xFFE0E0E0;
    private static final int VALUE_COLOR = 0xFFA0A0A0;

    private final List<Row> rows = new ArrayList<>();

    /** The config screen of {@code mod}; the stand-in has no navigation, so {@code parent} is not kept. */
    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable(mod.getModId() + ".configuration.title"));
        for (ModConfig config : mod.getConfigs()) {
            if (config.getSpec() instanceof ModConfigSpec spec) {
                for (ModConfigSpec.Entry entry : spec.getEntries()) {
                    rows.add(new Row(entry.getPath().size() - 1, label(entry),
                            entry instanceof ModConfigSpec.ConfigValue<?> value ? value : null));
                }
            }
        }
    }

    /** Draws the title, then one line per section and value. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, 10, 8, TITLE_COLOR, true);
        int y = 8 + 2 * LINE_HEIGHT;
        for (Row row : rows) {
            int x = 10 + row.depth() * INDENT;
            if (row.value() == null) {
                graphics.drawString(font, row.label(), x, y, SECTION_COLOR, true);
            } else {
                graphics.drawString(font, row.label(), x, y, LABEL_COLOR, false);
                graphics.drawString(font, Component.literal(String.valueOf(current(row.value()))),
                        width / 2, y, VALUE_COLOR, false);
            }
            y += LINE_HEIGHT;
        }
    }

    private static Component label(ModConfigSpec.Entry entry) {
        String key = entry.getTranslationKey();
        return key != null ? Component.translatable(key)
                : Component.literal(entry.getPath().get(entry.getPath().size() - 1));
    }

    private static Object current(ModConfigSpec.ConfigValue<?> value) {
        try {
            return value.get();
        } catch (IllegalStateException notLoadedYet) {
            return value.getDefault();
        }
    }

    /** One listed line: a section header when {@code value} is null. */
    private record Row(int depth, Component label, ModConfigSpec.@Nullable ConfigValue<?> value) {
    }
}
