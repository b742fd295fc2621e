package org.bukkit.command;

/** Stand-in for Bukkit's PluginCommand: a command declared in plugin.yml, run by its executor. */
public final class PluginCommand extends Command
{
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String permission)
    {
        super(name, permission);
    }

    public void setExecutor(CommandExecutor executor)
    {
        this.executor = executor;
    }

    /**
     * Null until set; Bukkit falls back to the owning plugin.
     */
    public CommandExecutor getExecutor()
    {
        return executor;
    }

    public void setTabCompleter(TabCompleter completer)
    {
        this.completer = completer;
    }

    public TabCompleter getTabCompleter()
    {
        return completer;
    }
}
