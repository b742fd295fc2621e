package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a host's console, shared by the stand-in Bukkit server and the stand-in proxy. Each
 * line read from standard input is one of:
 * <ul>
 * <li>{@code join <name> [permission ...]}: a player comes online with those permissions;</li>
 * <li>{@code as <name> <command line>}: that online player runs the command;</li>
 * <li>{@code tab <command line>}: the completions of the last word, printed on one line;</li>
 * <li>{@code stop}: the host stops;</li>
 * <li>anything else: the console runs it as a command.</li>
 * </ul>
 */
public interface Console
{
    void join(String name, List<String> permissions);

    /** Runs the command for the online player of that name; false when there is none. */
    boolean as(String name, String commandLine);

    List<String> tab(String commandLine);

    void console(String commandLine);

    /** The UUID an offline-mode server gives a name. */
    static UUID offlineUuid(String name)
    {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Runs one console line; false once the line is stop. */
    default boolean handle(String line)
    {
        String[] words = line.trim().split(" +");
        switch (words[0])
        {
            case "":
                return true;
            case "stop":
                return false;
            case "join":
                join(words[1], Arrays.asList(words).subList(2, words.length));
                return true;
            case "as":
                if (!as(words[1], line.trim().split(" +", 3)[2].replaceFirst("^/", "")))
                {
                    System.out.println("No player online named " + words[1]);
                }
                return true;
            case "tab":
                // The end of the line is kept: a trailing space asks for the next word.
                System.out.println(String.join(", ", tab(line.stripLeading().substring(4).replaceFirst("^/", ""))));
                return true;
            default:
                console(line.trim().replaceFirst("^/", ""));
                return true;
        }
    }

    /** Reads console lines until the end of input or stop. */
    default void run(InputStream in) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null)
        {
            try
            {
                if (!handle(line)) return;
            }
            catch (RuntimeException e)
            {
                // As on a real host, a failing command is reported and the console goes on.
                e.printStackTrace();
            }
        }
    }
}
