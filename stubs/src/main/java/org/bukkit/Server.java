// Stand-in for the server API (org.bukkit.Server), written for RaidPlugin; not the real server.
// It holds the whole in-memory server: worlds, online players, console, scheduler, events, boss
// bars, commands and permission defaults, and prints every message with whom it went to.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final double tps;
    private final Consumer<String> output;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    /** tps is what getTPS reports; output receives every printed line. */
    public Server(double tps, Consumer<String> output) {
        this.tps = tps;
        this.output = output;
    }

    /** Prints one line of the server's output (stand-in only). */
    public void print(String line) {
        output.accept(line);
    }

    public void addWorld(World world) {
        worlds.put(world.getName(), world);
    }

    /** Brings a player online in the player's world (stand-in only). */
    public void addPlayer(Player player) {
        players.put(player.getName().toLowerCase(Locale.ROOT), player);
        player.getWorld().addEntity(player);
    }

    /** Routes the command's name and aliases to it (stand-in only). */
    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
        command.getAliases().forEach(alias -> commands.put(alias.toLowerCase(Locale.ROOT), command));
    }

    /** Records a permission's default from plugin.yml: true, false, op or not op (stand-in only). */
    public void registerPermission(String permission, String permissionDefault) {
        permissionDefaults.put(permission, permissionDefault);
    }

    /** Whether a sender who is, or is not, op holds the permission; an unknown one needs op. */
    public Predicate<Boolean> permissionDefault(String permission) {
        return switch (permissionDefaults.getOrDefault(permission, "op").toLowerCase(Locale.ROOT)) {
            case "true" -> op -> true;
            case "false" -> op -> false;
            case "not op", "!op" -> op -> !op;
            default -> op -> op;
        };
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public World getWorld(UUID id) {
        return worlds.values().stream().filter(world -> world.getUID().equals(id)).findFirst().orElse(null);
    }

    public Entity getEntity(UUID id) {
        return worlds.values().stream().map(world -> world.getEntity(id)).filter(entity -> entity != null).findFirst().orElse(null);
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        BossBar bar = new BossBar(title, color, style);
        bossBars.add(bar);
        return bar;
    }

    /** The bars that are shown to at least one player (stand-in only). */
    public List<BossBar> getShownBossBars() {
        return bossBars.stream().filter(bar -> !bar.getPlayers().isEmpty()).toList();
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public double[] getTPS() {
        return new double[] {tps, tps, tps};
    }

    /** Runs a plugin command; any other command line is printed as run, as the stand-in has no others. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        if (command == null) {
            print("[ran as " + sender.getName() + "] " + commandLine);
            return true;
        }
        return command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** The suggestions for a partial command line; its last word may be empty (stand-in only). */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        return command == null ? List.of() : command.tabComplete(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Advances the server by one tick (stand-in only). */
    public void tick() {
        scheduler.tick();
    }
}
