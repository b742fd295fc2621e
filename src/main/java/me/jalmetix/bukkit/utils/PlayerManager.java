/*
 * Wraps one player's UUID and resolves names and LuckPerms prefixes for it, backed by a static
 * YAML store in player.yml that all instances share. The store holds two maps: UUID.<uuid> gives
 * the recorded name and NAME.<lowercased name> gives the UUID. loadConfig must run before
 * createData or any lookup, or the static config is still null. Prefix and user lookups go to
 * LuckPerms and block until an offline user is loaded.
 */
package me.jalmetix.bukkit.utils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.jalmetix.bukkit.Main;
import me.jalmetix.shared.interfaces.Player;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerManager implements Player
{
    final UUID uuid;
    private static File file;
    private static FileConfiguration config;

    public PlayerManager(UUID uuid)
    {
        this.uuid = uuid;
    }

    /**
     * Writes both map entries only when no name is stored yet and the player is online; an
     * existing entry is left unchanged, so a later name change is not recorded.
     */
    @Override
    public void createData()
    {
        org.bukkit.entity.Player player = Bukkit.getPlayer(uuid);
        String name = config.getString("UUID." + uuid);
        if(name == null || name.equals(""))
        {
            if(player == null) return;
            config.set("UUID." + uuid, player.getName());
            // Keyed in lower case so getUniqueId(String) matches any casing, e.g. Steve is stored
            // as NAME.steve.
            config.set("NAME." + player.getName().toLowerCase(), uuid.toString());
            saveData();
        }
    }

    public org.bukkit.entity.Player getPlayer()
    {
        return Bukkit.getPlayer(uuid);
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
        // With prefix &7 and stored name Steve this gives &7Steve; a name with no record is
        // concatenated as the text null.
        return getPrefix() + getName(uuid);
    }

    @Override
    public String getPrefix()
    {
        org.bukkit.entity.Player player = getPlayer();
        LuckPerms api = LuckPermsProvider.get();

        // For an offline player the user is loaded from LuckPerms storage, blocking on the future.
        // Any failure falls back to "&7", as does a missing prefix, online or offline.
        if(player == null)
        {
            try
            {
                return Objects.requireNonNullElse(api.getUserManager().loadUser(uuid).get().getCachedData().getMetaData().getPrefix(), "&7");
            }
            catch (Exception e) {
                return "&7";
            }
        }
        return Objects.requireNonNullElse(api.getPlayerAdapter(org.bukkit.entity.Player.class).getMetaData(player).getPrefix(), "&7");
    }

    @Override
    public String getPrefixColor()
    {
        // Keeps the first two characters, e.g. &c[Admin] gives &c; a shorter prefix is returned
        // whole.
        String prefix = getPrefix();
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
            // Blocks until LuckPerms loads the user; on failure the stack trace is printed and
            // null is returned, which callers must check.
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
        try {
            // A missing entry yields a null string, which makes UUID.fromString throw, so unknown
            // names return null, as do malformed stored values.
            return UUID.fromString(config.getString("NAME." + playername.toLowerCase()));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getName(UUID uuid)
    {
        return config.getString("UUID." + uuid);
    }

    public static void loadConfig()
    {
        File folder = Main.getInstance().getDataFolder();
        if (!folder.exists()) {
            folder.mkdir();
        }

        file = new File(folder, "/player.yml");

        try {
            if (!file.exists()) {
                file.createNewFile();
                config = YamlConfiguration.loadConfiguration(file);
                // A new file is seeded with one example pair in both maps, saved, then read back
                // from disk below.
                config.set("UUID.00000000-0000-4000-8000-000000000001","ExampleUser");
                config.set("NAME.exampleuser", "00000000-0000-4000-8000-000000000001");
                saveData();
            }
            config = YamlConfiguration.loadConfiguration(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveData() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static FileConfiguration getConfig()
    {
        return config;
    }
}
