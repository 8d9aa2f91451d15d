// Stand-in for the server API (org.bukkit.entity.EntityType), written for RaidPlugin; not the real
// server. It holds the types that the plugin and its default .cfg texts use, and a peaceful mob.
package org.bukkit.entity;

import java.util.Locale;
import java.util.function.BiFunction;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;

public enum EntityType implements Keyed {
    ZOMBIE(Monster.class, Monster::new),
    SKELETON(Monster.class, Monster::new),
    HUSK(Monster.class, Monster::new),
    PIG(LivingEntity.class, LivingEntity::new),
    VILLAGER(Villager.class, Villager::new),
    BLOCK_DISPLAY(BlockDisplay.class, BlockDisplay::new),
    PLAYER(Player.class, null);

    private final Class<? extends Entity> entityClass;
    private final BiFunction<EntityType, Location, Entity> factory;

    EntityType(Class<? extends Entity> entityClass, BiFunction<EntityType, Location, Entity> factory) {
        this.entityClass = entityClass;
        this.factory = factory;
    }

    @Override
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    public boolean isAlive() {
        return LivingEntity.class.isAssignableFrom(entityClass);
    }

    /** Players join the server; they are not spawned. */
    public boolean isSpawnable() {
        return factory != null;
    }

    /** A new entity of this type at the location, not yet in its world (stand-in only). */
    public Entity create(Location location) {
        if (factory == null) {
            throw new IllegalArgumentException("Cannot spawn entity type " + this);
        }
        return factory.apply(this, location.clone());
    }

    /** The type whose entities are of exactly this class (stand-in only). */
    public static EntityType forClass(Class<? extends Entity> entityClass) {
        for (EntityType type : values()) {
            if (type.entityClass == entityClass) {
                return type;
            }
        }
        throw new IllegalArgumentException("No spawnable entity type for " + entityClass.getSimpleName());
    }
}
