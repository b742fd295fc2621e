/*
 * Handles /lprankreload, guarded by lprank.reload, by sending the Reloaded-Config message and then
 * reloading the config, so that message comes from the config as it was before the reload.
 */
package me.jalmetix.bungee;

import me.jalmetix.bungee.utils.ConfigManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class ReloadCommand extends Command
{
    Main plugin;

    public ReloadCommand(Main instance)
    {
        super("lprankreload", "lprank.reload");
        this.plugin = instance;
    }

    @Override
    public void execute(CommandSender sender, String[] args)
    {
        plugin.info(sender, ConfigManager.getConfig().getString("Reloaded-Config"));
        ConfigManager.reloadConfig();
    }
}
