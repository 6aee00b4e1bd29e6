// Stand-in for NeoForge's ModConfigSpec: boolean options in a toml file, written with their defaults and comments when absent.
package net.neoforged.neoforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<BooleanValue> values;

    private ModConfigSpec(List<BooleanValue> values) {
        this.values = values;
    }

    public void load(Path file) {
        if (Files.notExists(file)) {
            CommentedConfig defaults = TomlFormat.newConfig();
            for (BooleanValue value : values) {
                defaults.set(value.path, value.defaultValue);
                if (value.comment != null) {
                    defaults.setComment(value.path, value.comment);
                }
            }
            new TomlWriter().write(defaults, file, WritingMode.REPLACE);
        }
        CommentedConfig read = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
        for (BooleanValue value : values) {
            // A missing or non-boolean entry takes the default in memory only and the file is left
            // as it is, whereas NeoForge's spec corrects such entries and saves the fixed file.
            value.value = read.get(value.path) instanceof Boolean loaded ? loaded : value.defaultValue;
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<BooleanValue> values = new ArrayList<>();
        private String comment;

        public Builder push(String path) {
            currentPath.add(path);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            List<String> fullPath = new ArrayList<>(currentPath);
            fullPath.add(path);
            BooleanValue value = new BooleanValue(fullPath, defaultValue, comment);
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class BooleanValue {
        private final List<String> path;
        private final boolean defaultValue;
        private final String comment;
        private volatile Boolean value;

        private BooleanValue(List<String> path, boolean defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public Boolean get() {
            Boolean loaded = value;
            if (loaded == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return loaded;
        }
    }
}
