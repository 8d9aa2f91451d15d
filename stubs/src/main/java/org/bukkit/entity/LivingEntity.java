// Stand-in for the server API (org.bukkit.entity.LivingEntity), written for RaidPlugin; not the
// real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;

/**
 * Every Attribute gets an AttributeInstance here, while Bukkit returns null for an attribute that
 * the entity does not have.
 */
public class LivingEntity extends Entity {
    private final List<PotionEffect> potionEffects = new ArrayList<>();
    private final EntityEquipment equipment = new EntityEquipment();
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private Player killer;
    private boolean ai = true;
    private boolean removeWhenFarAway = true;
    private boolean collidable = true;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
        for (Attribute attribute : Attribute.values()) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
    }

    /** Health 0 kills: the entity is marked dead, an EntityDeathEvent fires, then it leaves its world. */
    public void setHealth(double health) {
        // No health is stored, so values above zero do nothing, while Bukkit throws for health
        // below zero or above the maximum.
        if (health <= 0.0 && isValid()) {
            markDead();
            Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this));
            remove();
        }
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        return potionEffects.add(effect);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(potionEffects);
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public void setAI(boolean ai) {
        this.ai = ai;
    }

    public boolean getRemoveWhenFarAway() {
        return removeWhenFarAway;
    }

    public void setRemoveWhenFarAway(boolean remove) {
        removeWhenFarAway = remove;
    }

    public boolean isCollidable() {
        return collidable;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }
}
