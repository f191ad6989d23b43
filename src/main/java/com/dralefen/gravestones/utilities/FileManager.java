/*
 * Saves the manager's active graves and its graveyard to two YAML files and rebuilds them from
 * those files. Each grave is a section keyed by its owner's UUID, holding the name, death message,
 * world, block coordinates, serialized items and previous block type. When a set is non-empty,
 * serializing writes each grave, saves the file and then empties that set. Deserializing recreates
 * each grave whose world is loaded, deletes the file and writes back only the sections it could
 * not load. Both paths work on the in-memory configurations loaded when this object is built.
 */
package com.dralefen.gravestones.utilities;

import com.dralefen.gravestones.Main;
import com.dralefen.gravestones.storage.Gravestone;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings("all")
public class FileManager {

    /**
     * Both files are read once, when this object is built, from a data folder inside the plugin
     * folder; a missing file gives an empty configuration. Main.getInstance() must already return
     * the plugin at that point.
     */
    private final File graveFile = new File(Main.getInstance().getDataFolder() + File.separator + "data" + File.separator + "gravestones.yml");
    private final FileConfiguration graveYml = YamlConfiguration.loadConfiguration(graveFile);
    private final File graveYardFile = new File(Main.getInstance().getDataFolder() + File.separator + "data" + File.separator + "graveyard.yml");
    private final FileConfiguration graveYardYml = YamlConfiguration.loadConfiguration(graveYardFile);

    public void saveGraveFile() {
        try {
            // An IOException is printed with its stack trace and not rethrown, so callers carry on
            // in either case.
            graveYml.save(graveFile);
        } catch (IOException e) {
            System.out.println("Error saving Gravestones File, please contact Kestrelwood if unable to diagnose.");
            e.printStackTrace();
        }
    }

    public void saveGraveYardFile() {
        try {
            graveYardYml.save(graveYardFile);
        } catch (IOException e) {
            System.out.println("Error saving GraveYard File, please contact Kestrelwood if unable to diagnose.");
            e.printStackTrace();
        }
    }

    /**
     * Each active grave is written under its owner's UUID, whether or not the owner is online. Its
     * block is put back, the file is saved, and only then is the manager cleared, so nothing is
     * cleared before it is on disk.
     */
    public void serializeGravestones() {
        if (Main.getGravestoneManager().graveStoneCount() > 0) {
            System.out.println("Attempting to serialize Gravestones");
            Main.getGravestoneManager().getGravestones().forEach(gravestone -> {
                // The section key is the UUID looked up from the owner name; two graves whose
                // owners map to one UUID share a section, and the later one overwrites it.
                UUID uuid = Bukkit.getOfflinePlayer(gravestone.getOwner()).getUniqueId();
                ArrayList<String> items = new ArrayList<>();
                gravestone.getItems().forEach(item -> items.add(ItemStackUtils.serialize(item)));
                getGraveYml().set(uuid + ".gravestone.deceased", gravestone.getOwner());
                getGraveYml().set(uuid + ".gravestone.death-message", gravestone.getDeathMessage());
                getGraveYml().set(uuid + ".gravestone.location.world", gravestone.getLocation().getWorld().getName());
                // Block coordinates are floored values: x 10.7 is stored as 10 and x -0.5 as -1.
                getGraveYml().set(uuid + ".gravestone.location.x", gravestone.getLocation().getBlockX());
                getGraveYml().set(uuid + ".gravestone.location.y", gravestone.getLocation().getBlockY());
                getGraveYml().set(uuid + ".gravestone.location.z", gravestone.getLocation().getBlockZ());
                getGraveYml().set(uuid + ".gravestone.items", items);

                // A non-returnable previous type becomes AIR both in the world and in the record,
                // so previous-block is written as AIR.
                if (!Main.getGravestoneManager().isReturnable(gravestone.getPreviousBlock())) {
                    gravestone.getLocation().getBlock().setType(Material.AIR);
                    gravestone.setPreviousBlock(Material.AIR);
                } else {
                    gravestone.getLocation().getBlock().setType(gravestone.getPreviousBlock());
                }
                getGraveYml().set(uuid + ".gravestone.previous-block", gravestone.getPreviousBlock().name());
            });
            saveGraveFile();
            Main.getGravestoneManager().clearGravestones();
        }
    }

