package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;

/**
 * Stand-in for Bukkit's FileConfiguration: dotted paths into a YAML tree, handed on to the served
 * BungeeCord configuration library.
 */
public abstract class FileConfiguration
{
    final Configuration yaml;

    FileConfiguration(Configuration yaml)
    {
        this.yaml = yaml;
    }

    /** The value at the path as text, or null when there is none. */
    public String getString(String path)
    {
        Object value = yaml.get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path)
    {
        return yaml.getStringList(path);
    }

    public void set(String path, Object value)
    {
        yaml.set(path, value);
    }

    public void save(File file) throws IOException
    {
        ConfigurationProvider.getProvider(net.md_5.bungee.config.YamlConfiguration.class).save(yaml, file);
    }
}
