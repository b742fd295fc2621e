/*
 * Shared integration tests for both hosts: a subclass's @BeforeAll builds a host over the folder
 * from plugins() and stores it in the static host field, and each test drives it with console
 * lines through run. Output is caught by swapping System.out, and player messages are prefixed
 * with [name], as the assertions show. LuckPerms effects are checked two ways: dispatched parses
 * the commands the plug-in printed as run, and groups asks the LuckPerms API for the player's
 * inherited groups. All tests share one host, data folder, config.yml and logs.txt.
 */
package me.jalmetix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;

import org.junit.jupiter.api.Test;

import stubs.Console;

/**
 * The jobs that both hosts offer, run on the plug-in jar loaded by a stand-in host (see the
 * subclasses), as the README's starts do. Sue is online staff with lprank.see; each test changes
 * the ranks of players of its own.
 */
abstract class PluginOnHost
{
    static Console host;
    /**
     * Set by plugins(), so it is null until a subclass has called that.
     */
    static Path data;

    /** A plugins folder holding the built jar. */
    static Path plugins() throws IOException
    {
        // Each call makes a new temporary folder, so the host starts without a config.yml,
        // logs.txt or player.yml from an earlier run.
        Path folder = Files.createTempDirectory("plugins");
        // The jar's path comes from the plugin.jar system property; Path.of throws
        // NullPointerException when it is unset.
        Files.copy(Path.of(System.getProperty("plugin.jar")), folder.resolve("lprank.jar"));
        // The data folder the host is expected to make for the plug-in named lprank.
        data = folder.resolve("lprank");
        return folder;
    }

    /** Runs console lines and returns what they printed. */
    static String run(String... lines)
    {
        // Kept so the finally block puts the real stream back even when a line throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Decoded as UTF-8 below too, so section-sign colour codes come back unchanged.
        System.setOut(new PrintStream(printed, true, UTF_8));
        try
        {
            // Lines run in order on the one host, and each may change state that the next sees,
            // e.g. join Tom before rank set Tom vip.
            Arrays.stream(lines).forEach(host::handle);
        }
        finally
        {
            System.setOut(out);
        }
        return printed.toString(UTF_8);
    }

    /** The LuckPerms commands that the printed output shows run on the player, without "user uuid". */
    static List<String> dispatched(String printed, String name)
    {
        // Dispatched LuckPerms commands are printed as "user <uuid> <args>:" keyed by
        // Console.offlineUuid of the name, so this prefix picks out one player's commands.
        String user = "user " + Console.offlineUuid(name) + " ";
        // E.g. "user <uuid> parent set vip: ..." yields "parent set vip"; the list keeps the order
        // the commands ran in.
        return printed.lines().filter(l -> l.startsWith(user)).map(l -> l.substring(user.length(), l.indexOf(':'))).toList();
    }

    static List<String> groups(String name)
    {
        // join() blocks until LuckPerms has loaded the user, so the groups reflect every command
        // already run.
        User user = LuckPermsProvider.get().getUserManager().loadUser(Console.offlineUuid(name)).join();
        // Inherited groups include default, so add leaves [default, vip] while set leaves only
        // [vip].
        return user.getInheritedGroups(user.getQueryOptions()).stream().map(Group::getName).toList();
    }

    static List<String> tab(String line)
    {
        // Suggestions print as one line joined by ", "; trim drops the line end.
        String printed = run("tab " + line).trim();
        // An empty print means no suggestions; sorting removes the completer's order, e.g. "vip,
        // mod" becomes [mod, vip].
        return printed.isEmpty() ? List.of() : Arrays.stream(printed.split(", ")).sorted().toList();
    }

    /** Runs the lines with one text of the data folder's config.yml replaced, then puts it back. */
    static String withConfig(String text, String replacement, String... lines) throws IOException
    {
        // Needs data from plugins() and an enabled host, since config.yml is written at enable.
        Path config = data.resolve("config.yml");
        String original = Files.readString(config);
        // String.replace changes every occurrence; when text is absent the file is rewritten
        // unchanged and the default message shows.
        Files.writeString(config, original.replace(text, replacement));
        try
        {
            // Reloads first so the lines read the edited file; the reload's own "config.yml
            // reloaded." line is part of the result.
            return run("lprankreload") + run(lines);
        }
        finally
        {
            // Restores and reloads even when a line throws, so later tests see the default
            // messages.
            Files.writeString(config, original);
            run("lprankreload");
        }
    }

