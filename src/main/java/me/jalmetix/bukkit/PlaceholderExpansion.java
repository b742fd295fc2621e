package me.jalmetix.bukkit;

import me.jalmetix.bukkit.utils.PlayerManager;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Serves %lprank_rank%: the display name (else the name) of the player's LuckPerms primary group,
 * with & colour codes translated.
 */
public class PlaceholderExpansion extends me.clip.placeholderapi.expansion.PlaceholderExpansion
{
    Main plugin;

    public PlaceholderExpansion(Main instance)
    {
        this.plugin = instance;
    }

    public @NotNull String getAuthor()
    {
        return "ExampleUser";
    }

    public @NotNull String getIdentifier()
    {
        return "lprank";
    }

    public @NotNull String getVersion()
    {
        return "1.0";
    }

    public String onPlaceholderRequest(Player player, @NotNull String identifier)
    {
        // Without a player there is nothing to resolve.
        if (player == null) return "";
        PlayerManager pPlayer = new PlayerManager(player.getUniqueId());
        // Blocks until LuckPerms has loaded the user; getLuckPermsUser returns null if loading
        // fails.
        User user = pPlayer.getLuckPermsUser();
        if(user != null && identifier.equalsIgnoreCase("rank"))
        {
            Group group = LuckPermsProvider.get().getGroupManager().getGroup(user.getPrimaryGroup());
            if (group != null)
                return ChatColor.translateAlternateColorCodes('&', group.getFriendlyName());
        }
        // Other identifiers, users that fail to load, and groups that cannot be found, give an
        // empty string.
        return "";
    }
}
