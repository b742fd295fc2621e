/*
 * Handles /ranklog, guarded by the permission log. With the single argument reset and the
 * lprank.log.reset permission, it clears the shared log collection in RankCommand and deletes the
 * log file. Otherwise it shows the logs, or the two Log messages when there are none.
 */
package me.jalmetix.bungee;

import me.jalmetix.bungee.utils.ConfigManager;
import me.jalmetix.bungee.utils.LogManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class RankLogCommand extends Command
{
    Main plugin;
    public RankLogCommand(Main instance)
    {
        // Name first, then permission; no aliases are given.
        super("ranklog", "log");
        this.plugin = instance;
    }

    @Override
    public void execute(CommandSender sender, String[] args)
    {
        if(args.length == 1)
        {
            if(args[0].equalsIgnoreCase("reset"))
            {
                if (!sender.hasPermission("lprank.log.reset"))
                {
                    plugin.info(sender, ConfigManager.getConfig().getString("Permission"));
                    return;
                }
                RankCommand.logs.clear();
                LogManager.getFile().delete();
                plugin.info(sender, ConfigManager.getConfig().getString("Log.ResetLog"));
            }
            else
            {
                // The collection's text form is stripped of brackets and commas, so if it reads
                // [a, b] the message is a b. An empty collection leaves an empty string, and the
                // fallback messages run.
                if(!String.valueOf(RankCommand.logs).replace("[", "").replace("]", "").replace(",", "").isEmpty())
                {
                    plugin.info(sender, String.valueOf(RankCommand.logs).replace("[", "").replace("]", "").replace(",", ""));
                    return;
                }
                plugin.info(sender, ConfigManager.getConfig().getString("Log.One"));
                plugin.info(sender, ConfigManager.getConfig().getString("Log.Two"));
            }
        }
        else
        {
            // Reached with no arguments or with more than one; shows the same output as an unknown
            // single argument.
            if (!String.valueOf(RankCommand.logs).replace("[", "").replace("]", "").replace(",", "").isEmpty())
            {
                plugin.info(sender, String.valueOf(RankCommand.logs).replace("[", "").replace("]", "").replace(",", ""));
                return;
            }
            plugin.info(sender, ConfigManager.getConfig().getString("Log.One"));
            plugin.info(sender, ConfigManager.getConfig().getString("Log.Two"));
        }
    }
}