    static String lastLogLine() throws IOException
    {
        // Once /ranklog reset has deleted the file this throws NoSuchFileException, so callers
        // make a rank change first.
        List<String> lines = Files.readAllLines(data.resolve("logs.txt"));
        // An empty file would give index -1 and throw.
        return lines.get(lines.size() - 1);
    }

    /** The permission /ranklog reset asks for. */
    abstract String resetPermission();

    /** The LuckPerms console command. */
    abstract String lp();

    @Test
    void enableWritesTheDataFolder() throws IOException
    {
        // Reads the default config.yml packaged in the built jar, so the check follows whatever
        // text was shipped.
        try (JarFile jar = new JarFile(System.getProperty("plugin.jar")); InputStream in = jar.getInputStream(jar.getEntry("config.yml")))
        {
            assertEquals(new String(in.readAllBytes(), UTF_8), Files.readString(data.resolve("config.yml")));
        }
        assertTrue(Files.exists(data.resolve("logs.txt")));
        // player.yml is written at enable and keeps both directions: UUID to name and lower-cased
        // name to UUID.
        String players = Files.readString(data.resolve("player.yml"));
        assertTrue(players.contains("00000000-0000-4000-8000-000000000001: ExampleUser"), players);
        assertTrue(players.contains("exampleuser: 00000000-0000-4000-8000-000000000001"), players);
    }

    @Test
    void joinRecordsThePlayer() throws IOException
    {
        run("join Jane");
        String players = Files.readString(data.resolve("player.yml"));
        // The key is the same Console.offlineUuid that dispatched looks for.
        assertTrue(players.contains(Console.offlineUuid("Jane") + ": Jane"), players);
        assertTrue(players.contains("jane: " + Console.offlineUuid("Jane")), players);
    }

    @Test
    void setRank() throws IOException
    {
        String out = run("join Tom", "rank set Tom vip");
        // Set replaces the parents with vip and then clears the prefix meta, in that order.
        assertEquals(List.of("parent set vip", "meta clear prefix"), dispatched(out, "Tom"));
        assertEquals(List.of("vip"), groups("Tom"));
        assertTrue(out.contains("[Tom] \u00a7aYour rank is now \u00a7aVIP"), out);
        // Sue holds lprank.see, so she gets the staff notice while the target gets its own
        // message.
        assertTrue(out.contains("[Sue] \u00a74Console \u00a77set the rank of \u00a7fTom \u00a77to \u00a7aVIP"), out);
        // Unsilenced changes show as (public) in /ranklog and as silenced: false in logs.txt.
        assertTrue(run("ranklog").contains("\u00a7fConsole \u00a77set \u00a7fTom \u00a77to \u00a7fvip \u00a78(public)"));
        assertTrue(lastLogLine().endsWith("Console set Tom to vip (silenced: false)"));
    }

    @Test
    void addRank() throws IOException
    {
        String out = run("join Ann", "rank add Ann vip");
        assertEquals(List.of("parent add vip"), dispatched(out, "Ann"));
        // Add keeps default, so both groups remain.
        assertEquals(List.of("default", "vip"), groups("Ann"));
        assertTrue(out.contains("[Ann] \u00a7aYou were given the rank \u00a7aVIP"), out);
        assertTrue(out.contains("[Sue] \u00a74Console \u00a77gave \u00a7fAnn \u00a77the rank \u00a7aVIP"), out);
        assertTrue(lastLogLine().endsWith("Console gave Ann vip (silenced: false)"));
    }

