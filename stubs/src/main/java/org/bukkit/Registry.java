// Stand-in for the server API (org.bukkit.Registry), written for RaidPlugin; not the real server.
package org.bukkit;

import java.util.Arrays;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;

/** Lookups by key over the stand-in's built-in values; an unknown key gives null. */
public interface Registry<T extends Keyed> {
    Registry<EntityType> ENTITY_TYPE = key -> Registry.find(EntityType.values(), key);
    Registry<Villager.Profession> VILLAGER_PROFESSION = key -> Registry.find(Villager.Profession.values(), key);
    Registry<Attribute> ATTRIBUTE = key -> Registry.find(Attribute.values(), key);

    T get(NamespacedKey key);

    private static <T extends Keyed> T find(T[] values, NamespacedKey key) {
        return Arrays.stream(values).filter(value -> value.getKey().equals(key)).findFirst().orElse(null);
    }
}
