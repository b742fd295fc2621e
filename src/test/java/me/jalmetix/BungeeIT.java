/*
 * Runs the shared PluginOnHost tests on a BungeeProxy host, with lpb as the LuckPerms command and
 * lprank.log.reset guarding the log reset.
 */
package me.jalmetix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.bungee.BungeeProxy;

/** The jobs on the stand-in BungeeCord proxy. */
class BungeeIT extends PluginOnHost
{
    @BeforeAll
    static void start() throws Exception
    {
        host = new BungeeProxy(plugins().toFile());
        run("join Sue lprank.see");
    }

    @Override
    String resetPermission()
    {
        return "lprank.log.reset";
    }

    @Override
    String lp()
    {
        return "lpb";
    }

    @Test
    void tabOffersEveryShownRankForAnUnknownName()
    {
        // Bukkit offers nothing here.
        assertEquals(List.of("mod", "vip"), tab("rank set Nobody "));
    }
}
