/*
 * Chat text helpers: capitalizing enum-style names, translating '&' color codes, and filling %...%
 * placeholders from a grave or a location.
 */
package com.dralefen.gravestones.utilities;

import com.dralefen.gravestones.Main;
import com.dralefen.gravestones.storage.Gravestone;

import org.bukkit.ChatColor;
import org.bukkit.Location;

@SuppressWarnings("all")
public class ChatUtils {

    public static String firstUppercase(String str) {
        if (str.contains("_")) {
            String[] split = str.split("_");
            // Example: DIAMOND_SWORD becomes Diamond_Sword; this rebuilds the first two
            // underscore-separated parts.
            return split[0].substring(0, 1).toUpperCase() + split[0].substring(1).toLowerCase() + "_" + split[1].substring(0, 1).toUpperCase() + split[1].substring(1).toLowerCase();
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }

    public static String translate(String str) {
        return ChatColor.translateAlternateColorCodes('&', str);
    }

    public static String prefix() {
        return translate(Main.getInstance().getConfig().getString("prefix"));
    }

    public static String replaceVariables(String string, Gravestone gravestone) {
        // %date%, %message%, %location% and %player% are replaced before color translation, and
        // %world% and %prefix% after it; prefix() translates the prefix itself.
        return translate(string.replace("%date%", gravestone.getDate()).replace("%message%", gravestone.getDeathMessage()).replace("%location%", gravestone.getLocation().getX() + ", " + gravestone.getLocation().getY() + ", " + gravestone.getLocation().getZ()).replace("%player%", gravestone.getOwner())).replace("%world%", gravestone.getLocation().getWorld().getName()).replace("%prefix%", prefix());
    }

    public static String replaceVariables(String string, Location loc) {
        return translate(string.replace("%location%", loc.getX() + ", " + loc.getY() + ", " + loc.getZ()).replace("%world%", loc.getWorld().getName()));
    }

}
