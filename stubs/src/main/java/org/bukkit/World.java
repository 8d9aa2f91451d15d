// Stand-in for the server API (org.bukkit.World), written for RaidPlugin; not the real server.
// One flat world held in memory: ground whose top is GRASS_BLOCK at y=64 with DIRT below, air
// above, heights -64..320, and a fixed square of loaded chunks around 0,0 (nothing beyond it).
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.Inventory;

public class World {
    public static final int GROUND_Y = 64;
    /** Chunks -48..47 on both axes are loaded: blocks -768..767, wide enough for 600-block searches. */
    public static final int LOADED_CHUNK_RADIUS = 48;

    private record Position(int x, int y, int z) {
    }

    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final Map<Position, BlockData> changedBlocks = new HashMap<>();
    private final Map<Position, Inventory> chestInventories = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    public int getMinHeight() {
        return -64;
    }

    public int getMaxHeight() {
        return 320;
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return chunkX >= -LOADED_CHUNK_RADIUS && chunkX < LOADED_CHUNK_RADIUS
            && chunkZ >= -LOADED_CHUNK_RADIUS && chunkZ < LOADED_CHUNK_RADIUS;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public BlockData getBlockData(int x, int y, int z) {
        BlockData changed = changedBlocks.get(new Position(x, y, z));
        if (changed != null) {
            return changed.clone();
        }
        if (y < getMinHeight() || y > GROUND_Y) {
            return Material.AIR.createBlockData();
        }
        return (y == GROUND_Y ? Material.GRASS_BLOCK : Material.DIRT).createBlockData();
    }

    /** A block that stops being a chest loses its inventory; a new chest starts empty. */
    public void setBlockData(int x, int y, int z, BlockData data) {
        if (y < getMinHeight() || y >= getMaxHeight()) {
            return;
        }
        Position position = new Position(x, y, z);
        if (data.getMaterial() != Material.CHEST || getBlockData(x, y, z).getMaterial() != Material.CHEST) {
            chestInventories.remove(position);
        }
        changedBlocks.put(position, data.clone());
    }

    /** The inventory that stays with the chest block at this position (stand-in only). */
    public Inventory getChestInventory(int x, int y, int z) {
        return chestInventories.computeIfAbsent(new Position(x, y, z), position -> new Inventory(27));
    }

    /** The y of the highest block that is not air in the column, from the blocks as they are now. */
    public int getHighestBlockYAt(int x, int z) {
        for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) {
            if (!getBlockData(x, y, z).getMaterial().isAir()) {
                return y;
            }
        }
        return getMinHeight();
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    /** Entities whose position lies within the box of half-sizes x, y and z around the center. */
    public Collection<Entity> getNearbyEntities(Location center, double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : entities.values()) {
            Location at = entity.getLocation();
            if (Math.abs(at.getX() - center.getX()) <= x && Math.abs(at.getY() - center.getY()) <= y
                && Math.abs(at.getZ() - center.getZ()) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }

    public Entity spawnEntity(Location location, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
        return add(type.create(location), reason, null);
    }

    public <T extends Entity> T spawn(Location location, Class<T> entityClass) {
        return spawn(location, entityClass, null);
    }

    public <T extends Entity> T spawn(Location location, Class<T> entityClass, Consumer<? super T> setup) {
        return add(entityClass.cast(EntityType.forClass(entityClass).create(location)), CreatureSpawnEvent.SpawnReason.CUSTOM, setup);
    }

    /**
     * A living entity enters the world only if its CreatureSpawnEvent is not cancelled; the entity
     * is returned either way, and one that never entered is not valid.
     */
    private <T extends Entity> T add(T entity, CreatureSpawnEvent.SpawnReason reason, Consumer<? super T> setup) {
        if (setup != null) {
            setup.accept(entity);
        }
        if (entity instanceof LivingEntity living) {
            CreatureSpawnEvent event = new CreatureSpawnEvent(living, reason);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return entity;
            }
        }
        addEntity(entity);
        return entity;
    }

    /** Puts an entity into this world (stand-in only; players join this way). */
    public void addEntity(Entity entity) {
        entities.put(entity.getUniqueId(), entity);
    }

    /** Takes an entity out of this world (stand-in only; Entity.remove calls it). */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getUniqueId());
    }

    public Entity getEntity(UUID id) {
        return entities.get(id);
    }

    public void spawnParticle(Particle particle, Location location, int count) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
