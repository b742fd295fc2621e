package org.bukkit.command;

/** Stand-in for Bukkit's Command: a name and the permission its senders need. */
public abstract class Command
{
    private final String name;
    private final String permission;

    protected Command(String name, String permission)
    {
        this.name = name;
        this.permission = permission;
    }

    public String getName()
    {
        return name;
    }

    /** The permission a sender needs, or null when anyone may run it. */
    public String getPermission()
    {
        return permission;
    }
}
