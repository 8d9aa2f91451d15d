// Stand-in for the server program that hosts RaidPlugin; not the real server. It does the host's
// part and no more: it reads plugin.yml from the classpath, creates the plugin's main class with
// the data folder plugins/<name> under the working folder, registers its commands and permission
// defaults, calls onEnable, ticks the server and reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A real server measures its tick rate, but here the given tps is only reported, and main ticks
 * every 50 ms whatever it is; all ticks and console lines run on one executor thread, so they
 * never overlap.
 */
public final class Host {
    private static final String USAGE = """
        Console lines:
          <command line>                 run it as the console, with or without a leading /
          as <player> <command line>     run it as that player
          kill <player>                  the player kills the nearest living mob
          natural <entity type> <player> a natural spawn attempt of that type beside the player
          tab <partial command line>     the console's tab completion suggestions
          entities                       list the entities
          bossbars                       list the boss bars that players see
          block <x> <y> <z>              show a block of the world (a chest's contents too)
          stop                           disable the plugin and end""";

    private final List<String> output = new ArrayList<>();
    private final Server server;
    private final World world = new World("world");
    private final JavaPlugin plugin;
    private boolean stopped;

    /**
     * Each player is named as name or name:op, and is placed on the ground 16 blocks east of the
     * one before, starting at 0,0. tps is what Bukkit.getTPS reports.
     */
    public Host(File workFolder, double tps, Consumer<String> echo, String... players) throws ReflectiveOperationException {
        server = new Server(tps, line -> {
            output.add(line);
            echo.accept(line);
        });
        Bukkit.setServer(server);
        server.addWorld(world);
        for (int index = 0; index < players.length; index++) {
            String[] parts = players[index].split(":");
            boolean op = parts.length > 1 && parts[1].equalsIgnoreCase("op");
            // Players are online from the start, so no join event fires for them, as it would when
            // a player joins a real server.
            server.addPlayer(new Player(parts[0], op, new Location(world, index * 16 + 0.5, World.GROUND_Y + 1, 0.5)));
        }

        Map<String, Object> description = readPluginYml();
        String name = (String) description.get("name");
        Map<String, PluginCommand> commands = new HashMap<>();
        mapOf(description.get("commands")).forEach((commandName, settings) -> {
            Object aliases = mapOf(settings).get("aliases");
            PluginCommand command = new PluginCommand(commandName, aliases instanceof List<?> list
                ? list.stream().map(String::valueOf).toList()
                : aliases == null ? List.of() : List.of(String.valueOf(aliases)));
            commands.put(commandName, command);
            server.registerCommand(command);
        });
        mapOf(description.get("permissions")).forEach((permission, settings) ->
            server.registerPermission(permission, String.valueOf(mapOf(settings).getOrDefault("default", "op"))));

        // The main class comes from the classpath and is built through its no-argument
        // constructor, while a real server loads it from the plugin jar with its own class loader.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, server, new File(new File(workFolder, "plugins"), name), commands);
        // Only onEnable runs; a real server calls onLoad first, and the JavaPlugin here has no
        // onLoad.
        plugin.onEnable();
    }

    public World world() {
        return world;
    }