    /**
     * Uses the same key layout as serializeGravestones but writes to graveyard.yml, changes no
     * blocks, and clears the manager's graveyard after saving.
     */
    public void serializeGraveyard() {
        if (Main.getGravestoneManager().graveYardCount() > 0) {
            System.out.println("Attempting to serialize Graveyard");
            Main.getGravestoneManager().getGraveyard().forEach(gravestone -> {
                UUID uuid = Bukkit.getOfflinePlayer(gravestone.getOwner()).getUniqueId();
                ArrayList<String> items = new ArrayList<>();
                gravestone.getItems().forEach(item -> items.add(ItemStackUtils.serialize(item)));
                getGraveYardYml().set(uuid + ".gravestone.deceased", gravestone.getOwner());
                getGraveYardYml().set(uuid + ".gravestone.death-message", gravestone.getDeathMessage());
                getGraveYardYml().set(uuid + ".gravestone.location.world", gravestone.getLocation().getWorld().getName());
                getGraveYardYml().set(uuid + ".gravestone.location.x", gravestone.getLocation().getBlockX());
                getGraveYardYml().set(uuid + ".gravestone.location.y", gravestone.getLocation().getBlockY());
                getGraveYardYml().set(uuid + ".gravestone.location.z", gravestone.getLocation().getBlockZ());
                getGraveYardYml().set(uuid + ".gravestone.items", items);
                getGraveYardYml().set(uuid + ".gravestone.previous-block", gravestone.getPreviousBlock().name());
            });
            saveGraveYardFile();
            Main.getGravestoneManager().clearGraveYard();
        }
    }

    /**
     * Each top-level key is one grave, and sections without "deceased" are skipped.
     * createGravestone with spawnBeacon true reads the current block and places the beacon again.
     * Each key is dropped once read, so only the graves that exist at shutdown are saved again.
     * The file is deleted afterwards so graves are not loaded twice; a grave whose world is not
     * loaded keeps its key and is written back for a later start.
     */
    public void deserializeGravestones() {
        for (String s : getGraveYml().getKeys(false)) {
            if (getGraveYml().getString(s + ".gravestone.deceased") != null) {
                String name = getGraveYml().getString(s + ".gravestone.deceased");
                // Bukkit.getWorld returns null for a world that is not loaded, which the next
                // check catches.
                Location loc = new Location(Bukkit.getWorld(getGraveYml().getString(s + ".gravestone.location.world")),
                        getGraveYml().getDouble(s + ".gravestone.location.x"),
                        getGraveYml().getDouble(s + ".gravestone.location.y"),
                        getGraveYml().getDouble(s + ".gravestone.location.z"));
                // continue skips the set(s, null) below, which is how the section for an unloaded
                // world is kept.
                if (loc.getWorld() == null) continue;
                List<ItemStack> items = new ArrayList<>();
                getGraveYml().getStringList(s + ".gravestone.items").forEach(item -> items.add(ItemStackUtils.deserialize(item)));
                // The coordinates come back as whole numbers, so the rebuilt Location is
                // block-aligned.
                Main.getGravestoneManager().createGravestone(loc, name, getGraveYml().getString(s + ".gravestone.death-message"), items, true);
            }
            // Also drops sections with no deceased value, so they are not saved again.
            getGraveYml().set(s, null);
        }
        // Example: with three sections, one of them in an unloaded world, the file is deleted and
        // then rewritten with only that one; if none are left, no file remains.
        if (graveFile.exists()) {
            graveFile.delete();
        }
        if (!getGraveYml().getKeys(false).isEmpty()) {
            saveGraveFile();
        }
    }

    /**
     * Stones are built with spawnBeacon false, so loading the graveyard changes no blocks. A key is
     * dropped or kept as for the active graves.
     * addGraveyardStone keeps one entry per owner name.
     */
    public void deserializeGraveYard() {
        for (String s : getGraveYardYml().getKeys(false)) {
            if (getGraveYardYml().getString(s + ".gravestone.deceased") != null) {
                String name = getGraveYardYml().getString(s + ".gravestone.deceased");
                Location loc = new Location(Bukkit.getWorld(getGraveYardYml().getString(s + ".gravestone.location.world")),
                        getGraveYardYml().getDouble(s + ".gravestone.location.x"),
                        getGraveYardYml().getDouble(s + ".gravestone.location.y"),
                        getGraveYardYml().getDouble(s + ".gravestone.location.z"));
                if (loc.getWorld() == null) continue;
                List<ItemStack> items = new ArrayList<>();
                getGraveYardYml().getStringList(s + ".gravestone.items").forEach(item -> items.add(ItemStackUtils.deserialize(item)));
                // The constructor still records the block now at loc as previousBlock, though it
                // places nothing.
                Gravestone graveYardStone = new Gravestone(loc, name, getGraveYardYml().getString(s + ".gravestone.death-message"), false);
                graveYardStone.addItems(items);
                Main.getGravestoneManager().addGraveyardStone(graveYardStone);
            }
            getGraveYardYml().set(s, null);
        }
        if (graveYardFile.exists()) {
            graveYardFile.delete();
        }
        if (!getGraveYardYml().getKeys(false).isEmpty()) {
            saveGraveYardFile();
        }
    }

    /**
     * Returns the live configuration; edits reach disk only through saveGraveFile.
     */
    public FileConfiguration getGraveYml() {
        return graveYml;
    }

    public FileConfiguration getGraveYardYml() {
        return graveYardYml;
    }
}
