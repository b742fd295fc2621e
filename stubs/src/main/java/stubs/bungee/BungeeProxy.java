/*
 * Players exist only in memory and never connect to a backend server, and only the proxy members
 * listed above the closing group answer; the rest throw UnsupportedOperationException, unlike
 * BungeeCord.
 */
package stubs.bungee;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

import stubs.Console;
import stubs.Proxies;
import stubs.luckperms.LuckPermsStandIn;

/**
 * Stand-in for the BungeeCord proxy. The served API's own PluginManager loads the plug-in jars of
 * the plugins folder through their bungee.yml, runs commands and calls events; this class answers
 * what the plug-in and that PluginManager ask of the proxy, registers the stand-in LuckPerms with
 * its lpb command, and reads console lines (see {@link Console}). It can be set up once per JVM.
 * Start: {@code java -cp <stubs classpath> stubs.bungee.BungeeProxy <plugins folder>}.
 */
public final class BungeeProxy extends ProxyServer implements Console
{
    private final Logger logger = Logger.getLogger("BungeeProxy");
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final File pluginsFolder;
    private final PluginManager pluginManager;
    private final ProxyConfig config = Proxies.of(ProxyConfig.class, Map.of("isLogCommands", a -> false));
    private final CommandSender console = Proxies.of(CommandSender.class, Map.of(
            "getName", a -> "CONSOLE",
            "hasPermission", a -> true,
            "sendMessage", a -> {
                System.out.println(a[0]);
                return null;
            }));

    public static void main(String[] args) throws Exception
    {
        new BungeeProxy(new File(args[0])).run(System.in);
    }

    public BungeeProxy(File pluginsFolder) throws Exception
    {
        this.pluginsFolder = pluginsFolder;
        ProxyServer.setInstance(this);
        pluginManager = new PluginManager(this);

        LuckPermsStandIn.register();
        PluginDescription luckPerms = new PluginDescription();
        luckPerms.setName("LuckPerms");
        // The LuckPerms plug-in object only owns the lpb command and is never added to the plug-in
        // list, so getPluginManager().getPlugin("LuckPerms") gives null here, unlike a proxy
        // running the real LuckPerms.
        pluginManager.registerCommand(new Plugin(this, luckPerms)
        {
        }, new Command("lpb", "luckperms.user")
        {
            @Override
            public void execute(CommandSender sender, String[] args)
            {
                sender.sendMessage(LuckPermsStandIn.run(args));
            }
        });

        pluginManager.detectPlugins(pluginsFolder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    @Override
    public void join(String name, List<String> permissions)
    {
        UUID uuid = Console.offlineUuid(name);
        // Permissions are only the listed names; unlike BungeeCord, the permission groups of its
        // config.yml are never applied.
        ProxiedPlayer player = Proxies.of(ProxiedPlayer.class, Map.of(
                "getName", a -> name,
                "getUniqueId", a -> uuid,
                "hasPermission", a -> permissions.contains(a[0]),
                "sendMessage", a -> {
                    System.out.println("[" + name + "] " + a[0]);
                    return null;
                }));
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PostLoginEvent(player, null, (event, error) -> {
        }));
    }

    @Override
    public boolean as(String name, String commandLine)
    {
        ProxiedPlayer player = getPlayer(name);
        if (player != null)
        {
            dispatch(player, commandLine);
        }
        return player != null;
    }

    @Override
    public List<String> tab(String commandLine)
    {
        List<String> suggestions = new ArrayList<>();
        pluginManager.dispatchCommand(console, commandLine, suggestions);
        return suggestions;
    }

    @Override
    public void console(String commandLine)
    {
        dispatch(console, commandLine);
    }

    private void dispatch(CommandSender sender, String commandLine)
    {
        if (!pluginManager.dispatchCommand(sender, commandLine))
        {
            // BungeeCord prints "Command not found" to the console and passes a player's unknown
            // command on to the backend server; here both kinds of sender get this line.
            sender.sendMessage("Unknown command: " + commandLine.split(" ")[0]);
        }
    }

    @Override
    public String getName()
    {
        return "BungeeProxy";
    }

    @Override
    public String getVersion()
    {
        return "stand-in";
    }

    @Override
    public String getTranslation(String name, Object... args)
    {
        // Unlike BungeeCord, which formats its message table with the arguments, every other key
        // comes back unchanged and the arguments are ignored.
        return name.equals("no_permission") ? "\u00a7cYou do not have permission to execute this command!" : name;
    }

    @Override
    public Logger getLogger()
    {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers()
    {
        return players.values();
    }

    @Override
    public ProxiedPlayer getPlayer(String name)
    {
        return players.get(name.toLowerCase());
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid)
    {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole()
    {
        return console;
    }

    @Override
    public File getPluginsFolder()
    {
        return pluginsFolder;
    }

    @Override
    public Collection<String> getDisabledCommands()
    {
        return List.of();
    }

    @Override
    public ProxyConfig getConfig()
    {
        return config;
    }

    // What follows is proxy work that neither the plug-in nor the PluginManager asks for.

    @Override
    public Map<String, ServerInfo> getServers()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo getServerInfo(String name)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop(String reason)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerChannel(String channel)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterChannel(String channel)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getChannels()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public TaskScheduler getScheduler()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOnlineCount()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe()
    {
        throw new UnsupportedOperationException();
    }
}