    /** Every line printed so far. */
    public List<String> output() {
        return List.copyOf(output);
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Runs one console line and returns what it printed. */
    public List<String> line(String line) {
        int start = output.size();
        try {
            handle(line);
        } catch (RuntimeException e) {
            server.print("[host] " + line.trim() + " failed: " + e);
        }
        return List.copyOf(output.subList(start, output.size()));
    }

    /** Advances the server by count ticks (20 a second) and returns what they printed. */
    public List<String> ticks(int count) {
        int start = output.size();
        for (int tick = 0; tick < count && !stopped; tick++) {
            server.tick();
        }
        return List.copyOf(output.subList(start, output.size()));
    }

    private void handle(String rawLine) {
        String line = withoutSlash(rawLine.stripLeading());
        String[] words = line.trim().split("\\s+");
        switch (words[0].toLowerCase(Locale.ROOT)) {
            case "" -> {
            }
            case "stop" -> stop();
            case "as" -> {
                Player player = player(words, 1);
                if (player != null && words.length > 2) {
                    server.dispatchCommand(player, withoutSlash(line.trim().split("\\s+", 3)[2]));
                }
            }
            case "kill" -> kill(player(words, 1));
            case "natural" -> naturalSpawn(words.length > 1 ? words[1] : "", player(words, 2));
            case "tab" -> server.print("[tab] " + server.tabComplete(server.getConsoleSender(), withoutSlash(line.substring(3).stripLeading())));
            case "entities" -> world.getEntities().forEach(entity -> server.print(describe(entity)));
            case "bossbars" -> server.getShownBossBars().forEach(bar -> server.print("[bossbar] \"" + bar.getTitle() + "\" color=" + bar.getColor()
                + " progress=" + String.format(Locale.ROOT, "%.2f", bar.getProgress()) + " players=" + bar.getPlayers().stream().map(Player::getName).toList()));
            case "block" -> showBlock(words);
            default -> server.dispatchCommand(server.getConsoleSender(), line.trim());
        }
    }

    private void stop() {
        if (!stopped) {
            stopped = true;
            plugin.onDisable();
            server.print("[host] Server stopped.");
        }
    }

    private Player player(String[] words, int index) {
        Player player = index < words.length ? server.getPlayerExact(words[index]) : null;
        if (player == null) {
            server.print("[host] No online player named " + (index < words.length ? words[index] : "(none)") + ".");
        }
        return player;
    }

    private void kill(Player killer) {
        if (killer == null) {
            return;
        }
        Location at = killer.getLocation();
        LivingEntity target = world.getEntities().stream()
            .filter(entity -> entity instanceof LivingEntity && !(entity instanceof Player))
            .map(LivingEntity.class::cast)
            .min(Comparator.comparingDouble(entity -> entity.getLocation().distanceSquared(at)))
            .orElse(null);
        if (target == null) {
            server.print("[host] There is no living mob for " + killer.getName() + " to kill.");
            return;
        }
        server.print("[host] " + killer.getName() + " kills " + describe(target));
        target.setKiller(killer);
        // Health goes straight to zero with the killer already set, so unlike a real kill no
        // damage event fires before the death event.
        target.setHealth(0);
    }

    private void naturalSpawn(String typeName, Player beside) {
        EntityType type = Registry.ENTITY_TYPE.get(NamespacedKey.minecraft(typeName.toLowerCase(Locale.ROOT)));
        if (type == null || !type.isSpawnable()) {
            server.print("[host] No spawnable entity type named " + typeName + ".");
        } else if (beside != null) {
            // A real server picks where natural spawns happen; here one is forced two blocks east
            // of the named player.
            Entity entity = world.spawnEntity(beside.getLocation().add(2, 0, 0), type, CreatureSpawnEvent.SpawnReason.NATURAL);
            server.print("[host] Natural " + type.getKey().getKey() + " spawn beside " + beside.getName() + ": "
                + (entity.isValid() ? "spawned" : "cancelled") + ".");
        }
    }

    private void showBlock(String[] words) {
        if (words.length < 4) {
            server.print("[host] block <x> <y> <z>");
            return;
        }
        Block block = world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
        server.print("[block] " + block.getX() + " " + block.getY() + " " + block.getZ() + " " + block.getType()
            + (block.getState() instanceof Chest chest ? " contents=" + chest.getInventory() : ""));
    }

    private static String describe(Entity entity) {
        StringBuilder text = new StringBuilder("[entity] ").append(entity.getType());
        if (entity instanceof Player player) {
            text.append(' ').append(player.getName());
        }
        if (entity.customName() != null) {
            text.append(" name=\"").append(PlainTextComponentSerializer.plainText().serialize(entity.customName())).append('"');
        }
        text.append(" at ").append(entity.getLocation()).append(" glowing=").append(entity.isGlowing());
        if (!entity.getScoreboardTags().isEmpty()) {
            text.append(" tags=").append(entity.getScoreboardTags());
        }
        if (entity instanceof LivingEntity living) {
            if (living.getEquipment().getHelmet() != null || living.getEquipment().getChestplate() != null) {
                text.append(" armour=[").append(living.getEquipment().getHelmet()).append(", ").append(living.getEquipment().getChestplate()).append(']');
            }
            if (!living.getActivePotionEffects().isEmpty()) {
                text.append(" effects=").append(living.getActivePotionEffects());
            }
        }
        if (entity instanceof Villager villager) {
            text.append(" profession=").append(villager.getProfession()).append(" level=").append(villager.getVillagerLevel())
                .append(" trades=").append(villager.getRecipes());
        }
        return text.toString();
    }

    private static String withoutSlash(String line) {
        return line.startsWith("/") ? line.substring(1) : line;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> mapOf(Object value) {
        return value instanceof Map<?, ?> map ? (Map<String, Object>) map : Map.of();
    }

    private static Map<String, Object> readPluginYml() {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("plugin.yml is not on the classpath");
            }
            return new Yaml().load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("plugin.yml could not be read", e);
        }
    }

    /**
     * Arguments: the online players, each as name or name:op, and optionally --tps=N. The server
     * runs 20 ticks a second and reads console lines from standard input until stop or its end.
     */
    public static void main(String[] args) throws Exception {
        double tps = 20.0;
        List<String> players = new ArrayList<>();
        for (String arg : args) {
            if (arg.startsWith("--tps=")) {
                tps = Double.parseDouble(arg.substring("--tps=".length()));
            } else {
                players.add(arg);
            }
        }
        System.out.println(USAGE);
        ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor();
        double reportedTps = tps;
        Host host = serverThread.submit(() -> new Host(new File("").getAbsoluteFile(), reportedTps, System.out::println, players.toArray(String[]::new))).get();
        serverThread.scheduleAtFixedRate(() -> {
            try {
                host.ticks(1);
            } catch (RuntimeException e) {
                host.server.print("[host] tick failed: " + e);
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!host.stopped && (line = console.readLine()) != null) {
            String next = line;
            serverThread.submit(() -> host.line(next)).get();
        }
        serverThread.submit(() -> host.line("stop")).get();
        serverThread.shutdownNow();
    }
}
