// Stand-in for net.minecraft.client.Minecraft: the client game, here its font, current screen and window size.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** The client game: one instance, made on first use; the thread that makes it is the game thread. */
public class Minecraft {
    private static Minecraft instance;

    /** The game's font. */
    public final Font font = new Font();
    /** The open screen, or null. */
    @Nullable
    public Screen screen;
    /** The client's player, set by the launcher. */
    @Nullable
    public Player player;
    /** The client's level, set by the launcher. */
    @Nullable
    public Level level;
    /** Host-side: the window's width in GUI pixels. */
    public int guiWidth = 427;
    /** Host-side: the window's height in GUI pixels. */
    public int guiHeight = 240;

    private final Thread gameThread = Thread.currentThread();

    private Minecraft() {
    }

    /** The game, made on first call. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Whether the caller runs on the game thread. */
    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /** Opens {@code screen}, sized to the window, or closes the current one with null. */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /**
     * Host-side: draws the open screen into a fresh sink with the mouse at (mouseX, mouseY),
     * through {@code extractRenderState} only, and returns the sink.
     */
    public GuiGraphicsExtractor renderScreen(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        if (screen != null) screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }
}
