/*
 * Runs the server-side plugin: on enable it loads the config, the log and the player store, and
 * hooks PlaceholderAPI when that plugin is present. It then registers itself as the join listener
 * and wires up the commands. Each player online at enable, and each who joins later, is passed to
 * PlayerManager.createData. info sends &-coloured messages and fills in placeholders for players
 * when hooked.
 */
package me.jalmetix.bukkit;

import me.clip.placeholderapi.PlaceholderAPI;
import me.jalmetix.bukkit.utils.ConfigManager;
import me.jalmetix.bukkit.utils.LogManager;
import me.jalmetix.bukkit.utils.PlayerManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin implements Listener
{
    private static Main instance;
    /** Set when PlaceholderAPI is installed; its classes are not touched otherwise. */
    private boolean placeholderAPI;

    public Main()
    {
        // Set in the constructor so getInstance already works during onEnable, where
        // PlayerManager.loadConfig reads the data folder through it.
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
        // Must come before the createData calls below, which read the static player store that
        // this loads.
        PlayerManager.loadConfig();

        if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null)
        {
            placeholderAPI = true;
            new PlaceholderExpansion(this).register();
            this.getLogger().info("Hooked into PlaceholderAPI");
        }

        Bukkit.getPluginManager().registerEvents(this, this);

        getCommand("lprankreload").setExecutor(new Commands(this));
        getCommand("rank").setExecutor(new Commands(this));
        getCommand("rank").setTabCompleter(new Commands(this));
        getCommand("ranklog").setExecutor(new Commands(this));

        // Players already online when the plugin enables fire no join event, so their records are
        // created here.
        for(org.bukkit.entity.Player player : Bukkit.getOnlinePlayers())
        {
            PlayerManager pPlayer = new PlayerManager(player.getUniqueId());
            pPlayer.createData();
        }
    }

    public void info(org.bukkit.entity.Player player, String msg)
    {
        if(msg.equals("")) return;
        String text = ChatColor.translateAlternateColorCodes('&', msg);
        player.sendMessage(placeholderAPI ? PlaceholderAPI.setPlaceholders(player, text) : text);
    }

    public void info(CommandSender sender, String msg)
    {
        if(msg.equals("")) return;

        // Players go through the player overload so their placeholders are filled; other senders
        // get colour translation only.
        if(sender instanceof org.bukkit.entity.Player)
        {
            org.bukkit.entity.Player player = (org.bukkit.entity.Player) sender;
            info(player, msg);
        }
        else
        {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
        }
    }

    @EventHandler
    public void onPlayerJoinEvent(PlayerJoinEvent event)
    {
        org.bukkit.entity.Player player = event.getPlayer();
        PlayerManager pPlayer = new PlayerManager(player.getUniqueId());
        pPlayer.createData();
    }
}
