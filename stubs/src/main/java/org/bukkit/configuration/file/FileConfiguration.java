/*
 * Paths are flat keys here, so "a.b" is one key, whereas Bukkit treats dots as nested sections;
 * getKeys also ignores deep.
 */
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's FileConfiguration: a YAML file's top-level keys, with defaults. */
public class FileConfiguration implements ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>(), defaults = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfigurationOptions options() { return options; }

    public Set<String> getKeys(boolean deep) { return values.keySet(); }

    public ConfigurationSection createSection(String path) {
        FileConfiguration section = new FileConfiguration();
        values.put(path, section.values);
        return section;
    }

    public void addDefault(String path, Object value) { defaults.put(path, value); }

    public boolean getBoolean(String path) {
        Object value = values.get(path);
        return Boolean.TRUE.equals(value instanceof Boolean ? value : defaults.get(path));
    }

    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> items ? items.stream().map(String::valueOf).toList() : List.of();
    }

    public void load(File file) throws IOException {
        // A missing file loads nothing here; Bukkit's load throws FileNotFoundException.
        if (file.exists()) {
            values.putAll(Objects.requireNonNullElse(new Yaml().<Map<String, Object>>load(Files.readString(file.toPath())), Map.of()));
        }
    }

    public void save(File file) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>(values);
        if (options.copyDefaults) {
            defaults.forEach(map::putIfAbsent);
        }
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n\n";
        Files.writeString(file.toPath(), header + new Yaml().dumpAsMap(map));
    }
}