    @Test
    void addRankForATime() throws IOException
    {
        String out = run("join Ben", "rank add Ben mod 3d");
        // A duration turns add into addtemp with the same text, so 3d reaches LuckPerms and staff
        // read "3 days".
        assertEquals(List.of("parent addtemp mod 3d"), dispatched(out, "Ben"));
        assertEquals(List.of("default", "mod"), groups("Ben"));
        assertTrue(out.contains("[Sue] \u00a74Console \u00a77gave \u00a7fBen \u00a77the rank \u00a79Moderator \u00a77for 3 days."), out);
        assertTrue(run("ranklog").contains("\u00a7fBen \u00a7fmod \u00a77for 3 days \u00a78(public)"));
        assertTrue(lastLogLine().endsWith("Console gave Ben mod for 3 days (silenced: false)"));
    }

    @Test
    void removeRank() throws IOException
    {
        String out = run("join Cal", "rank add Cal vip", "rank remove Cal vip");
        // Remove sends both remove and removetemp, so a timed copy of the rank goes too.
        assertEquals(List.of("parent add vip", "parent remove vip", "parent removetemp vip"), dispatched(out, "Cal"));
        assertEquals(List.of("default"), groups("Cal"));
        assertTrue(out.contains("[Cal] \u00a7cYour rank \u00a7aVIP \u00a7cwas taken away."), out);
        assertTrue(out.contains("[Sue] \u00a74Console \u00a77took the rank \u00a7aVIP \u00a77from \u00a7fCal"), out);
        assertTrue(lastLogLine().endsWith("Console took vip from Cal (silenced: false)"));
    }

    @Test
    void badRankCommandsAreRefusedWithNoChange()
    {
        run("join Dan", "rank add Dan vip");
        String usage = "\u00a7cUsage: /rank <set|add|remove>";
        String[][] refusals = {
                {"rank set Dan", usage},
                {"rank give Dan vip", usage},
                {"rank set Nobody vip", "\u00a7cNo player named Nobody has joined yet."},
                {"rank set Dan king", "\u00a7cThe rank king does not exist."},
                {"rank add Dan vip", "\u00a7a[VIP] Dan \u00a7calready has the rank \u00a7aVIP"},
                {"rank remove Dan mod", "\u00a7a[VIP] Dan \u00a7cdoes not have the rank \u00a79Moderator"},
                {"rank add Dan mod 7", "\u00a7cUsage: /rank add <player> <rank> <duration"},
                {"rank add Dan mod soon", "\u00a7cUsage: /rank add <player> <rank> <duration"},
                {"rank add Dan mod 1d -s extra", usage}};
        // Each refusal must start with its message and dispatch nothing for Dan; the last case has
        // one word too many and gets the general usage.
        for (String[] refusal : refusals)
        {
            String out = run(refusal[0]);
            assertTrue(out.startsWith(refusal[1]), refusal[0] + " printed " + out);
            assertEquals(List.of(), dispatched(out, "Dan"), refusal[0]);
        }
        // After every refusal Dan still holds exactly default and vip.
        assertEquals(List.of("default", "vip"), groups("Dan"));
        // A player with no prefix is named with the neutral colour.
        run("join Ned");
        assertTrue(run("rank remove Ned vip").startsWith("\u00a77Ned \u00a7cdoes not have the rank"));
    }

    @Test
    void protectedRanksNeedTheBypass()
    {
        // Mia has only lprank.rank; Max also has bypass.actionrank, which lets him give the
        // protected admin rank.
        run("join Eve", "join Mia lprank.rank", "join Max lprank.rank bypass.actionrank", "rank add Eve admin");
        assertTrue(run("as Mia rank set Eve admin").startsWith("[Mia] \u00a7cThe rank \u00a7cAdmin \u00a7ccannot be given."));
        assertTrue(run("as Mia rank remove Eve admin").startsWith("[Mia] \u00a7cThe rank \u00a7cAdmin \u00a7ccannot be taken away."));
        run("rank remove Eve admin");
        // Rank names match in any case, so ADMIN is refused just as admin is.
        assertTrue(run("as Mia rank add Eve ADMIN").startsWith("[Mia] \u00a7cThe rank \u00a7cAdmin \u00a7ccannot be given."));
        assertEquals(List.of("default"), groups("Eve"));
        assertEquals(List.of("parent add admin"), dispatched(run("as Max rank add Eve admin"), "Eve"));
        // Set replaces every parent, so it would take the protected rank away too.
        assertTrue(run("as Mia rank set Eve vip").startsWith("[Mia] \u00a7cThe rank \u00a7cAdmin \u00a7ccannot be taken away."));
        run("rank remove Eve admin");
        // Once admin is gone the same set goes through.
        assertEquals(List.of("parent set vip", "meta clear prefix"), dispatched(run("as Mia rank set Eve vip"), "Eve"));
    }

