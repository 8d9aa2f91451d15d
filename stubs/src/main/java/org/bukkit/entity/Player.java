// Stand-in for the server API (org.bukkit.entity.Player), written for RaidPlugin; not the real
// server. What a player is sent is printed with the player's name.
package org.bukkit.entity;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final boolean op;

    public Player(String name, boolean op, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Decided by the permission's default from plugin.yml (op when it names none). */
    @Override
    public boolean hasPermission(String permission) {
        return Bukkit.getServer().permissionDefault(permission).test(op);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[to " + name + "] " + message);
    }

    public void showTitle(Title title) {
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        Bukkit.getServer().print("[title to " + name + "] " + plain.serialize(title.title()) + " / " + plain.serialize(title.subtitle()));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }
}
