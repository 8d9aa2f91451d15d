/*
 * Sends legacy section-sign text to all online players and the console, or converts such text into
 * an Adventure component.
 */
package me.ivan.raidplugin.util

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer
import org.bukkit.Bukkit

private val legacySerializer = LegacyComponentSerializer.legacySection()

fun broadcastLegacy(message: String) {
    Bukkit.getOnlinePlayers().forEach { it.sendMessage(message) }
    // The console gets it too, even when nobody is online.
    Bukkit.getConsoleSender().sendMessage(message)
}

fun legacyComponent(message: String): Component = legacySerializer.deserialize(message)
