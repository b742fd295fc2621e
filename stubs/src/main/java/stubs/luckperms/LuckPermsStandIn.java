package stubs.luckperms;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.group.GroupManager;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.platform.PlayerAdapter;
import net.luckperms.api.query.QueryOptions;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import stubs.Console;
import stubs.Proxies;

/**
 * Stand-in for the LuckPerms plug-in, of which only the API is served. Groups come from
 * groups.yml, users live in memory, the API answers the members the plug-in calls, and
 * {@link #run(String[])} is the console command {@code lp} (Bukkit) / {@code lpb} (proxy):
 * {@code user <uuid|name> parent add|remove|set|removetemp <group>},
 * {@code user <uuid|name> parent addtemp <group> <duration>} and
 * {@code user <uuid|name> meta clear prefix}. Each prints the command and the user's parents after
 * it, or why nothing changed.
 */
public final class LuckPermsStandIn
{
    private static final Pattern DURATION = Pattern.compile("(\\d+)(mo|[smhdy])");
    private static final Map<String, Long> UNIT_SECONDS = Map.of("s", 1L, "m", 60L, "h", 3600L, "d", 86400L, "mo", 2592000L, "y", 31536000L);

    private static final Map<String, GroupInfo> groups = new LinkedHashMap<>();
    private static final Map<UUID, UserInfo> users = new HashMap<>();
    private static final QueryOptions QUERY = Proxies.of(QueryOptions.class, Map.of());

    private LuckPermsStandIn()
    {
    }

    private static final class GroupInfo
    {
        final String name;
        final int weight;
        final String displayName;
        final String prefix;
        final Group api;

        GroupInfo(String name, Configuration yml)
        {
            this.name = name;
            this.weight = yml.getInt("weight");
            this.displayName = yml.getString("display-name", null);
            this.prefix = yml.getString("prefix", null);
            this.api = Proxies.of(Group.class, Map.of(
                    "getName", a -> name,
                    "getDisplayName", a -> displayName,
                    "getFriendlyName", a -> displayName != null ? displayName : name));
        }
    }

    private static final class UserInfo
    {
        /** Permanent parents. */
        final Set<String> parents = new LinkedHashSet<>();
        /** Temporary parents with the time, in milliseconds, they expire at. */
        final Map<String, Long> tempParents = new LinkedHashMap<>();
        final User api;

        UserInfo()
        {
            parents.add("default");
            CachedMetaData meta = Proxies.of(CachedMetaData.class, Map.of("getPrefix", a -> prefix()));
            CachedDataManager data = Proxies.of(CachedDataManager.class, Map.of("getMetaData", a -> meta));
            api = Proxies.of(User.class, Map.of(
                    "getInheritedGroups", a -> inherited().stream().map(g -> g.api).toList(),
                    "getQueryOptions", a -> QUERY,
                    "getPrimaryGroup", a -> inherited().stream().max(Comparator.comparingInt(g -> g.weight)).map(g -> g.name).orElse("default"),
                    "getCachedData", a -> data));
        }

        /** The parents that have not expired, permanent ones first. */
        List<GroupInfo> inherited()
        {
            Set<String> names = new LinkedHashSet<>(parents);
            tempParents.forEach((name, expiry) -> {
                if (expiry > System.currentTimeMillis()) names.add(name);
            });
            List<GroupInfo> inherited = new ArrayList<>();
            for (String name : names)
            {
                if (groups.containsKey(name)) inherited.add(groups.get(name));
            }
            return inherited;
        }

        /** Users have no prefix of their own here: the prefix of the heaviest group that has one. */
        String prefix()
        {
            return inherited().stream().filter(g -> g.prefix != null).max(Comparator.comparingInt(g -> g.weight)).map(g -> g.prefix).orElse(null);
        }
    }

