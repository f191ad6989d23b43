// Stand-in for the Bukkit API: a few of the server's block and item types.
package org.bukkit;

public enum Material {
    AIR, STONE, GRASS_BLOCK, DIRT, COBBLESTONE, OAK_PLANKS, OAK_LOG, SAND, GRAVEL, GLASS, BEDROCK, WATER, LAVA,
    CHEST, TORCH, BEACON, DIAMOND, IRON_INGOT, GOLD_INGOT, EMERALD, DIAMOND_SWORD, DIAMOND_PICKAXE, BREAD,
    APPLE, PLAYER_HEAD;

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) return material;
        }
        return null;
    }
}
