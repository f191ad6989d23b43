/*
 * Handles the /gravestones command by argument count and first word, and checks a separate
 * permission for each subcommand. A sender without permission gets the credit message instead.
 * With no arguments, the sender gets the credit message and then the usage list. "debug" toggles
 * chat debugging for a player, or console debugging when sent from the console. "tp <name>"
 * teleports a player above that name's active gravestone. "restore <name>" moves a graveyard stone
 * back into the active set, first merging in the items from any active stone.
 */
package com.dralefen.gravestones.commands;

import com.dralefen.gravestones.Main;
import com.dralefen.gravestones.storage.Gravestone;
import com.dralefen.gravestones.utilities.ChatUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GravestoneCommand implements CommandExecutor {

    /**
     * Always returns true, so Bukkit never adds the command's registered usage to a reply.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (args.length == 0) {
            sendDevMessage(sender);
            sendCommandUsage(sender);
        }

        // With one argument, "tp" and "restore" only reply with a prompt to name a player.
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("reload")) {
                if (sender.hasPermission("gravestones.reload")) {
                    Main.getInstance().reloadConfig();
                    sender.sendMessage(ChatUtils.translate(ChatUtils.prefix()+" &cConfig Reloaded!"));
                }
                else sendDevMessage(sender);
            }
            else if (args[0].equalsIgnoreCase("debug")) {
                if (sender.hasPermission("gravestones.debug")) {
                    if (sender instanceof Player) {
                        Player player = (Player) sender;
                        if (Main.getDebugging().contains(player.getUniqueId())) {
                            Main.getDebugging().remove(player.getUniqueId());
                            sender.sendMessage(ChatUtils.translate(ChatUtils.prefix()+" &cDebugging Disabled!"));
                        }
                        else {
                            Main.getDebugging().add(player.getUniqueId());
                            sender.sendMessage(ChatUtils.translate(ChatUtils.prefix()+" &cDebugging Enabled!"));
                        }
                    }
                    else {
                        Main.consoleDebugging = !Main.consoleDebugging;
                        System.out.println("Debugging is now "+Main.consoleDebugging);
                    }
                }
                else sendDevMessage(sender);
            }
            // This starts a separate if, not part of the reload/debug chain, so it is also checked
            // after those run. It does not match in that case.
            if (args[0].equalsIgnoreCase("tp")) {
                if (sender.hasPermission("gravestones.tp")) {
                    sender.sendMessage(ChatUtils.translate(ChatUtils.prefix()+" &cPlease specify a player to teleport to!"));
                } else sendDevMessage(sender);
            }
            else if (args[0].equalsIgnoreCase("restore")) {
                if (sender.hasPermission("gravestones.restore")) {
                    sender.sendMessage(ChatUtils.translate(ChatUtils.prefix()+" &cPlease specify a player to restore their previous Gravestone!"));
                } else sendDevMessage(sender);
            }
        }
        else if (args.length == 2) {
            // A console sender using "tp" matches neither branch and gets no reply.
            if (args[0].equalsIgnoreCase("tp") && sender instanceof Player) {
                Player player = (Player) sender;
                if (sender.hasPermission("gravestones.tp")) {
                    String owner = args[1];
                    if (Main.getGravestoneManager().hasGraveStone(owner)) {
                        Gravestone stone = Main.getGravestoneManager().getGraveStone(owner);
                        // The location is cloned so the stored gravestone location is not changed.
                        // One block is added on Y so the player lands on top of the beacon.
                        player.teleport(stone.getLocation().clone().add(0,1,0));
                        player.sendMessage(
                                ChatUtils.translate(ChatUtils.prefix()+ " &cTeleported you to "+stone.getOwner()+ "'s Gravestone!"));
                    } else {
                        player.sendMessage(
                                ChatUtils.translate(ChatUtils.prefix()+" &cCannot find a Gravestone for "+ args[1]));
                    }
                } else sendDevMessage(sender);
            }
            else if (args[0].equalsIgnoreCase("restore")) {
                if (sender.hasPermission("gravestones.restore")) {
                    String owner = args[1];
                    if (Main.getGravestoneManager().hasGraveyardStone(owner)) {
                        Gravestone graveyardStone = Main.getGravestoneManager().getGraveyardStone(owner);
                        // getPlayerExact returns null when the owner is offline, so no message
                        // goes to the owner in that case. The restore still goes ahead.
                        Player graveOwner = Bukkit.getPlayerExact(graveyardStone.getOwner());
                        Location loc = graveyardStone.getLocation();
                        if (graveOwner != null) {
                            graveOwner.sendMessage(ChatUtils.translate(ChatUtils.prefix()+ " &9Your previous Gravestone in " +
                                    loc.getWorld().getName()+"&c, at &4"+loc.getX()+"&c, &4"+loc.getY()+"&c, &4"+
                                    loc.getZ()+ "&a was Restored!"));
                            if (Main.getGravestoneManager().hasGraveStone(owner)) graveOwner.sendMessage(ChatUtils.translate(ChatUtils.prefix()+
                                    " &cThe items from your previous Gravestone have been added into your restored Gravestone!"));
                        }
                        // The active stone's items are merged into the restored stone. The active
                        // stone is then cleared and deleted, so the owner ends up with only the
                        // restored stone.
                        if (Main.getGravestoneManager().hasGraveStone(owner)) {
                            Gravestone activeGrave = Main.getGravestoneManager().getGraveStone(owner);
                            graveyardStone.addItems(activeGrave.getItems());
                            sender.sendMessage(ChatUtils.translate(ChatUtils.prefix()+
                                    " &cAdded items from the Player's active Gravestone to their restored Gravestone!"));
                            activeGrave.clearItems();
                            Main.getGravestoneManager().deleteGravestone(activeGrave, true);
                        }
                        // The current block type is stored before it is replaced with a beacon. In
                        // this file, a beacon marks a gravestone.
                        graveyardStone.setPreviousBlock(loc.getBlock().getType());
                        loc.getBlock().setType(Material.BEACON);
                        // The stone is added to the active set before it is removed from the
                        // graveyard.
                        Main.getGravestoneManager().addGravestone(graveyardStone);
                        Main.getGravestoneManager().removeGraveyardStone(graveyardStone);
                    }
                    else {
                        sender.sendMessage(ChatUtils.translate(ChatUtils.prefix()+
                                " &cCannot find a previous Gravestone for "+ args[1]));
                    }
                }
                else sendDevMessage(sender);
            }
        }
        return true;
    }
    /**
     * Sent for no arguments and for every permission failure: a prefixed credit line framed by two
     * blank lines.
     */
    private void sendDevMessage(CommandSender sender) {
        sender.sendMessage(ChatUtils.translate("&f"));
        sender.sendMessage(ChatUtils.translate(ChatUtils.prefix() + " Was developed by Kestrel#0001"));
        sender.sendMessage(ChatUtils.translate("&f"));
    }
    /**
     * Senders without gravestones.use get nothing here, so a bare command shows them only the
     * credit message.
     */
    private void sendCommandUsage(CommandSender sender) {
        if (sender.hasPermission("gravestones.use")) {
            sender.sendMessage(ChatUtils.translate(ChatUtils.prefix() + " &cPlease run one of the commands listed below."));
            sender.sendMessage(ChatUtils.translate("&b/gravestones reload &f- &9Reloads the Gravestones plugin."));
            sender.sendMessage(ChatUtils.translate("&b/gravestones debug &f- &9Toggles Gravestones Debug Mode (Sends operators Gravestone information)"));
            sender.sendMessage(ChatUtils.translate("&b/gravestones tp <player> &f- &9Teleports to a player's active Gravestone"));
            sender.sendMessage(ChatUtils.translate("&b/gravestones restore <player> &f- &9Restores a player's Gravestone from the Graveyard"));
        }
    }
}
