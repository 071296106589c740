// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.config.IConfigSpec;

/**
 * A config specification: an ordered list of values (each with a path, a comment and a default)
 * and the comments of the sections they sit in. It is bound to a TOML file by {@link #load(Path)};
 * until then every value's {@code get()} throws {@link IllegalStateException}.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    /** The file this spec is loaded from; null while not loaded. */
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Collections.unmodifiableMap(new LinkedHashMap<>(sectionComments));
        for (ConfigValue<?> value : this.values) {
            value.spec = this;
        }
    }

    /** Every value in definition order. */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    @Override
    public boolean isLoaded() {
        return file != null;
    }

    /** The file this spec was loaded from, or null. */
    public Path getFilePath() {
        return file;
    }

    /**
     * Reads {@code file} (writing it with comments and defaults when it is missing). Each value
     * whose entry is missing, of the wrong type or out of range takes its default, and the
     * corrected file is written back.
     */
    @Override
    public void load(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                read = new TomlParser().parse(reader);
            } catch (ParsingException broken) {
                read = null; // an unreadable file is rewritten with defaults
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read config " + file, e);
            }
        }
        boolean corrected = read == null;
        for (ConfigValue<?> value : values) {
            Object raw = read == null ? null : readRaw(read, value.path);
            Object valid = raw == null ? null : value.correct(raw);
            if (valid == null) {
                valid = value.defaultValue;
                corrected = true;
            }
            value.current = valid;
        }
        this.file = file;
        if (corrected) {
            save();
        }
    }

    /** The entry at {@code path}, or null when it (or a section on the way) is missing or not a table. */
    private static Object readRaw(CommentedConfig read, List<String> path) {
        try {
            return read.getRaw(path);
        } catch (ClassCastException notATable) {
            return null;
        }
    }

    /** Forgets the file and the loaded values, so that get() throws again. */
    @Override
    public void unload() {
        file = null;
        for (ConfigValue<?> value : values) {
            value.current = null;
        }
    }

    /** Writes every current value, with its comment, to the loaded file. */
    @Override
    public void save() {
        requireLoaded();
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.current);
            if (value.comment != null) {
                out.setComment(value.path, value.comment);
            }
        }
        for (Map.Entry<List<String>, String> section : sectionComments.entrySet()) {
            if (out.contains(section.getKey())) {
                out.setComment(section.getKey(), section.getValue());
            }
        }
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                new TomlWriter().write(out, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write config " + file, e);
        }
    }

    private void requireLoaded() {
        if (file == null) {
            throw new IllegalStateException("Cannot use a config value before the config is loaded");
        }
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    /** Collects comments, sections and values in the order the mod defines them. */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment;

        /** Sets the comment for the next push or define; several lines are joined. */
        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        /** Opens a section (dots make nested sections). */
        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (pendingComment != null) {
                sectionComments.put(List.copyOf(currentPath), pendingComment);
                pendingComment = null;
            }
            return this;
        }

        /** Closes the innermost open section. */
        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " sections, but only "
                        + currentPath.size() + " are open");
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(fullPath(path), defaultValue, takeComment(null)));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, takeComment(null)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max,
                    takeComment("Range: " + min + " ~ " + max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, min, max,
                    takeComment("Range: " + min + " ~ " + max)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, sectionComments);
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private String takeComment(String extraLine) {
            String comment = pendingComment;
            pendingComment = null;
            if (extraLine == null) {
                return comment;
            }
            return comment == null ? extraLine : comment + "\n" + extraLine;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            ConfigValue<?> checked = value;
            if (checked.defaultValue == null) {
                throw new IllegalArgumentException("Config value " + checked.path + " needs a default");
            }
            if (checked.correct(checked.defaultValue) == null) {
                throw new IllegalArgumentException("Default of " + checked.path + " is not a valid value");
            }
            values.add(value);
            return value;
        }
    }

    /** One config entry. Its value is read from the spec's file when the spec loads. */
    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ForgeConfigSpec spec;
        private Object current;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** The loaded value; throws IllegalStateException while the config is not loaded. */
        @SuppressWarnings("unchecked")
        public T get() {
            requireSpecLoaded();
            return (T) current;
        }

        /** Changes the value and writes the config file. */
        public void set(T value) {
            requireSpecLoaded();
            current = value;
            spec.save();
        }

        /** Writes the config file with the current values. */
        public void save() {
            requireSpecLoaded();
            spec.save();
        }

        private void requireSpecLoaded() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value " + String.join(".", path)
                        + " before the config is loaded");
            }
        }

        /**
         * The value to keep for {@code raw} read from the file, or null when it is not valid (then
         * the default is used). Plain values must have the default's type.
         */
        protected Object correct(Object raw) {
            if (defaultValue instanceof Number && raw instanceof Number number) {
                if (defaultValue instanceof Long && (raw instanceof Integer || raw instanceof Long)) {
                    return number.longValue();
                }
                if (defaultValue instanceof Double) {
                    return number.doubleValue();
                }
            }
            return defaultValue.getClass().isInstance(raw) ? raw : null;
        }

        @Override
        public String toString() {
            return String.join(".", path) + "=" + (current != null ? current : "<not loaded>");
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        protected Object correct(Object raw) {
            return raw instanceof Boolean ? raw : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Object correct(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) {
                return null;
            }
            long v = ((Number) raw).longValue();
            return v >= min && v <= max ? (Object) (int) v : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Object correct(Object raw) {
            if (!(raw instanceof Number number)) {
                return null;
            }
            double v = number.doubleValue();
            return v >= min && v <= max ? (Object) v : null;
        }
    }
}
