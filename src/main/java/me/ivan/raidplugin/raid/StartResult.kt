/*
 * Lists each outcome a raid start attempt can report; NotEnoughPlayers also carries the required
 * and current player counts.
 */
package me.ivan.raidplugin.raid

sealed interface StartResult {
    data object Started : StartResult
    data object AlreadyRunning : StartResult
    data object NoPlayers : StartResult
    data class NotEnoughPlayers(val required: Int, val current: Int) : StartResult
    data object InvalidLocation : StartResult
}
