// Stand-in for the Bukkit server that loads this plug-in: it enables the plug-in that plugin.yml names, feeds it
// the events and commands of the lines read from standard input, and disables it at "stop" or the end of the input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleHost {

    private final World world = new World("world");
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println(ChatColor.stripColor(message));
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** Loads the plug-in into a new server whose plugins folder lies in the given folder. */
    public ConsoleHost(File folder) throws ReflectiveOperationException {
        Bukkit.players.clear();
        Bukkit.worlds.clear();
        Bukkit.worlds.put(world.getName(), world);
        Bukkit.pluginManager = new PluginManager();
        Map<String, Object> description = new Yaml().load(ConsoleHost.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins" + File.separator + description.get("name")), description);
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = new ConsoleHost(new File("."));
        host.attempt(host::enable);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String command = line.trim();
            if (!command.isEmpty()) host.attempt(() -> host.run(command));
        }
        host.attempt(host::disable);
    }

    /** An exception is logged, as a server logs it, and the host goes on. */
    private void attempt(Runnable step) {
        try {
            step.run();
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
        }
    }

    public void enable() {
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> Bukkit.players.add(new Player(words[1], words.length > 2 && words[2].equals("op"), new Location(world, 0, 64, 0)));
            case "quit" -> Bukkit.players.remove(player(words[1]));
            case "setblock" -> block(words, 1).setType(Material.valueOf(words[4].toUpperCase()));
            case "block" -> {
                Block block = block(words, 1);
                System.out.println("Block at " + block.getLocation() + " is " + block.getType());
            }
            case "die" -> die(player(words[1]), words);
            case "break" -> {
                Block block = block(words, 2);
                // Unlike a server, an uncancelled break here only turns the block to AIR and drops
                // nothing; a cancelled break leaves the block as it was.
                if (!fire(new BlockBreakEvent(block, player(words[1])))) setAir(block);
            }
            case "click" -> {
                Player player = player(words[1]);
                player.setSneaking(words.length > 5 && words[5].equals("sneak"));
                fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(words, 2)));
            }
            case "explode", "blockexplode" -> {
                List<Block> blocks = new ArrayList<>();
                Block center = block(words, 1);
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        for (int z = -1; z <= 1; z++) {
                            Block at = center.getLocation().add(x, y, z).getBlock();
                            if (at.getType() != Material.AIR) blocks.add(at);
                        }
                    }
                }
                Event event = words[0].equals("explode") ? new EntityExplodeEvent(blocks) : new BlockExplodeEvent(blocks);
                // A server's explosion weighs blast resistance and chance; here every non-air
                // block in the 3×3×3 cube around the centre is listed and, unless the event is
                // cancelled, set to AIR.
                if (!fire(event)) blocks.forEach(this::setAir);
            }
            case "as" -> dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
            default -> dispatch(console, words);
        }
    }

    private void die(Player player, String[] words) {
        player.setLocation(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
        List<ItemStack> drops = new ArrayList<>();
        for (int i = 5; i < words.length; i++) {
            String[] item = words[i].split(":");
            drops.add(new ItemStack(Material.valueOf(item[0].toUpperCase()), Integer.parseInt(item[1])));
        }
        PlayerDeathEvent event = new PlayerDeathEvent(player, drops, player.getName() + " died");
        fire(event);
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) System.out.println(event.getDeathMessage());
        event.getDrops().forEach(item -> world.dropItemNaturally(player.getLocation(), item));
    }

    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
        PluginCommand command = plugin.getCommand(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", label));
        }
    }

    /** Returns whether the event was cancelled, which is printed. */
    private boolean fire(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) System.out.println(event.getClass().getSimpleName() + " was cancelled");
        return event.isCancelled();
    }

    private void setAir(Block block) {
        block.setType(Material.AIR);
        System.out.println("Block at " + block.getLocation() + " is now AIR");
    }

    private Player player(String name) {
        Player player = Bukkit.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private Block block(String[] words, int first) {
        return new Location(world, Double.parseDouble(words[first]), Double.parseDouble(words[first + 1]),
                Double.parseDouble(words[first + 2])).getBlock();
    }
}
