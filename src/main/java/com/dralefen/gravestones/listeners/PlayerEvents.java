/*
 * Reacts to deaths, block breaks, right-clicks and explosions to create, show and protect
 * gravestones, which are marked by beacon blocks. On death it can drop the player's head and blank
 * the death message. If there are drops, it moves them into a new gravestone at the player's block
 * position. Breaking a gravestone's beacon is cancelled and deletes the gravestone. A right-click
 * without sneaking shows its info. Explosions leave gravestone beacons in place.
 */
package com.dralefen.gravestones.listeners;

import com.dralefen.gravestones.Main;
import com.dralefen.gravestones.storage.Gravestone;
import com.dralefen.gravestones.utilities.ChatUtils;

import dev.dbassett.skullcreator.SkullCreator;

import java.util.ConcurrentModificationException;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerEvents implements Listener {

    private Main main;

    public PlayerEvents(Main main) {
        this.main = main;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player player = e.getEntity();
        if (main.getConfig().getBoolean("gravestone-drops-player-head")) player.getWorld().
                dropItem(player.getLocation(), SkullCreator.itemFromUuid(player.getUniqueId()));
        // Block coordinates are used so the gravestone location lines up with block locations,
        // which the other handlers compare against.
        double x = player.getLocation().getBlockX();
        double y = player.getLocation().getBlockY();
        double z = player.getLocation().getBlockZ();
        // The message is captured before it may be blanked, so the gravestone still receives the
        // original text.
        String deathMessage = e.getDeathMessage();
        if (main.getConfig().getBoolean("gravestone-controls-death-messages")) e.setDeathMessage("");

        // Deaths below Y 1 create no gravestone. The head drop and death-message handling above
        // have already happened by this point.
        if (player.getLocation().getY() < 1) return;

        Location loc = new Location(player.getWorld(), x, y, z);
        if (e.getDrops().size() != 0) {
            Gravestone grave = Main.getGravestoneManager().createGravestone(loc, player.getName(), deathMessage, e.getDrops(), true);
            player.sendMessage(ChatUtils.replaceVariables(main.getConfig().getString("gravestone-created"), grave));
            // Clearing the drops stops the same items from also dropping on the ground.
            e.getDrops().clear();
        }
        else if (!player.getName().equalsIgnoreCase("Kestrel")) {
            player.sendMessage(ChatUtils.replaceVariables(main.getConfig().getString("no-gravestone"), loc));
        }
    }
    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        Block block = e.getBlock();
        if (block.getType().equals(Material.BEACON)) {
            try {
                // Any gravestone whose location equals the broken beacon's location causes the
                // break to be cancelled and that gravestone to be deleted.
                if (main.getGravestoneManager().getGravestones().size() != 0) {
                    main.getGravestoneManager().getGravestones().stream()
                            .filter(gravestone -> gravestone.getLocation().equals(block.getLocation()))
                            .forEach(gravestone -> {
                                e.setCancelled(true);
                                Main.getGravestoneManager().deleteGravestone(gravestone, true);
                            });
                }
            } catch (ConcurrentModificationException ex) {
                return;
            }
        }
    }
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        // The clicked block is null for clicks that hit no block, such as clicks in the air.
        if (e.getClickedBlock() == null) return;
        if (e.getClickedBlock().getType().equals(Material.BEACON)
        && e.getAction().equals(Action.RIGHT_CLICK_BLOCK)
        && !player.isSneaking()) Main.getGravestoneManager().getGravestones().forEach(gravestone -> {
            if (gravestone.getLocation().equals(e.getClickedBlock().getLocation())) {
                player.sendMessage(ChatUtils.replaceVariables(main.getConfig().getString("gravestone-info"), gravestone));
                e.setCancelled(true);
            }
        });
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent e) {
        // Only beacons that the manager finds as a gravestone at that location are removed from
        // the explosion's block list. Other beacons can still be destroyed.
        e.blockList().removeIf(block -> block.getType().equals(Material.BEACON)
                && main.getGravestoneManager().getGraveStone(block.getLocation()) != null);
    }

    @EventHandler
    public void onBlockExplode(BlockExplodeEvent e) {
        e.blockList().removeIf(block -> block.getType().equals(Material.BEACON)
                && main.getGravestoneManager().getGraveStone(block.getLocation()) != null);
    }
}
