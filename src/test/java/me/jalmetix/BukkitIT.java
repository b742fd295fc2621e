/*
 * Runs the shared PluginOnHost tests on a BukkitServer host, with lp as the LuckPerms command and
 * rank.log.reset guarding the log reset, and adds the Bukkit-only checks.
 */
package me.jalmetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.bukkit.BukkitServer;

/** The jobs on the stand-in Bukkit server. */
class BukkitIT extends PluginOnHost
{
    @BeforeAll
    static void start() throws Exception
    {
        host = new BukkitServer(plugins().toFile());
        run("join Sue lprank.see");
    }

    @Override
    String resetPermission()
    {
        return "rank.log.reset";
    }

    @Override
    String lp()
    {
        return "lp";
    }

    @Test
    void placeholderShowsThePrimaryGroup() throws IOException
    {
        // Puts the %lprank_rank% placeholder into the TargetSet message, so each target's message
        // shows what the placeholder gives after a set.
        String out = withConfig("TargetSet: '&aYour rank is now %rank%&a.'", "TargetSet: '&aYou are now %lprank_rank%'",
                "join Pat", "rank set Pat mod", "join Ola", "rank set Ola default");
        assertTrue(out.contains("[Pat] \u00a7aYou are now \u00a79Moderator\n"), out);
        // A group with no display name shows its name.
        assertTrue(out.contains("[Ola] \u00a7aYou are now default\n"), out);
    }

    @Test
    void tabOffersNoRankForAnUnknownName()
    {
        // BungeeIT expects the shown ranks here instead.
        assertEquals(List.of(), tab("rank set Nobody "));
    }
}
