/*
 * A missing name, version or main is not checked here; Bukkit throws InvalidDescriptionException.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: plugin.yml. */
public class PluginDescriptionFile {
    private final Map<String, Object> fields;

    public PluginDescriptionFile(InputStream stream) { fields = new Yaml().load(stream); }

    public String getName() { return (String) fields.get("name"); }

    public String getVersion() { return String.valueOf(fields.get("version")); }

    public String getMain() { return (String) fields.get("main"); }

    public Map<?, ?> getCommands() { return (Map<?, ?>) fields.getOrDefault("commands", Map.of()); }
}
