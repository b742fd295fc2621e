package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;

/** Stand-in for Bukkit's YamlConfiguration. */
public class YamlConfiguration extends FileConfiguration
{
    private YamlConfiguration(Configuration yaml)
    {
        super(yaml);
    }

    /** Reads the file; a file that cannot be read gives an empty configuration, as on Bukkit. */
    public static YamlConfiguration loadConfiguration(File file)
    {
        try
        {
            return new YamlConfiguration(ConfigurationProvider.getProvider(net.md_5.bungee.config.YamlConfiguration.class).load(file));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return new YamlConfiguration(new Configuration());
        }
    }
}
