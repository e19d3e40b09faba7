// Stand-in for net.neoforged.neoforge.common.ModConfigSpec: a config's entries, their defaults and ranges, and the loaded values.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.IConfigSpec;
import org.jetbrains.annotations.Nullable;

/** The entries of one config, in definition order; built with {@link Builder}. */
public class ModConfigSpec implements IConfigSpec {
    private final List<Entry> entries;
    private volatile boolean loaded;

    private ModConfigSpec(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    /** Sections and values in the order they were defined. */
    public List<Entry> getEntries() {
        return entries;
    }

    /** {@inheritDoc} */
    @Override
    public boolean correct(CommentedConfig data) {
        boolean changed = false;
        for (Entry entry : entries) {
            if (entry instanceof ConfigValue<?> value) {
                if (value.read(data.get(value.path)) == null) {
                    data.set(value.path, value.defaultValue);
                    changed = true;
                }
            } else if (!(data.get(entry.path) instanceof Config)) {
                // Creating the table here keeps the section before its values in the file.
                data.set(entry.path, data.createSubConfig());
                changed = true;
            }
            String comment = entry.fileComment();
            if (comment != null) {
                data.setComment(entry.path, comment);
            }
        }
        return changed;
    }

    /** {@inheritDoc} */
    @Override
    public void acceptConfig(CommentedConfig data) {
        for (Entry entry : entries) {
            if (entry instanceof ConfigValue<?> value) {
                value.accept(data.get(value.path));
            }
        }
        loaded = true;
    }

    /** Builds a spec: {@code comment} and {@code translation} apply to the next push or define. */
    public static class Builder {
        private final List<Entry> entries = new ArrayList<>();
        private final List<String> current = new ArrayList<>();
        private @Nullable String comment;
        private @Nullable String translation;

        /** An empty builder at the top level. */
        public Builder() {
        }

        /** Sets the comment of the next section or value. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /** Sets the translation key of the next section or value. */
        public Builder translation(String translationKey) {
            this.translation = translationKey;
            return this;
        }

        /** Opens the section {@code path} inside the current one. */
        public Builder push(String path) {
            current.add(path);
            entries.add(fill(new Section()));
            return this;
        }

        /** Closes the innermost section. */
        public Builder pop() {
            current.remove(current.size() - 1);
            return this;
        }

        /** Defines a boolean value. */
        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue));
        }

        /** Defines an int value within {@code [min, max]}. */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(defaultValue, min, max));
        }

        /** Defines a double value within {@code [min, max]}. */
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(defaultValue, min, max));
        }

        /** The spec with every entry defined so far. */
        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(entries);
            for (Entry entry : entries) {
                if (entry instanceof ConfigValue<?> value) {
                    value.spec = spec;
                }
            }
            return spec;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            current.add(name);
            entries.add(fill(value));
            current.remove(current.size() - 1);
            return value;
        }

        private <E extends Entry> E fill(E entry) {
            entry.path = List.copyOf(current);
            entry.comment = comment;
            entry.translationKey = translation;
            comment = null;
            translation = null;
            return entry;
        }
    }

    /** A section or a value: its path, comment and translation key. */
    public abstract static class Entry {
        List<String> path;
        @Nullable String comment;
        @Nullable String translationKey;

        /** The path from the top of the file, one element per level. */
        public List<String> getPath() {
            return path;
        }

        /** The comment, or null. */
        public @Nullable String getComment() {
            return comment;
        }

        /** The translation key that labels the entry, or null. */
        public @Nullable String getTranslationKey() {
            return translationKey;
        }

        @Nullable String fileComment() {
            return comment;
        }
    }

    /** A section (a TOML table) opened by {@link Builder#push}. */
    public static final class Section extends Entry {
        private Section() {
        }
    }

    /** A value; {@link #get()} works once the spec's config has loaded. */
    public abstract static class ConfigValue<T> extends Entry {
        final T defaultValue;
        private @Nullable ModConfigSpec spec;
        private @Nullable T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        /** The loaded value; throws {@link IllegalStateException} before the config has loaded. */
        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Config value " + String.join(".", path) + " read before its config loaded");
            }
            return value;
        }

        /** The default value. */
        public T getDefault() {
            return defaultValue;
        }

        /** The file's raw value as T, or null when it is missing, of the wrong type or out of range. */
        abstract @Nullable T read(@Nullable Object raw);

        /** The range line added to the file comment, or null. */
        @Nullable String rangeText() {
            return null;
        }

        @Override
        @Nullable String fileComment() {
            String range = rangeText();
            if (range == null) return comment;
            return comment == null ? range : comment + "\n" + range;
        }

        void accept(@Nullable Object raw) {
            T read = read(raw);
            value = read != null ? read : defaultValue;
        }
    }

    /** A boolean value. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }

        @Override
        @Nullable Boolean read(@Nullable Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    /** An int value with a range. */
    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        @Nullable Integer read(@Nullable Object raw) {
            // TOML integers may come back as Long; only whole numbers inside the range count.
            if (!(raw instanceof Integer || raw instanceof Long)) return null;
            long v = ((Number) raw).longValue();
            return v >= min && v <= max ? (int) v : null;
        }

        @Override
        String rangeText() {
            return "Range: " + min + " to " + max;
        }
    }

    /** A double value with a range. */
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        @Nullable Double read(@Nullable Object raw) {
            // A whole number written for a double, such as 2, is read as 2.0.
            if (!(raw instanceof Number n)) return null;
            double v = n.doubleValue();
            return v >= min && v <= max ? v : null;
        }

        @Override
        String rangeText() {
            return "Range: " + min + " to " + max;
        }
    }
}
