/*
 * Snapshot pairing a trader state with a task-running flag and cached-block count.
 */
package me.ivan.raidplugin.trader

data class TraderStatus(
    val state: TraderState,
    val taskRunning: Boolean,
    val cachedBlocks: Int,
)
