/*
 * Runs the plugin's startup and shutdown and gives other classes static access to the shared
 * state. On enable it saves the default config, builds the file and gravestone managers, and
 * registers the command and the event listener. Only then does it load active gravestones and the
 * graveyard from disk. On disable it writes both back and empties the debug list. Debug output
 * goes to the console while the flag is on, and to each online player whose UUID is in the list.
 */
package com.dralefen.gravestones;

import com.dralefen.gravestones.commands.GravestoneCommand;
import com.dralefen.gravestones.listeners.PlayerEvents;
import com.dralefen.gravestones.storage.GravestoneManager;
import com.dralefen.gravestones.utilities.ChatUtils;
import com.dralefen.gravestones.utilities.FileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    private static Main instance;
    private static GravestoneManager gravestoneManager;
    private static FileManager fileManager;
    /**
     * UUIDs of players who have turned on in-game debug messages with the debug command. The list
     * is created anew on every enable.
     */
    private static List<UUID> debugging;

    /**
     * Flipped by the debug command when it is run from the console.
     */
    public static boolean consoleDebugging = false;

    @Override
    public void onEnable() {
        this.saveDefaultConfig();
        debugging = new ArrayList<>();
        // Assigned before the managers and listener are built, so getInstance returns this plugin
        // from that point on.
        instance = this;
        fileManager = new FileManager();
        gravestoneManager = new GravestoneManager();
        this.registerCommands();
        this.registerEvents();
        // Saved data is loaded only after the command and listener are registered.
        fileManager.deserializeGravestones();
        fileManager.deserializeGraveYard();
    }

    @Override
    public void onDisable() {
        fileManager.serializeGraveyard();
        fileManager.serializeGravestones();
        debugging.clear();
    }

    public static Main getInstance() {
        return instance;
    }
    public void registerCommands() {
        this.getCommand("gravestones").setExecutor(new GravestoneCommand());
    }
    private void registerEvents() {
        Bukkit.getPluginManager().registerEvents(new PlayerEvents(this), this);
    }
    public static GravestoneManager getGravestoneManager() {
        return gravestoneManager;
    }
    public static FileManager getFileManager() {
        return fileManager;
    }

    public static List<UUID> getDebugging() {
        return debugging;
    }

    public static void sendDebug(String message) {
        // Console output has colour codes translated first and then stripped, so plain text is
        // printed.
        if (consoleDebugging) System.out.println(ChatColor.stripColor(ChatUtils.translate(message)));
        for (UUID u : debugging) {
            Player player = Bukkit.getPlayer(u);
            // Players who are offline are skipped but stay in the list.
            if (player == null) continue;
            player.sendMessage(ChatUtils.translate(message));
        }
    }
}
