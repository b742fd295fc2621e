package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

/** Stand-in for PlaceholderAPI's PlaceholderExpansion. */
public abstract class PlaceholderExpansion
{
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** The value of %identifier_params% for the player, or null to leave it as it is. */
    public String onPlaceholderRequest(Player player, String params)
    {
        return null;
    }

    public boolean register()
    {
        PlaceholderAPI.registerExpansion(this);
        return true;
    }
}
