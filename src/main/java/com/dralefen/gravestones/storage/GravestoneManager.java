/*
 * Keeps two sets of graves: active ones and a graveyard of graves taken out of play.
 * createGravestone adds to the active set after first trying to delete the owner's earlier grave.
 * removeGravestone moves a grave into the graveyard, and deleteGravestone also drops its items and
 * puts its block back. Lookups match owner names case-insensitively or locations exactly.
 * isReturnable checks a block type against the nonreturnable-blocks config list, which decides
 * whether a recorded type is restored or replaced with air.
 */
package com.dralefen.gravestones.storage;

import com.dralefen.gravestones.Main;
import com.dralefen.gravestones.utilities.ChatUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings("all")
public class GravestoneManager {

    /**
     * Gravestone defines no equals or hashCode, so membership is by object identity and two graves
     * for one owner can both be held.
     */
    private final Set<Gravestone> gravestones = new HashSet<>();
    /**
     * Filled by removeGravestone; addGraveyardStone keeps at most one entry per owner name,
     * compared case-insensitively.
     */
    private final Set<Gravestone> graveyard = new HashSet<>();

    /**
     * When several graves match, which one is returned depends on HashSet iteration order; null
     * when none match.
     */
    public Gravestone getGraveStone(String name) {
        return gravestones.stream().filter(gravestone -> gravestone.getOwner().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Gravestone getGraveStone(Location loc) {
        return gravestones.stream().filter(gravestone -> gravestone.getLocation().equals(loc)).findFirst().orElse(null);
    }

    public Gravestone getGraveyardStone(String name) {
        return graveyard.stream().filter(gravestone -> gravestone.getOwner().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Gravestone getGraveyardStone(Location loc) {
        return graveyard.stream().filter(gravestone -> gravestone.getLocation().equals(loc)).findFirst().orElse(null);
    }

    /**
     * An earlier active grave with the same owner name goes through deleteGravestone without a
     * message, which drops its items only if that owner is online.
     */
    public Gravestone createGravestone(Location loc, String name, String deathMessage, List<ItemStack> contents, boolean spawnBeacon) {
        if (hasGraveStone(name)) {
            Main.sendDebug("&f&bGravestoneDebug: &4" + name + " &chad a previous gravestone, it was deleted in &4" + loc.getWorld() + "&c, at &4" + loc.getX() + "&c, &4" + loc.getY() + "&c, &4" + loc.getZ() + "&f");
            deleteGravestone(getGraveStone(name), false);
        }
        Gravestone stone = new Gravestone(loc, name, deathMessage, spawnBeacon);
        stone.addItems(contents);
        Main.getGravestoneManager().addGravestone(stone);
        return stone;
    }

    /**
     * Reads nonreturnable-blocks from the config on every call. Example: the list [chest, fake]
     * makes isReturnable(CHEST) false; FAKE is no Material, so it is printed and skipped; every
     * other type gives true. An empty list gives true.
     */
    public boolean isReturnable(Material mat) {
        for (String s : Main.getInstance().getConfig().getStringList("nonreturnable-blocks")) {
            String name = s.toUpperCase();
            Material other = Material.getMaterial(name);
            if (other == null) {
                System.out.println("GRAVESTONES: Material " + name + " does not exist!");
                continue;
            }
            if (other.equals(mat)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Read-only views that still reflect later changes to the sets.
     */
    public Set<Gravestone> getGravestones() {
        return Collections.unmodifiableSet(gravestones);
    }

    public Set<Gravestone> getGraveyard() {
        return Collections.unmodifiableSet(graveyard);
    }

    public int graveStoneCount() {
        return gravestones.size();
    }

    public int graveYardCount() {
        return graveyard.size();
    }

    public boolean hasGraveStone(String name) {
        return getGraveStone(name) != null;
    }

    public boolean hasGraveyardStone(String name) {
        for (Gravestone grave : graveyard) {
            if (grave.getOwner().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public void addGraveyardStone(Gravestone gravestone) {
        Main.sendDebug("&bGravestoneDebug: &aAdded Gravestone to the Graveyard in &9" + gravestone.getLocation().getWorld().getName() + " &afor &9" + gravestone.getOwner() + "&a, at &9" + gravestone.getLocation().getX() + "&a, &9" + gravestone.getLocation().getY() + "&a, &9" + gravestone.getLocation().getZ());
        // Replaces any earlier graveyard entry with the same owner name, so the newest grave is
        // the one kept.
        if (hasGraveyardStone(gravestone.getOwner())) {
            Main.sendDebug("&bGravestoneDebug: &cPrevious Gravestone's owner already had a gravestone in the graveyard");
            graveyard.remove(getGraveyardStone(gravestone.getOwner()));
        }
        graveyard.add(gravestone);
    }

    public void removeGraveyardStone(Gravestone gravestone) {
        Main.sendDebug("&bGravestoneDebug: &aRemoved Gravestone from the Graveyard in &9" + gravestone.getLocation().getWorld().getName() + " &afor &9" + gravestone.getOwner() + "&a, at &9" + gravestone.getLocation().getX() + "&a, &9" + gravestone.getLocation().getY() + "&a, &9" + gravestone.getLocation().getZ());
        // Removes whichever graveyard entry has this owner name, and that entry need not be the
        // object passed in.
        if (hasGraveyardStone(gravestone.getOwner())) {
            Main.sendDebug("&bGravestoneDebug: &cPlayer had a Gravestone to remove");
            graveyard.remove(getGraveyardStone(gravestone.getOwner()));
        }
    }

    public void clearGravestones() {
        // Puts each block back to its recorded type, with non-returnable types turned into AIR,
        // before the set is emptied; the graveyard is not touched.
        gravestones.forEach(grave -> {
            if (!isReturnable(grave.getPreviousBlock())) {
                grave.setPreviousBlock(Material.AIR);
            }
            grave.getLocation().getBlock().setType(grave.getPreviousBlock());
        });
        gravestones.clear();
    }

    public void clearGraveYard() {
        graveyard.clear();
    }

    public void addGravestone(Gravestone gravestone) {
        Main.sendDebug("&bGravestoneDebug: &aAdded Gravestone in &9" + gravestone.getLocation().getWorld().getName() + " &afor &9" + gravestone.getOwner() + "&a, at &9" + gravestone.getLocation().getX() + "&a, &9" + gravestone.getLocation().getY() + "&a, &9" + gravestone.getLocation().getZ());
        gravestones.add(gravestone);
    }

    public void removeGravestone(Gravestone gravestone) {
        Main.sendDebug("&bGravestoneDebug&8: &cRemoved Gravestone in &4" + gravestone.getLocation().getWorld().getName() + " &cfor &4" + gravestone.getOwner() + "&c, at &4" + gravestone.getLocation().getX() + "&c, &4" + gravestone.getLocation().getY() + "&c, &4" + gravestone.getLocation().getZ());
        // Moves the grave to the graveyard; its block is left as it is here.
        gravestones.remove(gravestone);
        addGraveyardStone(gravestone);
    }

    /**
     * Null is ignored. Bukkit.getPlayerExact finds only online players, so nothing happens
     * unless the owner is online. Items are dropped before the grave moves to the graveyard and
     * its block is restored.
     */
    public void deleteGravestone(Gravestone gravestone, boolean messageOwner) {
        if (gravestone != null) {
            Player owner = Bukkit.getPlayerExact(gravestone.getOwner());
            if (owner != null) {
                if (messageOwner && owner.isOnline()) {
                    // The broke-old config text, with its %...% placeholders filled from this
                    // grave.
                    owner.sendMessage(ChatUtils.replaceVariables(Main.getInstance().getConfig().getString("broke-old"), gravestone));
                }
                gravestone.dropItems();
                removeGravestone(gravestone);
                // Runs after removal and uses the type recorded at creation, which is AIR when a
                // beacon was spawned over a non-returnable block.
                gravestone.getLocation().getBlock().setType(gravestone.getPreviousBlock());
            }
        }
    }

}
