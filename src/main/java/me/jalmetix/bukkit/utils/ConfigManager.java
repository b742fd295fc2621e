package me.jalmetix.bukkit.utils;

import me.jalmetix.bukkit.Main;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * The plugin's config.yml is the plugin's own JavaPlugin config, so the reloadConfig run by
 * /lprankreload reaches every message read through getConfig.
 */
public class ConfigManager
{
    public static void loadConfig()
    {
        // Writes the default config.yml from the jar into the data folder when it is missing.
        Main.getInstance().saveDefaultConfig();
    }

    public static FileConfiguration getConfig()
    {
        return Main.getInstance().getConfig();
    }
}
