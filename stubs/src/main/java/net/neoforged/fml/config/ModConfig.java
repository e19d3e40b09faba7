// Stand-in for net.neoforged.fml.config.ModConfig: one registered config file of a mod, loaded from TOML.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import net.neoforged.fml.ModContainer;
import org.jetbrains.annotations.Nullable;

/** A config registered by a mod: its type, its spec and the file it lives in. */
public class ModConfig {
    /** When and where a config loads. */
    public enum Type {
        /** Per world, loaded at world start from {@code serverconfig/}. */
        SERVER,
        /** Like SERVER, and sent to connecting clients. */
        SYNCED
    }

    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;

    /** A config of {@code container}; a null file name means {@code <modid>-server.toml}. */
    public ModConfig(Type type, IConfigSpec spec, ModContainer container, @Nullable String fileName) {
        this.type = type;
        this.spec = spec;
        // Both types the stand-in knows live in the world's server config folder.
        this.fileName = fileName != null ? fileName : container.getModId() + "-server.toml";
    }

    /** The config's type. */
    public Type getType() {
        return type;
    }

    /** The file name inside the config folder. */
    public String getFileName() {
        return fileName;
    }

    /** The spec that defines the entries. */
    public IConfigSpec getSpec() {
        return spec;
    }

    /**
     * Host side: reads {@code configDir/<fileName>}, or starts from nothing when it is missing,
     * corrects it against the spec, writes it back if it was missing or corrected, and hands the
     * values to the spec.
     */
    public void load(Path configDir) {
        Path file = configDir.resolve(fileName);
        try {
            // A linked map keeps the entries in file order, and new ones in the spec's order.
            CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
            boolean write = !Files.exists(file);
            if (!write) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    TomlFormat.instance().createParser().parse(reader, data, ParsingMode.REPLACE);
                }
            }
            if (spec.correct(data)) {
                write = true;
            }
            if (write) {
                Files.createDirectories(configDir);
                try (Writer writer = Files.newBufferedWriter(file)) {
                    TomlFormat.instance().createWriter().write(data, writer);
                }
            }
            spec.acceptConfig(data);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot load config " + file, e);
        }
    }
}
