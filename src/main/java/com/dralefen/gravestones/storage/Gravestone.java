/*
 * Holds one grave: the owner's name, a death message, the time it was created, a block location,
 * the items kept there and the block type to put back later. With spawnBeacon true, the
 * constructor records the block's current type and then sets the block to a beacon. The recorded
 * type becomes AIR when the manager's isReturnable rejects it. The item list is mutable, and other
 * code fills and reads it through the add methods and getItems.
 */
package com.dralefen.gravestones.storage;

import com.dralefen.gravestones.Main;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings("all")
public class Gravestone {

    /**
     * Each grave has its own formatter; the pattern gives a two-digit month and day, a four-digit
     * year, then 24-hour time.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    /**
     * Set only in the constructor, so graves rebuilt from file by FileManager carry their load
     * time, not the original death time.
     */
    private final Date date;
    private final Location location;
    private final String owner;
    private final List<ItemStack> items;
    private final String deathMessage;
    private Material previousBlock;

    public Gravestone(Location location, String owner, String deathMessage, boolean spawnBeacon) {
        this.location = location;
        this.owner = owner;
        items = new ArrayList<>();
        date = new Date();
        this.deathMessage = deathMessage;
        // Read before the beacon is placed, since reading it afterwards would record the beacon
        // itself.
        this.previousBlock = location.getBlock().getType();
        if (spawnBeacon) {
            if (!Main.getGravestoneManager().isReturnable(previousBlock)) {
                previousBlock = Material.AIR;
            }
            location.getBlock().setType(Material.BEACON);
        }
    }

    public String getDate() {
        return format.format(date);
    }

    public String getDeathMessage(){
        return deathMessage;
    }

    public Location getLocation() {
        return location;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Returns the live list, so changes made by callers are what dropItems and serialization see.
     */
    public List<ItemStack> getItems() {
        return items;
    }

    public Material getPreviousBlock() {
        return previousBlock;
    }

    public void setPreviousBlock(final Material mat) {
        previousBlock = mat;
    }

    public void addItem(ItemStack item) {
        items.add(item);
    }

    public void removeItem(ItemStack item){
        items.remove(item);
    }

    public void clearItems(){
        items.clear();
    }

    public void addItems(ItemStack[] contents) {
        items.addAll(Arrays.asList(contents));
    }

    public void addItems(List<ItemStack> contents) {
        items.addAll(contents);
    }

    /**
     * The list is not emptied here; clearItems does that.
     */
    public void dropItems() {
        getItems().forEach(item -> location.getWorld().dropItemNaturally(location, item));
    }

    @Override
    public String toString() {
        return "Gravestone{" +
                "format=" + format +
                ", date=" + date +
                ", location=" + location +
                ", owner=" + owner +
                ", items=" + items +
                ", deathMessage='" + deathMessage + '\'' +
                ", previousBlock=" + previousBlock +
                '}';
    }
}
