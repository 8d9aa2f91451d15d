/*
 * Cancels a nullable scheduler task if it is still active, ignoring any exception from cancel.
 */
package me.ivan.raidplugin.util

import org.bukkit.scheduler.BukkitTask

fun BukkitTask?.cancelSafely() {
    val task = this ?: return
    if (!task.isCancelled) {
        runCatching { task.cancel() }
    }
}
