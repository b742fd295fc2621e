/*
 * Wraps one player's UUID on the proxy and resolves names and LuckPerms prefixes for it, looking
 * up online players through the proxy. A static YAML store in player.yml, shared by all instances,
 * maps UUID.<uuid> to the recorded name and NAME.<lowercased name> to the UUID. loadConfig must
 * run before createData or any lookup. Offline prefix and user lookups block until LuckPerms loads
 * the user.
 */
package me.jalmetix.bungee.utils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.jalmetix.bungee.Main;
import me.jalmetix.shared.interfaces.Player;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class PlayerManager implements Player
{
    final UUID uuid;
    /**
     * Read once per instance from the plugin's static instance, so instances can only be made
     * after the plugin object exists.
     */
    Main plugin = Main.getInstance();
    private static File file;
    private static Configuration config;

    public PlayerManager(UUID uuid)
    {
        this.uuid = uuid;
    }

    /**
     * Records both entries only when no name is stored and the player is on the proxy; a stored
     * entry is never overwritten, so renames are not tracked.
     */
    @Override
    public void createData()
    {
        ProxiedPlayer player = plugin.getProxy().getPlayer(uuid);
        String name = config.getString("UUID." + uuid.toString());
        if(name == null || name.equals(""))
        {
            if(player == null) return;
            config.set("UUID." + uuid, player.getName());
            // The lower-case key lets getUniqueId(String) match any casing, e.g. Alex becomes
            // NAME.alex.
            config.set("NAME." + player.getName().toLowerCase(), uuid.toString());
            saveData();
        }
    }

    public ProxiedPlayer getPlayer()
    {
        return plugin.getProxy().getPlayer(uuid);
    }

    @Override
    public UUID getUniqueId()
    {
        return uuid;
    }

    @Override
    public String getName()
    {
        return getName(uuid);
    }

    @Override
    public String getDisplayName()
    {
        return getPrefix() + getName(uuid);
    }

    @Override
    public String getPrefix()
    {
        ProxiedPlayer player = getPlayer();
        LuckPerms api = LuckPermsProvider.get();

        // For an offline player the user is loaded from LuckPerms storage, blocking on the future.
        // Any failure returns "&7", as does a missing prefix, online or offline.
        if(player == null)
        {
            try
            {
                // Blocks on the load future; if the user cannot be loaded or anything in the chain
                // throws, the fallback &7 is returned.
                return Objects.requireNonNullElse(api.getUserManager().loadUser(uuid).get().getCachedData().getMetaData().getPrefix(), "&7");
            }
            catch (Exception e) {
                return "&7";
            }
        }
        return Objects.requireNonNullElse(api.getPlayerAdapter(ProxiedPlayer.class).getMetaData(player).getPrefix(), "&7");
    }

    @Override
    public String getPrefixColor()
    {
        String prefix = getPrefix();
        // Takes the leading two characters, e.g. &a[VIP] gives &a; prefixes shorter than two
        // characters pass through unchanged.
        if(prefix.length() >= 2)
            prefix = prefix.substring(0, 2);
        return prefix;
    }

    @Override
    public User getLuckPermsUser()
    {
        LuckPerms api = LuckPermsProvider.get();
        CompletableFuture<User> userFuture = api.getUserManager().loadUser(uuid);
        User user = null;
        try
        {
            // Waits for LuckPerms; a failure prints the stack trace and leaves null as the result.
            user = userFuture.get();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return user;
    }

    public static UUID getUniqueId(String playername)
    {
        try
        {
            // Unknown or malformed entries make UUID.fromString throw, and a null name throws on
            // toLowerCase; both are caught and give null.
            return UUID.fromString(config.getString("NAME." + playername.toLowerCase()));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String getName(UUID uuid)
    {
        // Returns null when the UUID has no record.
        return config.getString("UUID." + uuid);
    }

    public static void loadConfig()
    {
        File folder = Main.getInstance().getDataFolder();
        if (!folder.exists())
        {
            folder.mkdir();
        }

        file = new File(folder, "player.yml");

        try
        {
            if (!file.exists())
            {
                file.createNewFile();
                config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
                // Seeds a new file with one example pair, saves it, then reloads it below so
                // config reflects what is on disk.
                config.set("UUID.00000000-0000-4000-8000-000000000001", "ExampleUser");
                config.set("NAME.exampleuser", "00000000-0000-4000-8000-000000000001");
                saveData();
            }
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void saveData() {
        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Configuration getConfig()
    {
        return config;
    }
}
