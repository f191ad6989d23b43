// Stand-in for the Bukkit API: a world that keeps the type of each block and prints the items dropped in it.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public void dropItem(Location location, ItemStack item) {
        System.out.println("Dropped " + item.getType() + " x" + item.getAmount() + " at " + location);
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        dropItem(location, item);
    }

    @Override
    public String toString() {
        return name;
    }
}
