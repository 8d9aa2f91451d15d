// Stand-in for the server API (org.bukkit.potion.PotionEffectType), written for RaidPlugin; not the
// real server. It holds the effect that the plugin gives.
package org.bukkit.potion;

public final class PotionEffectType {
    public static final PotionEffectType STRENGTH = new PotionEffectType("strength");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
