// Stand-in for the Bukkit API: a stack of items of one type.
package org.bukkit.inventory;

import java.io.Serializable;

import org.bukkit.Material;

public class ItemStack implements Serializable {

    private final Material type;
    private final int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
