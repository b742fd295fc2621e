/*
 * Keeps one BungeeCord YAML Configuration read from config.yml in the plugin's data folder, held
 * in static fields that every caller shares. loadConfig must run first: it makes the folder,
 * points file at config.yml, copies the jar's default when the file is absent, then loads it.
 * reloadConfig re-reads that same file in place, so later getConfig calls see the edited values.
 */
package me.jalmetix.bungee.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import me.jalmetix.bungee.Main;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * The static config.yml of the data folder, read by every command. It stays null until loadConfig
 * runs.
 */
public class ConfigManager
{
    private static File file;
    private static Configuration config;

    public static void loadConfig()
    {
        File folder = Main.getInstance().getDataFolder();
        if (!folder.exists())
        {
            folder.mkdir();
        }

        file = new File(folder, "config.yml");

        // On first run, copies the default config.yml from the jar.
        if (!file.exists())
        {
            try (InputStream in = Main.getInstance().getResourceAsStream("config.yml"))
            {
                Files.copy(in, file.toPath());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Loading after the copy means a first run reads the jar's defaults.
        reloadConfig();
    }

    public static void reloadConfig()
    {
        try
        {
            // A read error keeps the previous Configuration (null on the very first load), so
            // getConfig goes on returning the old values.
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static Configuration getConfig()
    {
        return config;
    }
}
