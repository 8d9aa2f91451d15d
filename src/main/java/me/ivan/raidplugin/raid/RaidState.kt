/*
 * Raid lifecycle states; only Running carries wave, countdown and starting mob count.
 */
package me.ivan.raidplugin.raid

sealed interface RaidState {
    data object Idle : RaidState

    data class Running(
        val wave: Int,
        val secondsLeft: Int,
        val initialMobCount: Int,
    ) : RaidState

    data object Stopping : RaidState
}
