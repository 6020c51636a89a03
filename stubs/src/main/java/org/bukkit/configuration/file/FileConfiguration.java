// Stand-in for the Paper server API: a configuration of nested sections, read by dotted paths. A
// value comes from the file, else from its defaults, else the caller's fallback.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {

    public final class Options {

        private boolean copyDefaults;

        /** With true, the defaults' keys that the file lacks become its own, and are saved with it. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    private final Options options = new Options();
    private FileConfiguration defaults;
    protected Map<String, Object> root = new LinkedHashMap<>();

    public Options options() {
        return options;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    private Map<String, Object> values() {
        if (options.copyDefaults && defaults != null) fill(root, defaults.root);
        return root;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fill(Map<String, Object> target, Map<String, Object> source) {
        source.forEach((key, value) -> {
            Object own = target.get(key);
            if (own == null) {
                target.put(key, value instanceof Map ? fill(new LinkedHashMap<>(), (Map<String, Object>) value) : value);
            } else if (own instanceof Map && value instanceof Map) {
                fill((Map<String, Object>) own, (Map<String, Object>) value);
            }
        });
        return target;
    }

    public Object get(String path) {
        Object value = values();
        for (String part : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(part) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public int getInt(String path, int fallback) {
        return get(path) instanceof Number number ? number.intValue() : fallback;
    }

    public boolean getBoolean(String path, boolean fallback) {
        return get(path) instanceof Boolean value ? value : fallback;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String fallback) {
        Object value = get(path);
        return value == null ? fallback : String.valueOf(value);
    }

    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    /** The list's plain values as strings; empty when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object value : list) {
                if (value != null && !(value instanceof Map) && !(value instanceof List)) result.add(String.valueOf(value));
            }
        }
        return result;
    }

    /** The top-level keys; deep adds those of nested sections as dotted paths. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(values(), "", deep, keys);
        return keys;
    }

    private static void collectKeys(Map<?, ?> section, String prefix, boolean deep, Set<String> keys) {
        section.forEach((key, value) -> {
            keys.add(prefix + key);
            if (deep && value instanceof Map<?, ?> nested) collectKeys(nested, prefix + key + ".", true, keys);
        });
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            // A value on the path that is not a section makes this cast throw; Bukkit replaces
            // such a value with a new section.
            section = (Map<String, Object>) section.computeIfAbsent(parts[i], key -> new LinkedHashMap<>());
        }
        // A null value is stored under its key here, whereas Bukkit removes the key.
        section.put(parts[parts.length - 1], value);
    }

    /** Writes the values as YAML, making the file's folder when it is missing. */
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(dumper).dump(values()), StandardCharsets.UTF_8);
    }
}
