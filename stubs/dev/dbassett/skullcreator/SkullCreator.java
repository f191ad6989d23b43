// Stand-in for the SkullCreator library: makes a player's head as an item.
package dev.dbassett.skullcreator;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class SkullCreator {

    /** The stand-in's ItemStack has no meta, so the head does not record whose it is. */
    public static ItemStack itemFromUuid(UUID id) {
        return new ItemStack(Material.PLAYER_HEAD, 1);
    }
}
