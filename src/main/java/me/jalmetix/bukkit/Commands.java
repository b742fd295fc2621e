/*
 * Handles the rank, ranklog and lprankreload commands, plus tab completion for rank changes. For
 * rank, the typed name is turned into a UUID and the rank into a LuckPerms Group. The set, add or
 * remove action is then checked against the protected-rank list and carried out by dispatching lp
 * commands as the console. Changes message the target if online, and either the sender or every
 * lprank.see holder depending on the silence flag. Each change is recorded twice: once as a
 * rendered line in the static logs list that ranklog prints, and once as a line written through
 * LogManager.
 */
package me.jalmetix.bukkit;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import me.jalmetix.bukkit.utils.ConfigManager;
import me.jalmetix.bukkit.utils.LogManager;
import me.jalmetix.bukkit.utils.PlayerManager;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Serves as both executor and tab completer. Besides the plugin reference, the only state it keeps
 * is the static logs list shared with ranklog.
 */
public class Commands implements CommandExecutor, TabExecutor {
    /**
     * Used to send config messages through info and to reload the configuration on lprankreload.
     */
    Main plugin;
    public Commands(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Dispatches on the command's registered name rather than the typed label, so aliases reach
     * the same branch. Every path returns true, so Bukkit never prints the plugin.yml usage line;
     * bad input is answered with config messages instead.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if(command.getName().equalsIgnoreCase("rank")) {

            // Fetched on each call. LuckPermsProvider.get throws IllegalStateException when the
            // LuckPerms API isn't loaded, so this command only works while LuckPerms is running.
            LuckPerms api = LuckPermsProvider.get();
            // One instant is taken up front so that the %date-hour%, %date% and %hour% fields
            // agree in both the in-memory and file log lines.
            Date now = new Date();
            SimpleDateFormat dataHour = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat hour = new SimpleDateFormat("HH:mm:ss");
            // Becomes true only when the -silence or -s flag is read. It decides both the
            // %silenced% text in the logs and whether staff are messaged.
            boolean silenced = false;

            // At least an action, a player and a rank are needed. Shorter input, or a first
            // argument other than set, add or remove, skips this block and ends at the usage
            // message.
            if(args.length > 2) {

                // This is null when the target is offline (the name must match exactly). It is used
                // only to message the target; every rank change goes through the UUID instead.
                Player target = Bukkit.getPlayerExact(args[1]);

                //player whose ranks are going to be changed
                UUID targetUUID = PlayerManager.getUniqueId(args[1]);

                // Unknown names stop here, before any group lookup or lp command.
                if (targetUUID == null) {
                    plugin.info(sender, ConfigManager.getConfig().getString("Cant-Find-Player").replace("%player%", args[1]));
                    return true;
                }

                PlayerManager targetPlayer = new PlayerManager(targetUUID);

                //rank the command acts on
                String group = args[2].toLowerCase();
                // The lowercased rank is used for the lookup, the lp commands and the %group% log
                // field. The raw argument is used only in the not-found message and the
                // protected-rank comparison.
                Group rank = api.getGroupManager().getGroup(group);

                if(rank == null) {
                    plugin.info(sender, ConfigManager.getConfig().getString("Rank.DoesntExist").replace("%rank%", args[2]));
                    return true;
                }

                //player name
                String targetName = targetPlayer.getName();
                // The LuckPerms user comes from PlayerManager. Its inherited groups are read once,
                // just below, and every later membership check in this call tests that same
                // collection, read before any lp command is dispatched.
                User targetUser = targetPlayer.getLuckPermsUser();

                //ranks the player currently inherits
                Collection<Group> inheritedGroups = targetUser.getInheritedGroups(targetUser.getQueryOptions());

                // set replaces the player's parents with the one group and then clears prefix
                // meta. Its only optional argument is the silence flag in fourth place.
                if (args[0].equalsIgnoreCase("set")) {
                    // Senders with bypass.actionrank skip the protected-rank list. For others, the
                    // typed rank is compared case-insensitively with each listed group that
                    // exists, and since set replaces every parent, a listed group the player
                    // holds refuses it too. Listed names with no matching group are ignored.
                    if (!sender.hasPermission("bypass.actionrank")) {
                        for (String list : ConfigManager.getConfig().getStringList("Cant-Be-Action-Ranks")) {
                            Group notRemovedRank = api.getGroupManager().getGroup(list);
                            if (notRemovedRank != null && args[2].equalsIgnoreCase(notRemovedRank.getName())) {
                                plugin.info(sender, ConfigManager.getConfig().getString("Rank.CantAdd").replace("%rank%", notRemovedRank.getFriendlyName()));
                                return true;
                            }
                            // This refusal is reported with Rank.CantRemove rather than CantAdd,
                            // because setting a new parent would strip the protected group the
                            // player holds.
                            if (notRemovedRank != null && inheritedGroups.stream().anyMatch(g -> g.getName().equals(notRemovedRank.getName()))) {
                                plugin.info(sender, ConfigManager.getConfig().getString("Rank.CantRemove").replace("%rank%", notRemovedRank.getFriendlyName()));
                                return true;
                            }
                        }
                    }
                    // If the player doesn't inherit default, it is added before the parent set is
                    // dispatched. This test uses the collection read before any change.
                    if(inheritedGroups.stream().noneMatch(g ->g.getName().equals("default"))) {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + targetUUID + " parent add default");
                    }
                    // Every lp command in this method runs as the console sender, so it runs with
                    // console rights whatever the permissions of the player who typed /rank. The
                    // prefix meta is cleared after the parent change is dispatched.
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + targetUUID + " parent set " + group);
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + targetUUID + " meta clear prefix");

                    // Only a target found online by exact name is told. Offline targets are
                    // changed without a message.
                    if(target != null) {
                        plugin.info(target, ConfigManager.getConfig().getString("Rank.TargetSet").replace("%rank%", rank.getFriendlyName()));
                    }

                    // Exactly four arguments with -silence or -s tells only the sender. Four
                    // arguments with any other word messages neither the sender nor staff and
                    // leaves silenced false. Three, or five or more, arguments broadcast to staff.
                    if(args.length == 4) {
                        if (args[3].equalsIgnoreCase("-silence") || args[3].equalsIgnoreCase("-s")) {
                            silenced = true;
                            plugin.info(sender, ConfigManager.getConfig().getString("Rank.SilenceSet")
                                    .replace("%player%", checkSenderPrefix(sender))
                                    .replace("%target%", targetName)
                                    .replace("%rank%", rank.getFriendlyName()));
                        }
                    } else {
                        // Each online holder of lprank.see is told, including the sender when they
                        // hold that permission.
                        for (Player staff : Bukkit.getOnlinePlayers()) {
                            if (staff.hasPermission("lprank.see")) {
                                plugin.info(staff, ConfigManager.getConfig().getString("Rank.StaffSet")
                                        .replace("%player%", checkSenderPrefix(sender))
                                        .replace("%target%", targetName)
                                        .replace("%rank%", rank.getFriendlyName()));
                            }
                        }
                    }

                    // The in-memory line fills %silenced% with the configured Silence-Prefix or
                    // Not-Silence-Prefix text. The file line below writes the boolean as true or
                    // false instead.
                    logs.add(ConfigManager.getConfig().getString("Log.SetLog")
                            .replace("%player%", checkSenderName(sender))
                            .replace("%target%", targetName)
                            .replace("%group%", group)
                            .replace("%date-hour%", dataHour.format(now))
                            .replace("%date%", date.format(now))
                            .replace("%hour%", hour.format(now))
                            .replace("%silenced%", silenced ? ConfigManager.getConfig().getString("Silence-Prefix"): ConfigManager.getConfig().getString("Not-Silence-Prefix")));

                    // A failed file write only prints the stack trace. The rank change and the
                    // in-memory entry have already happened by then, so the two logs can differ.
                    try {
                        LogManager.logToFile(ConfigManager.getConfig().getString("Log.FileSetLog")
                                .replace("%player%", checkSenderName(sender))
                                .replace("%target%", targetName)
                                .replace("%group%", group)
                                .replace("%date-hour%", dataHour.format(now))
                                .replace("%date%", date.format(now))
                                .replace("%hour%", hour.format(now))
                                .replace("%silenced%", String.valueOf(silenced)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("add")) {
                    // Compares stored group names with the lowercased rank. A player already
                    // holding the group gets Rank.AlreadyHas, shown with their display name.
                    if (inheritedGroups.stream().anyMatch(g -> g.getName().equals(group))) {
                        plugin.info(sender, ConfigManager.getConfig().getString("Rank.AlreadyHas")
                                .replace("%target%", targetPlayer.getDisplayName())
                                .replace("%rank%", rank.getFriendlyName()));
                        return true;
                    }
                    // Only the typed rank is tested here. Unlike set, holding a protected group
                    // doesn't block adding another one.
                    if(!sender.hasPermission("bypass.actionrank")) {
                        for (String list : ConfigManager.getConfig().getStringList("Cant-Be-Action-Ranks")) {
                            Group notRemovedRank = api.getGroupManager().getGroup(list);
                            if (notRemovedRank != null && args[2].equalsIgnoreCase(notRemovedRank.getName())) {
                                plugin.info(sender, ConfigManager.getConfig().getString("Rank.CantAdd").replace("%rank%", notRemovedRank.getFriendlyName()));
                                return true;
                            }
                        }
                    }
                    // Three arguments make a permanent add that is broadcast to staff. A fourth
                    // argument is read either as the silence flag or as a duration.
                    if (args.length == 3) {
                        if(inheritedGroups.stream().noneMatch(g ->g.getName().equals("default"))) {
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + targetUUID + " parent add default");
                        }
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + targetUUID + " parent add " + group);
                        if(target != null) {
                            plugin.info(target, ConfigManager.getConfig().getString("Rank.TargetAdd").replace("%rank%", rank.getFriendlyName()));
                        }

                        logs.add(ConfigManager.getConfig().getString("Log.AddLog")
                                .replace("%player%", checkSenderName(sender))
                                .replace("%target%", targetName)
                                .replace("%group%", group)
                                .replace("%date-hour%", dataHour.format(now))
                                .replace("%date%", date.format(now))
                                .replace("%hour%", hour.format(now))
                                .replace("%silenced%", silenced ? ConfigManager.getConfig().getString("Silence-Prefix"): ConfigManager.getConfig().getString("Not-Silence-Prefix")));

                        try {
                            LogManager.logToFile(ConfigManager.getConfig().getString("Log.FileAddLog")
                                    .replace("%player%", checkSenderName(sender))
                                    .replace("%target%", targetName)
                                    .replace("%group%", group)
                                    .replace("%date-hour%", dataHour.format(now))
                                    .replace("%date%", date.format(now))
                                    .replace("%hour%", hour.format(now))
                                    .replace("%silenced%", String.valueOf(silenced)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // In this branch staff are told after both logs are written, whereas set
                        // and remove notify before logging.
                        for (Player staff : Bukkit.getOnlinePlayers()) {
                            if (staff.hasPermission("lprank.see")) {
                                plugin.info(staff, ConfigManager.getConfig().getString("Rank.StaffAdd")
                                        .replace("%player%", checkSenderPrefix(sender))
                                        .replace("%target%", targetName)
                                        .replace("%rank%", rank.getFriendlyName()));
                            }
                        }
                        return true;
                    } else {
                        // The flag is tested before any duration, so -s in fourth place makes a
                        // permanent, silenced add, whatever arguments follow it.
                        if (args[3].equalsIgnoreCase("-silence") || args[3].equalsIgnoreCase("-s")) {
                            if(inheritedGroups.stream().noneMatch(g ->g.getName().equals("default"))) {
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + targetUUID + " parent add default");
                            }
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + targetUUID + " parent add " + group);
                            if(target != null) {
                                plugin.info(target, ConfigManager.getConfig().getString("Rank.TargetAdd").replace("%rank%", rank.getFriendlyName()));
                            }
                            // Set before the sender message and the logs, so both record the add
                            // as silenced.
                            silenced = true;
                            plugin.info(sender, ConfigManager.getConfig().getString("Rank.SilenceAdd")
                                    .replace("%player%", checkSenderPrefix(sender))
                                    .replace("%target%", targetName)
                                    .replace("%rank%", rank.getFriendlyName()));

                            logs.add(ConfigManager.getConfig().getString("Log.AddLog")
                                    .replace("%player%", checkSenderName(sender))
                                    .replace("%target%", targetName)
                                    .replace("%group%", group)
                                    .replace("%date-hour%", dataHour.format(now))
                                    .replace("%date%", date.format(now))
                                    .replace("%hour%", hour.format(now))
                                    .replace("%silenced%", silenced ? ConfigManager.getConfig().getString("Silence-Prefix"): ConfigManager.getConfig().getString("Not-Silence-Prefix")));

                            try {
                                LogManager.logToFile(ConfigManager.getConfig().getString("Log.FileAddLog")
                                        .replace("%player%", checkSenderName(sender))
                                        .replace("%target%", targetName)
                                        .replace("%group%", group)
                                        .replace("%date-hour%", dataHour.format(now))
                                        .replace("%date%", date.format(now))
                                        .replace("%hour%", hour.format(now))
                                        .replace("%silenced%", String.valueOf(silenced)));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return true;
                        } else if(args.length == 4 | args.length == 5) {

                            // Reached when the fourth argument isn't the flag. With six or more
                            // arguments this test fails and the command ends at the usage message.
                            String duration = args[3].toLowerCase();

                            // The fourth argument passes only as numbers each followed by a unit
                            // (s, m, h, d, mo or y). For example, "30d" passes, while "days" and
                            // "abc" are rejected. The lowercased string is handed to lp addtemp as
                            // is.
                            if (!duration.matches("(\\d+(mo|[smhdy]))+")) {
                                // Rejected durations change nothing and only show the addtemp
                                // usage.
                                plugin.info(sender, ConfigManager.getConfig().getString("Rank.UsageAddTemp"));
                                return true;
                            }

                            // default is added first if missing, the same as for a permanent add.
                            if(inheritedGroups.stream().noneMatch(g ->g.getName().equals("default"))) {
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + targetUUID + " parent add default");
                            }
                            // The raw lowercased duration is dispatched here, before it is
                            // overwritten with readable text below, so lp receives a value such as
                            // 30d.
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + targetUUID + " parent addtemp " + group + " " + duration);
                            if(target != null) {
                                plugin.info(target, ConfigManager.getConfig().getString("Rank.TargetAddTemp").replace("%rank%", rank.getFriendlyName()));
                            }

                            //split the duration into its number and unit to pick the readable time message
                            String i = duration.replaceAll("[^-?0-9]+", "");
                            // i keeps only the digits, because the pattern check leaves nothing
                            // but digits and unit letters. s becomes a single unit code from the
                            // first of s, mo, m, h, d, y found in the string. mo is tested before
                            // m because every mo contains an m. For 30d, i is 30 and s is d. For
                            // combined input such as 1d12h, i is 112 and s is h, since the letters
                            // dh collapse into one run.
                            String s = "";
                            if(duration.contains("s")) {
                                s = duration.replaceAll("[^-?A-Za-z]+", "").replaceAll("[A-Za-z]+", "s");
                            } else if(duration.contains("mo")) {
                                s = duration.replaceAll("[^-?A-Za-z]+", "").replaceAll("[A-Za-z]+", "mo");
                            } else if(duration.contains("m")) {
                                s = duration.replaceAll("[^-?A-Za-z]+", "").replaceAll("[A-Za-z]+", "m");
                            } else if(duration.contains("h")) {
                                s = duration.replaceAll("[^-?A-Za-z]+", "").replaceAll("[A-Za-z]+", "h");
                            } else if(duration.contains("d")) {
                                s = duration.replaceAll("[^-?A-Za-z]+", "").replaceAll("[A-Za-z]+", "d");
                            } else if(duration.contains("y")) {
                                s = duration.replaceAll("[^-?A-Za-z]+", "").replaceAll("[A-Za-z]+", "y");
                            }

                            // A count of exactly 1 picks the singular Times entry, and any other
                            // count picks the plural one, with %time% replaced by the count. For
                            // example, 1h uses Times.Hour, while 30d gives Times.Days with 30. The
                            // match is on text, so 01h falls to the plural Times.Hours.
                            if((i + s).equals("1s")) {
                                duration = ConfigManager.getConfig().getString("Times.Second").replace("%time%", i);
                            } else if((i + s).equals("1m")) {
                                duration = ConfigManager.getConfig().getString("Times.Minute").replace("%time%", i);
                            } else if((i + s).equals("1h")) {
                                duration = ConfigManager.getConfig().getString("Times.Hour").replace("%time%", i);
                            } else if((i + s).equals("1d")) {
                                duration = ConfigManager.getConfig().getString("Times.Day").replace("%time%", i);
                            } else if((i + s).equals("1mo")) {
                                duration = ConfigManager.getConfig().getString("Times.Month").replace("%time%", i);
                            } else if((i + s).equals("1y")) {
                                duration = ConfigManager.getConfig().getString("Times.Year").replace("%time%", i);
                            } else if(s.equals("s")) {
                                duration = ConfigManager.getConfig().getString("Times.Seconds").replace("%time%", i);
                            } else if(s.equals("m")) {
                                duration = ConfigManager.getConfig().getString("Times.Minutes").replace("%time%", i);
                            } else if(s.equals("h")) {
                                duration = ConfigManager.getConfig().getString("Times.Hours").replace("%time%", i);
                            } else if(s.equals("d")) {
                                duration = ConfigManager.getConfig().getString("Times.Days").replace("%time%", i);
                            } else if(s.equals("mo")) {
                                duration = ConfigManager.getConfig().getString("Times.Months").replace("%time%", i);
                            } else if(s.equals("y")) {
                                duration = ConfigManager.getConfig().getString("Times.Years").replace("%time%", i);
                            }

                            // With five arguments, only the flag in fifth place silences. A fifth
                            // word that isn't the flag messages neither the sender nor staff. Four
                            // arguments broadcast to staff, including the readable duration.
                            if(args.length == 5) {
                                if (args[4].equalsIgnoreCase("-silence") || args[4].equalsIgnoreCase("-s")) {
                                    silenced = true;
                                    plugin.info(sender, ConfigManager.getConfig().getString("Rank.SilenceAddTemp")
                                            .replace("%player%", checkSenderPrefix(sender))
                                            .replace("%target%", targetName)
                                            .replace("%rank%", rank.getFriendlyName())
                                            .replace("%duration%", duration));
                                }
                            } else {
                                for (Player staff : Bukkit.getOnlinePlayers()) {
                                    if (staff.hasPermission("lprank.see")) {
                                        plugin.info(staff, ConfigManager.getConfig().getString("Rank.StaffAddTemp")
                                                .replace("%player%", checkSenderPrefix(sender))
                                                .replace("%target%", targetName)
                                                .replace("%rank%", rank.getFriendlyName())
                                                .replace("%duration%", duration));
                                    }
                                }
                            }

                            // The temporary-add logs also fill %duration%, using the readable text
                            // rather than the raw value given to lp.
                            logs.add(ConfigManager.getConfig().getString("Log.AddTempLog")
                                    .replace("%player%", checkSenderName(sender))
                                    .replace("%target%", targetName)
                                    .replace("%group%", group)
                                    .replace("%date-hour%", dataHour.format(now))
                                    .replace("%date%", date.format(now))
                                    .replace("%hour%", hour.format(now))
                                    .replace("%duration%", duration)
                                    .replace("%silenced%", silenced ? ConfigManager.getConfig().getString("Silence-Prefix"): ConfigManager.getConfig().getString("Not-Silence-Prefix")));

                            try {
                                LogManager.logToFile(ConfigManager.getConfig().getString("Log.FileAddTempLog")
                                        .replace("%player%", checkSenderName(sender))
                                        .replace("%target%", targetName)
                                        .replace("%group%", group)
                                        .replace("%date-hour%", dataHour.format(now))
                                        .replace("%date%", date.format(now))
                                        .replace("%hour%", hour.format(now))
                                        .replace("%duration%", duration)
                                        .replace("%silenced%", String.valueOf(silenced)));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                } else if (args[0].equalsIgnoreCase("remove")) {
                    // Uses the same exact-name test as add. A player who doesn't inherit the group
                    // gets Rank.DoesntHave, and nothing is dispatched.
                    if (!inheritedGroups.stream().anyMatch(g -> g.getName().equals(group))) {
                        plugin.info(sender, ConfigManager.getConfig().getString("Rank.DoesntHave")
                                .replace("%target%", targetPlayer.getDisplayName())
                                .replace("%rank%", rank.getFriendlyName()));
                        return true;
                    }
                    // Protected ranks refuse removal with Rank.CantRemove unless the sender has
                    // bypass.actionrank. Other protected groups the player holds don't matter
                    // here.
                    if(!sender.hasPermission("bypass.actionrank")) {
                        for (String list : ConfigManager.getConfig().getStringList("Cant-Be-Action-Ranks")) {
                            Group notRemovedRank = api.getGroupManager().getGroup(list);
                            if (notRemovedRank != null && args[2].equalsIgnoreCase(notRemovedRank.getName())) {
                                plugin.info(sender, ConfigManager.getConfig().getString("Rank.CantRemove").replace("%rank%", notRemovedRank.getFriendlyName()));
                                return true;
                            }
                        }
                    }
                    // default is added back before the named parent is removed, when the
                    // collection read earlier lacks it.
                    if(!inheritedGroups.stream().anyMatch(g ->g.getName().equals("default"))) {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + targetUUID + " parent add default");
                    }
                    // Only the named parent is removed; the other parents stay, unlike with set.
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + targetUUID + " parent remove " + group);

                    if(target != null) {
                        plugin.info(target, ConfigManager.getConfig().getString("Rank.TargetRemove").replace("%rank%", rank.getFriendlyName()));
                    }
                    // removetemp is also sent for the group, so a timed parent given through
                    // addtemp is targeted alongside the permanent one removed above.
                    if(inheritedGroups.stream().anyMatch(g ->g.getName().equals(group))) {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + targetUUID + " parent removetemp " + group);
                    }

                    // The silence rules are the same as for set: a flag as the exact fourth
                    // argument tells only the sender, another fourth word tells nobody, and any
                    // other length broadcasts to staff.
                    if(args.length == 4) {
                        if(args[3].equalsIgnoreCase("-silence") || args[3].equalsIgnoreCase("-s")) {
                            silenced = true;
                            plugin.info(sender, ConfigManager.getConfig().getString("Rank.SilenceRemove")
                                    .replace("%player%", checkSenderPrefix(sender))
                                    .replace("%target%", targetName)
                                    .replace("%rank%", rank.getFriendlyName()));
                        }
                    } else {
                        for (Player staff : Bukkit.getOnlinePlayers()) {
                            if(staff.hasPermission("lprank.see")) {
                                plugin.info(staff, ConfigManager.getConfig().getString("Rank.StaffRemove")
                                        .replace("%player%", checkSenderPrefix(sender))
                                        .replace("%target%", targetName)
                                        .replace("%rank%", rank.getFriendlyName()));
                            }
                        }
                    }

                    // Recorded after the notifications, with the same split between configured
                    // prefix text in memory and true or false in the file.
                    logs.add(ConfigManager.getConfig().getString("Log.RemoveLog")
                            .replace("%player%", checkSenderName(sender))
                            .replace("%target%", targetName)
                            .replace("%group%", group)
                            .replace("%date-hour%", dataHour.format(now))
                            .replace("%date%", date.format(now))
                            .replace("%hour%", hour.format(now))
                            .replace("%silenced%", silenced ? ConfigManager.getConfig().getString("Silence-Prefix"): ConfigManager.getConfig().getString("Not-Silence-Prefix")));

                    try {
                        LogManager.logToFile(ConfigManager.getConfig().getString("Log.FileRemoveLog")
                                .replace("%player%", checkSenderName(sender))
                                .replace("%target%", targetName)
                                .replace("%group%", group)
                                .replace("%date-hour%", dataHour.format(now))
                                .replace("%date%", date.format(now))
                                .replace("%hour%", hour.format(now))
                                .replace("%silenced%", String.valueOf(silenced)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            }
            // Reached for fewer than three arguments, an unknown action, or an add with six or
            // more arguments whose fourth isn't the flag.
            plugin.info(sender, ConfigManager.getConfig().getString("Rank.Usage"));
        } else if(command.getName().equalsIgnoreCase("ranklog")) {
            // Only a single reset argument clears the log. No argument, another word or extra
            // arguments all print the list.
            if(args.length == 1) {
                if(args[0].equalsIgnoreCase("reset")) {
                    // Reset needs rank.log.reset. Reading the log has no permission check in this
                    // method.
                    if(!sender.hasPermission("rank.log.reset")) {
                        plugin.info(sender, ConfigManager.getConfig().getString("Permission"));
                        return true;
                    }
                    // Both the in-memory list and the log file are cleared. The boolean result of
                    // delete is ignored, so a file that can't be deleted still reports success.
                    logs.clear();
                    LogManager.getFile().delete();
                    plugin.info(sender, ConfigManager.getConfig().getString("Log.ResetLog"));
                } else {
                    // String.valueOf renders the list as [a, b], and stripping brackets and commas
                    // joins the entries with spaces, so [x, y] becomes x y. Commas inside the
                    // entries themselves are removed as well. An empty list renders as [], which
                    // becomes the empty string, so Log.One and Log.Two are shown instead.
                    if(!String.valueOf(logs).replace("[", "").replace("]", "").replace(",", "").isEmpty()) {
                        plugin.info(sender, String.valueOf(logs).replace("[", "").replace("]", "").replace(",", ""));
                        return true;
                    }
                    plugin.info(sender, ConfigManager.getConfig().getString("Log.One"));
                    plugin.info(sender, ConfigManager.getConfig().getString("Log.Two"));
                }
            } else {
                // Same rendering and empty-list fallback as above, used when there is no argument
                // or more than one.
                if (!String.valueOf(logs).replace("[", "").replace("]", "").replace(",", "").isEmpty()) {
                    plugin.info(sender, String.valueOf(logs).replace("[", "").replace("]", "").replace(",", ""));
                    return true;
                }
                plugin.info(sender, ConfigManager.getConfig().getString("Log.One"));
                plugin.info(sender, ConfigManager.getConfig().getString("Log.Two"));
            }
        } else if(command.getName().equalsIgnoreCase("lprankreload")) {
            // The confirmation is read and sent before plugin.reloadConfig runs.
            plugin.info(sender, ConfigManager.getConfig().getString("Reloaded-Config"));
            plugin.reloadConfig();
        }
        // Any other command name reaching this executor does nothing but still reports success.
        return true;
    }

    /**
     * Suggestions depend only on the argument count and the first argument, not on the command
     * name, so every command using this completer gets them. Each candidate is filtered by a
     * case-insensitive prefix of the argument being typed. An empty list is returned when nothing
     * applies.
     */
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {

        List<String> arguments = new ArrayList<>();

        LuckPerms api = LuckPermsProvider.get();

        //first arg
        if(args.length == 1) {
            // Lowercased once so that, for example, SE still offers set.
            String search = args[0].toLowerCase();
            if("set".startsWith(search)) {
                arguments.add("set");
            }
            if("add".startsWith(search)) {
                arguments.add("add");
            }
            if("remove".startsWith(search)) {
                arguments.add("remove");
            }
        }
        //second arg
        if(args.length == 2) {
            if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove")) {
                String search = args[1].toLowerCase();
                // Only online players are suggested, although onCommand also accepts any name that
                // PlayerManager can resolve to a UUID.
                for(Player players : Bukkit.getOnlinePlayers()) {
                    if(players.getName().toLowerCase().startsWith(search)) {
                        arguments.add(players.getName());
                    }
                }
            }
        }

        //third arg
        if(args.length == 3) {
            if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove")) {
                String search = args[2].toLowerCase();

                // The typed name must resolve; an unknown player gets no rank suggestions at all.
                UUID targetUUID = PlayerManager.getUniqueId(args[1]);
                if(targetUUID == null) {
                    return arguments;
                }
                PlayerManager targetPlayer = new PlayerManager(targetUUID);

                User targetUser = targetPlayer.getLuckPermsUser();
                Collection<Group> inheritedGroups = targetUser.getInheritedGroups(targetUser.getQueryOptions());


                if(args[0].equalsIgnoreCase("set")) {
                    // set offers every loaded group, because it replaces whatever the player has.
                    for (Group group : api.getGroupManager().getLoadedGroups()) {
                        if (group.getName().toLowerCase().startsWith(search)) {
                            arguments.add(group.getName());
                        }
                    }
                } else if(args[0].equalsIgnoreCase("add")) {
                    for(Group group : api.getGroupManager().getLoadedGroups()) {
                        // add hides groups the player already inherits, and remove offers only
                        // those groups. This mirrors the AlreadyHas and DoesntHave checks in
                        // onCommand.
                        if(!inheritedGroups.contains(group) && group.getName().toLowerCase().startsWith(search)) {
                            arguments.add(group.getName());
                        }
                    }
                } else if(args[0].equalsIgnoreCase("remove")) {
                    for (Group group : api.getGroupManager().getLoadedGroups()) {
                        if (inheritedGroups.contains(group) && group.getName().toLowerCase().startsWith(search)) {
                            arguments.add(group.getName());
                        }
                    }
                }

                // Hidden ranks are dropped after the per-action suggestions are built. Config
                // entries are compared against the lowercased group name, so they only match when
                // written in lowercase. For set, "default" is put back when it is listed and
                // matches what has been typed so far.
                for(Group group : api.getGroupManager().getLoadedGroups()) {
                    if(ConfigManager.getConfig().getStringList("Removed-Tab-Completion-Ranks").contains(group.getName().toLowerCase())) {
                        arguments.remove(group.getName());
                        if(args[0].equalsIgnoreCase("set")) {
                            if (group.getName().equals("default") && ("default").startsWith(search)) {
                                arguments.add("default");
                            }
                        }
                    }
                }
            }
        }

        //fourth arg
        if(args.length == 4) {
            // Fourth position holds the flag for all three actions, or a duration for add.
            if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove")) {
                String search = args[3].toLowerCase();
                if(args[0].equalsIgnoreCase("add")) {
                    // Only add offers the configured duration samples, since only add reads a
                    // duration. All three actions offer -silence; the short -s form is accepted
                    // but never suggested.
                    for (String list : ConfigManager.getConfig().getStringList("Addtemp-Tab-Completion")) {
                        if (list.toLowerCase().startsWith(search)) {
                            arguments.add(list);
                        }
                    }
                }
                if("-silence".startsWith(search)) {
                    arguments.add("-silence");
                }
            }
        }

        //fifth arg
        if(args.length == 5) {
            // Only add takes a fifth argument: the flag after a duration.
            if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove")) {
                String search = args[4].toLowerCase();
                if(args[0].equalsIgnoreCase("add")) {
                    if("-silence".startsWith(search)) {
                        arguments.add("-silence");
                    }
                }
            }
        }
        return arguments;
    }

    /**
     * Static, so it is shared by every Commands instance and held only in memory. Each completed
     * set, add or remove appends one rendered line, and it is emptied only by ranklog reset.
     */
    public static List<String> logs = new ArrayList<>();

    /**
     * Text used for %player% in chat messages. It is a player's display name from PlayerManager,
     * or Console-Prefix for the console and any other non-player sender.
     */
    private String checkSenderPrefix(CommandSender sender) {
        return sender instanceof Player ? new PlayerManager(((Player) sender).getUniqueId()).getDisplayName() : ConfigManager.getConfig().getString("Console-Prefix");
    }

    /**
     * Text used for %player% in both log lines. It is the plain account name, or Console-Name for
     * non-player senders.
     */
    private String checkSenderName(CommandSender sender) {
        return sender instanceof Player ? sender.getName() : ConfigManager.getConfig().getString("Console-Name");
    }
}
