// Stand-in for the Bukkit API: a player; an op has every permission, any other player none.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender, OfflinePlayer {

    private final String name;
    private final UUID uniqueId;
    private final boolean op;
    private Location location;
    private boolean sneaking;

    public Player(String name, boolean op, Location location) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    /** Moves the player without a teleport, as the host does before a death. */
    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean teleport(Location location) {
        System.out.println(name + " teleported to " + location);
        this.location = location;
        return true;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(uniqueId) == this;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        // An op is granted every permission name and anyone else none; Bukkit resolves each
        // permission from its defaults and attachments.
        return op;
    }
}
