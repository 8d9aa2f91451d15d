// Stand-in for the server API (org.bukkit.attribute.Attribute), written for RaidPlugin; not the
// real server. It holds the attributes that the plugin sets.
package org.bukkit.attribute;

import java.util.Locale;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public enum Attribute implements Keyed {
    SCALE(1.0),
    MOVEMENT_SPEED(0.1),
    KNOCKBACK_RESISTANCE(0.0);

    private final double defaultValue;

    Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
