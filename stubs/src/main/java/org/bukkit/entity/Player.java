package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player: a sender with a UUID. */
public interface Player extends CommandSender
{
    UUID getUniqueId();
}
