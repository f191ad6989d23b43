// Stand-in for the Bukkit API (the server is not here): the server's online players, worlds and plugin manager.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    static final Map<String, World> worlds = new HashMap<>();
    static final List<Player> players = new ArrayList<>();
    static PluginManager pluginManager = new PluginManager();

    private Bukkit() {
    }

    public static Player getPlayerExact(String name) {
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static Player getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** An offline player is known by the UUID that an offline-mode server gives the name. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        return online != null ? online : new Player(name, false, null);
    }

    public static World getWorld(String name) {
        return worlds.get(name);
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }
}
