/*
 * Runs the proxy-side plugin: on enable it loads the config, the log and the player store,
 * registers itself as the login listener, and registers the rank, rank log and reload commands.
 * Each player on the proxy at enable, and each who logs in later, is passed to
 * PlayerManager.createData. info translates & colour codes and skips empty messages.
 */
package me.jalmetix.bungee;

import me.jalmetix.bungee.utils.ConfigManager;
import me.jalmetix.bungee.utils.LogManager;
import me.jalmetix.bungee.utils.PlayerManager;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

public final class Main extends Plugin implements Listener
{
    private static Main instance;

    public Main()
    {
        // Must be set before onEnable, since each PlayerManager reads it through getInstance to
        // reach the proxy.
        instance = this;
    }

    public static Main getInstance()
    {
        return instance;
    }

    @Override
    public void onEnable()
    {
        ConfigManager.loadConfig();
        LogManager.createLog();
        PlayerManager.loadConfig();

        getProxy().getPluginManager().registerListener(this, this);
        getProxy().getPluginManager().registerCommand(this, new RankCommand(this));
        getProxy().getPluginManager().registerCommand(this, new RankLogCommand(this));
        getProxy().getPluginManager().registerCommand(this, new ReloadCommand(this));

        // Players already connected at enable fire no login event, so their records are made here,
        // after the player store has loaded.
        for(ProxiedPlayer player : getProxy().getPlayers())
        {
            PlayerManager pPlayer = new PlayerManager(player.getUniqueId());
            pPlayer.createData();
        }
    }

    public void info(ProxiedPlayer player, String msg)
    {
        if(msg.equals("")) return;
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
    }

    public void info(CommandSender sender, String msg)
    {
        if(msg.equals("")) return;

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
    }

    @EventHandler
    public void onLoginEvent(PostLoginEvent e)
    {
        ProxiedPlayer player = e.getPlayer();
        PlayerManager pPlayer = new PlayerManager(player.getUniqueId());
        pPlayer.createData();
    }
}
