// Stand-in for the server API (org.bukkit.entity.Entity), written for RaidPlugin; not the real
// server.
package org.bukkit.entity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * A plain class here, with its own random UUID and a stored Location, where Bukkit declares Entity
 * as an interface.
 */
public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private Location location;
    private final Set<String> scoreboardTags = new LinkedHashSet<>();
    private Component customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean invulnerable;
    private boolean silent;
    private boolean persistent = true;
    private boolean dead;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * This always moves the entity and returns true, while Bukkit's teleport returns false when
     * the teleport does not happen.
     */
    public boolean teleport(Location destination) {
        location = destination.clone();
        return true;
    }

    public void remove() {
        getWorld().removeEntity(this);
    }

    /** Dead, or no longer in its world. */
    public boolean isDead() {
        return dead || !isValid();
    }

    public boolean isValid() {
        return !dead && getWorld().getEntity(uniqueId) == this;
    }

    /** Marks this entity dead (stand-in only; LivingEntity.setHealth(0) uses it). */
    protected void markDead() {
        dead = true;
    }

    public boolean addScoreboardTag(String tag) {
        return scoreboardTags.add(tag);
    }

    public Set<String> getScoreboardTags() {
        return scoreboardTags;
    }

    public Component customName() {
        return customName;
    }

    public void customName(Component customName) {
        this.customName = customName;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Whether the entity is saved with its chunk; the stand-in never unloads chunks. */
    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }
}
