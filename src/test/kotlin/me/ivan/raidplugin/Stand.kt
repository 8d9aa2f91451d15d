package me.ivan.raidplugin

import java.io.File
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.Material
import org.bukkit.block.Chest
import org.bukkit.entity.Entity
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertTrue
import standin.Host

/** RaidPlugin loaded from plugin.yml into the stand-in server as its start does, admin (op) and guest online. */
class Stand(private val dir: File, tps: Double = 20.0) {
    val host = Host(dir, tps, {}, "admin:op", "guest")
    val world = host.world()

    fun file(name: String) = File(dir, "plugins/RaidPlugin/$name")

    fun run(vararg lines: String): List<String> = lines.flatMap { host.line(it) }

    fun seconds(count: Int): List<String> = host.ticks(count * 20)

    /** Rewrites every key=… line of a .cfg file, as an admin's edit would. */
    fun set(name: String, key: String, value: String) = edit(name) { it.replace(Regex("(?m)^${Regex.escape(key)}=.*$"), "$key=$value") }

    fun edit(name: String, change: (String) -> String) = file(name).writeText(change(file(name).readText()))

    fun type(x: Int, y: Int, z: Int): Material = world.getBlockAt(x, y, z).type

    fun chest(x: Int, y: Int, z: Int): Inventory = (world.getBlockAt(x, y, z).state as Chest).inventory

    /** Puts a chest holding five diamonds on the ground, as a player's base would have. */
    fun placeChest(x: Int, y: Int, z: Int) {
        world.getBlockAt(x, y, z).type = Material.CHEST
        chest(x, y, z).addItem(ItemStack(Material.DIAMOND, 5))
    }

    /** The block types of the cube of radius 5 around a block. */
    fun area(x: Int, y: Int, z: Int) = (-5..5).flatMap { dx -> (-5..5).flatMap { dy -> (-5..5).map { dz -> type(x + dx, y + dy, z + dz) } } }

    fun raidMobs(): List<Entity> = world.entities.filter { "raidplugin_raid_mob" in it.scoreboardTags }

    fun status(): String = run("rp status").joinToString("\n")
}

fun plain(component: Component?): String = component?.let { PlainTextComponentSerializer.plainText().serialize(it) } ?: ""

fun List<String>.has(vararg texts: String) = texts.forEach { text ->
    assertTrue(any { text in it }, "no line with \"$text\" in:\n${joinToString("\n")}")
}