    @Test
    void defaultIsAddedFirstOnlyWhenMissing()
    {
        run("join Fay", "rank set Fay vip");
        // After set, Fay lacks default, so add puts it back before mod; the next remove finds
        // default present and adds nothing.
        assertEquals(List.of("parent add default", "parent add mod"), dispatched(run("rank add Fay mod"), "Fay"));
        assertEquals(List.of("parent remove mod", "parent removetemp mod"), dispatched(run("rank remove Fay mod"), "Fay"));
        // Takes default away through the host's own LuckPerms command, lp or lpb, to test the
        // timed add and the remove with default missing.
        run(lp() + " user Fay parent remove default");
        assertEquals(List.of("parent add default", "parent addtemp mod 1h"), dispatched(run("rank add Fay mod 1h"), "Fay"));
        run(lp() + " user Fay parent remove default");
        assertEquals(List.of("parent add default", "parent remove vip", "parent removetemp vip"), dispatched(run("rank remove Fay vip"), "Fay"));
    }

    @Test
    void silenceFlagsTellOnlyTheSender() throws IOException
    {
        run("join Gil");
        // -silence, -S and -s all act as the flag: the sender gets the [silent] copy, Sue gets
        // nothing, and the log records silenced: true.
        String out = run("rank set Gil vip -silence");
        assertTrue(out.contains("\u00a78[silent] \u00a74Console \u00a77set the rank of \u00a7fGil"), out);
        assertFalse(out.contains("[Sue]"), out);
        assertTrue(lastLogLine().endsWith("Console set Gil to vip (silenced: true)"));
        assertTrue(run("ranklog").contains("\u00a7fGil \u00a77to \u00a7fvip \u00a78(silent)"));

        out = run("rank add Gil mod 1d -S");
        assertTrue(out.contains("\u00a78[silent] \u00a74Console \u00a77gave \u00a7fGil \u00a77the rank \u00a79Moderator \u00a77for 1 day."), out);
        assertFalse(out.contains("[Sue]"), out);
        out = run("rank add Gil admin -s");
        assertTrue(out.contains("\u00a78[silent] \u00a74Console \u00a77gave \u00a7fGil \u00a77the rank \u00a7cAdmin"), out);
        assertFalse(out.contains("[Sue]"), out);
        out = run("rank remove Gil admin -s");
        assertTrue(out.contains("\u00a78[silent] \u00a74Console \u00a77took the rank \u00a7cAdmin"), out);
        assertFalse(out.contains("[Sue]"), out);

        // Another last word: neither the silence notice nor the staff broadcast, but the change.
        for (String line : List.of("rank set Gil vip quiet", "rank add Gil admin 2h quiet", "rank remove Gil admin quiet"))
        {
            out = run(line);
            assertFalse(dispatched(out, "Gil").isEmpty(), line);
            assertFalse(out.contains("[silent]") || out.contains("[Sue]"), line + " printed " + out);
            assertTrue(lastLogLine().endsWith("(silenced: false)"), line);
        }
    }

    @Test
    void durationsReadAsTheirUnit()
    {
        run("join Hal");
        // Input and expected text: singular only for 1, and mo for months as distinct from m for
        // minutes.
        String[][] durations = {{"1s", "1 second"}, {"45s", "45 seconds"}, {"1m", "1 minute"}, {"10m", "10 minutes"},
                {"1h", "1 hour"}, {"1d", "1 day"}, {"1mo", "1 month"}, {"2mo", "2 months"}, {"1y", "1 year"}, {"5y", "5 years"}};
        for (String[] duration : durations)
        {
            // Each add is undone at once, so the next is not refused as already held.
            String out = run("rank add Hal vip " + duration[0], "rank remove Hal vip");
            assertTrue(out.contains("\u00a77for " + duration[1] + "."), duration[0] + " printed " + out);
        }
    }

