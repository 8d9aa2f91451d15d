/*
 * Snapshot that pairs the meteor phase with timer activity and a cached block count.
 */
package me.ivan.raidplugin.meteor

data class MeteorStatus(
    val state: MeteorState,
    val taskRunning: Boolean,
    val cachedBlocks: Int
)
