/*
 * Interface for a player: identity, name and prefix display strings, a data-creation hook and the
 * matching LuckPerms user.
 */
package me.jalmetix.shared.interfaces;

import java.util.UUID;

import net.luckperms.api.model.user.User;

public interface Player {

    public void createData();

    public UUID getUniqueId();

    public String getName();

    public String getDisplayName(); public String getPrefixColor(); public String getPrefix();

    /**
     * Gives the LuckPerms API user object for this player.
     */
    public User getLuckPermsUser();
}