    /** Loads the groups and makes this the instance that LuckPermsProvider.get() returns. */
    public static void register() throws IOException, ReflectiveOperationException
    {
        try (InputStream in = LuckPermsStandIn.class.getResourceAsStream("/groups.yml"))
        {
            Configuration yml = ConfigurationProvider.getProvider(YamlConfiguration.class).load(in);
            for (String name : yml.getKeys())
            {
                groups.put(name.toLowerCase(), new GroupInfo(name.toLowerCase(), yml.getSection(name)));
            }
        }
        Set<Group> loaded = new LinkedHashSet<>();
        groups.values().forEach(g -> loaded.add(g.api));
        GroupManager groupManager = Proxies.of(GroupManager.class, Map.of(
                "getGroup", a -> {
                    GroupInfo group = groups.get(((String) a[0]).toLowerCase());
                    return group == null ? null : group.api;
                },
                "getLoadedGroups", a -> loaded));
        UserManager userManager = Proxies.of(UserManager.class, Map.of(
                "loadUser", a -> CompletableFuture.completedFuture(user((UUID) a[0]).api)));
        PlayerAdapter<?> playerAdapter = Proxies.of(PlayerAdapter.class, Map.of(
                "getMetaData", a -> user(a[0] instanceof ProxiedPlayer ? ((ProxiedPlayer) a[0]).getUniqueId()
                        : ((org.bukkit.entity.Player) a[0]).getUniqueId()).api.getCachedData().getMetaData()));
        LuckPerms api = Proxies.of(LuckPerms.class, Map.of(
                "getGroupManager", a -> groupManager,
                "getUserManager", a -> userManager,
                "getPlayerAdapter", a -> playerAdapter));
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, api);
    }

    private static UserInfo user(UUID uuid)
    {
        return users.computeIfAbsent(uuid, u -> new UserInfo());
    }

    /** Runs {@code lp <args>} and returns the line it prints. */
    public static String run(String[] args)
    {
        if (args.length < 5 || !args[0].equalsIgnoreCase("user"))
        {
            return "Usage: user <uuid|name> parent <add|remove|set|addtemp|removetemp> <group> [duration] | user <uuid|name> meta clear prefix";
        }
        UUID uuid;
        try
        {
            uuid = UUID.fromString(args[1]);
        }
        catch (IllegalArgumentException e)
        {
            uuid = Console.offlineUuid(args[1]);
        }
        UserInfo user = user(uuid);
        // Users have no prefix of their own, so meta clear prefix leaves them as they are.
        if (!(args[2] + " " + args[3] + " " + args[4]).equalsIgnoreCase("meta clear prefix"))
        {
            String problem = changeParent(user, args);
            if (problem != null) return problem;
        }
        return String.join(" ", args) + ": parents " + String.join(", ", user.inherited().stream().map(g -> g.name).toList());
    }

    /** Changes the user's parents as {@code args} say; null when done, else why nothing changed. */
    private static String changeParent(UserInfo user, String[] args)
    {
        if (!args[2].equalsIgnoreCase("parent"))
        {
            return "Unknown sub-command: " + args[2] + " " + args[3];
        }
        GroupInfo group = groups.get(args[4].toLowerCase());
        if (group == null)
        {
            return "Unknown group: " + args[4];
        }
        switch (args[3].toLowerCase())
        {
            case "add":
                user.parents.add(group.name);
                return null;
            case "remove":
                user.parents.remove(group.name);
                return null;
            case "set":
                user.parents.clear();
                user.tempParents.clear();
                user.parents.add(group.name);
                return null;
            case "removetemp":
                user.tempParents.remove(group.name);
                return null;
            case "addtemp":
                Long seconds = args.length > 5 ? seconds(args[5]) : null;
                if (seconds == null)
                {
                    return "Invalid duration: " + (args.length > 5 ? args[5] : "none");
                }
                user.tempParents.put(group.name, System.currentTimeMillis() + seconds * 1000);
                return null;
            default:
                return "Unknown sub-command: parent " + args[3];
        }
    }

    /** A duration such as 30s, 10m, 2h, 7d, 1mo, 1y or 1d12h in seconds; null when unreadable. */
    private static Long seconds(String duration)
    {
        Matcher matcher = DURATION.matcher(duration.toLowerCase());
        long seconds = 0;
        int end = 0;
        while (matcher.find() && matcher.start() == end)
        {
            seconds += Long.parseLong(matcher.group(1)) * UNIT_SECONDS.get(matcher.group(2));
            end = matcher.end();
        }
        return end == duration.length() && end > 0 ? seconds : null;
    }
}
