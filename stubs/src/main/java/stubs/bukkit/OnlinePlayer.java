/*
 * Only the names given at join count as permissions; unlike Bukkit, plugin.yml defaults and child
 * permissions are not applied.
 */
package stubs.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

/** Stand-in for a player online on the stand-in server; its messages print as [name] message. */
final class OnlinePlayer implements Player
{
    private final String name;
    private final UUID uuid;
    private final List<String> permissions;

    OnlinePlayer(String name, UUID uuid, List<String> permissions)
    {
        this.name = name;
        this.uuid = uuid;
        this.permissions = permissions;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public UUID getUniqueId()
    {
        return uuid;
    }

    @Override
    public void sendMessage(String message)
    {
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission)
    {
        return permissions.contains(permission);
    }
}
