/*
 * Raid snapshot: state, live mob count, task flag, optional wave timing.
 */
package me.ivan.raidplugin.raid

data class RaidStatus(
    val state: RaidState,
    val activeMobCount: Int,
    val taskRunning: Boolean,
    val wave: Int?,
    val secondsLeft: Int?,
)
