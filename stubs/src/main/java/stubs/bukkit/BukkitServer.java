/*
 * Unlike Bukkit, which loads every plug-in before enabling any in dependency order, this loads
 * plug-ins in jar file-name order, ignores depend and softdepend, and enables each one as soon as
 * it is loaded.
 */
package stubs.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import stubs.Console;
import stubs.luckperms.LuckPermsStandIn;

/**
 * Stand-in for a Bukkit game server: it registers the stand-in PlaceholderAPI and LuckPerms, loads
 * each plug-in jar of the plugins folder from its plugin.yml, runs commands as the server does,
 * and reads console lines (see {@link Console}).
 * Start: {@code java -cp <stubs classpath> stubs.bukkit.BukkitServer <plugins folder>}.
 */
public final class BukkitServer implements Console
{
    /** Online players by lower-case name. */
    public static final Map<String, Player> PLAYERS = new LinkedHashMap<>();
    public static final PluginManager PLUGIN_MANAGER = new PluginManager();
    /** The console: every permission, and what it is sent is printed. */
    public static final CommandSender CONSOLE = new CommandSender()
    {
        @Override
        public String getName()
        {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message)
        {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission)
        {
            return true;
        }
    };
    private static final Map<String, PluginCommand> COMMANDS = new HashMap<>();

    public static void main(String[] args) throws Exception
    {
        BukkitServer server = new BukkitServer(new File(args[0]));
        server.run(System.in);
    }

    public BukkitServer(File pluginsFolder) throws Exception
    {
        LuckPermsStandIn.register();
        PLUGIN_MANAGER.addPlugin(() -> "LuckPerms");
        PLUGIN_MANAGER.addPlugin(() -> "PlaceholderAPI");
        PluginCommand lp = new PluginCommand("lp", "luckperms.user");
        lp.setExecutor((sender, command, label, args) -> {
            sender.sendMessage(LuckPermsStandIn.run(args));
            return true;
        });
        COMMANDS.put("lp", lp);

        File[] jars = pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        Arrays.sort(jars);
        for (File jar : jars)
        {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, BukkitServer.class.getClassLoader());
            Configuration description;
            try (InputStream in = loader.findResource("plugin.yml").openStream())
            {
                description = ConfigurationProvider.getProvider(YamlConfiguration.class).load(in);
            }
            String name = description.getString("name");
            Map<String, PluginCommand> commands = new HashMap<>();
            Configuration declared = description.getSection("commands");
            for (String command : declared.getKeys())
            {
                // Only command names are registered: unlike Bukkit, plugin.yml aliases and the
                // plugin:command label are not, and a later plug-in's command of the same name
                // replaces the earlier one.
                commands.put(command.toLowerCase(), new PluginCommand(command, declared.getString(command + ".permission", null)));
            }
            COMMANDS.putAll(commands);
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
            plugin.init(name, new File(pluginsFolder, name), commands);
            PLUGIN_MANAGER.addPlugin(plugin);
            plugin.onEnable();
            System.out.println("Enabled " + name + " " + description.getString("version"));
        }
    }

    /** Runs a command line for the sender as the server does; false for an unknown command. */
    public static boolean dispatch(CommandSender sender, String commandLine)
    {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = COMMANDS.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null)
        {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission()))
        {
            sender.sendMessage("\u00a7cYou do not have permission to run this command.");
            return true;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public void join(String name, List<String> permissions)
    {
        Player player = new OnlinePlayer(name, Console.offlineUuid(name), permissions);
        PLAYERS.put(name.toLowerCase(), player);
        PLUGIN_MANAGER.callEvent(new PlayerJoinEvent(player));
    }

    @Override
    public boolean as(String name, String commandLine)
    {
        Player player = PLAYERS.get(name.toLowerCase());
        if (player != null)
        {
            dispatch(player, commandLine);
        }
        return player != null;
    }

    @Override
    public List<String> tab(String commandLine)
    {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = COMMANDS.get(words[0].toLowerCase());
        // Completions are always asked for as the console, and command names are never completed;
        // a command without a completer gives nothing here, where Bukkit falls back to online
        // player names.
        if (words.length < 2 || command == null || command.getTabCompleter() == null)
        {
            return List.of();
        }
        List<String> completions = command.getTabCompleter().onTabComplete(CONSOLE, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        return completions == null ? List.of() : completions;
    }

    @Override
    public void console(String commandLine)
    {
        dispatch(CONSOLE, commandLine);
    }
}