    @Test
    void showLog()
    {
        // Resetting first leaves only this test's two entries, whatever other tests logged.
        run("ranklog reset", "join Ivy");
        String empty = run("ranklog");
        assertEquals("\u00a77No rank changes are logged yet.\n\u00a77They show here after /rank set, add or remove.\n", empty);
        run("rank add Ivy vip", "rank remove Ivy vip");
        String log = run("ranklog");
        // Both entries print on one line separated by a space, each starting with two space-free
        // words in grey before the sender, so the regex takes any timestamp text there.
        assertTrue(log.matches("\u00a77\\S+ \\S+ \u00a7fConsole \u00a77gave \u00a7fIvy \u00a7fvip \u00a78\\(public\\) "
                + "\u00a77\\S+ \\S+ \u00a7fConsole \u00a77took \u00a7fvip \u00a77from \u00a7fIvy \u00a78\\(public\\)\n"), log);
        // show all prints the same as plain ranklog here.
        assertEquals(log, run("ranklog show all"));
    }

    @Test
    void resetLog()
    {
        // Kim has only the log permission; Lou also has the host's reset permission, which differs
        // between the subclasses.
        run("join Joe", "rank add Joe vip", "join Kim log", "join Lou log " + resetPermission());
        assertEquals("[Kim] \u00a7cYou do not have permission to do that.\n", run("as Kim ranklog reset"));
        assertTrue(Files.exists(data.resolve("logs.txt")));
        assertTrue(run("as Kim ranklog").contains("\u00a7fJoe"));
        assertEquals("[Lou] \u00a7aThe rank log was reset.\n", run("as Lou ranklog reset"));
        // Reset deletes logs.txt, and the next rank change makes it again because logToFile
        // appends through a FileWriter.
        assertFalse(Files.exists(data.resolve("logs.txt")));
        assertTrue(run("ranklog").startsWith("\u00a77No rank changes are logged yet."));
        run("rank add Joe mod");
        assertTrue(Files.exists(data.resolve("logs.txt")));
    }

    @Test
    void reloadReadsTheEditedConfig() throws IOException
    {
        String out = withConfig("Usage: /rank <set|add|remove>", "Edited usage", "rank");
        // Only the matched part was replaced, so the rest of the usage line, <player> <rank>
        // [duration] [-s], still follows.
        assertEquals("\u00a7aconfig.yml reloaded.\n\u00a7cEdited usage <player> <rank> [duration] [-s]\n", out);
        // withConfig restored the file and reloaded, so the default usage is back.
        assertTrue(run("rank").startsWith("\u00a7cUsage: /rank"));
    }

    @Test
    void tabCompletesEachWord()
    {
        run("join Kai", "join Kat", "rank set Kai vip");
        assertEquals(List.of("set"), tab("rank s"));
        assertEquals(List.of("add", "remove", "set"), tab("rank "));
        assertEquals(List.of("Kai", "Kat"), tab("rank add ka"));
        // An unknown subcommand gets no player names.
        assertEquals(List.of(), tab("rank jump ka"));
        // Hidden ranks (default, admin) are not offered, but set still offers default.
        assertEquals(List.of("default", "mod", "vip"), tab("rank set Kai "));
        // Add leaves out the rank Kai holds (vip), and remove offers only that one.
        assertEquals(List.of("mod"), tab("rank add Kai "));
        assertEquals(List.of("vip"), tab("rank remove Kai "));
        assertEquals(List.of("mod"), tab("rank set Kai m"));
        // After the rank, add offers the flag and sample durations, while remove offers only the
        // flag.
        assertEquals(List.of("-silence", "1d", "30d"), tab("rank add Kai mod "));
        assertEquals(List.of("30d"), tab("rank add Kai mod 3"));
        assertEquals(List.of("-silence"), tab("rank remove Kai vip "));
        assertEquals(List.of("-silence"), tab("rank add Kai mod 1d -"));
        // Nothing is offered after the flag.
        assertEquals(List.of(), tab("rank set Kai vip -s "));
    }
}
