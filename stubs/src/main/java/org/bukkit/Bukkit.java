package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import stubs.bukkit.BukkitServer;

/** Stand-in for the Bukkit API's entry point: it answers from the stand-in server. */
public final class Bukkit
{
    private Bukkit()
    {
    }

    /** The online player of that name, in any case; null when there is none. */
    public static Player getPlayerExact(String name)
    {
        return BukkitServer.PLAYERS.get(name.toLowerCase());
    }

    public static Player getPlayer(UUID uuid)
    {
        return BukkitServer.PLAYERS.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public static Collection<? extends Player> getOnlinePlayers()
    {
        return BukkitServer.PLAYERS.values();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine)
    {
        return BukkitServer.dispatch(sender, commandLine);
    }

    public static CommandSender getConsoleSender()
    {
        return BukkitServer.CONSOLE;
    }

    public static PluginManager getPluginManager()
    {
        return BukkitServer.PLUGIN_MANAGER;
    }
}
