/*
 * Sealed set of trader start outcomes, one success and five refusal reasons, so `when` checks can
 * be exhaustive.
 */
package me.ivan.raidplugin.trader

sealed interface TraderStartResult {
    data object Started : TraderStartResult
    data object AlreadyRunning : TraderStartResult
    data object NoPlayers : TraderStartResult
    data object NoSafeLocation : TraderStartResult
    data object InvalidLocation : TraderStartResult
    data object NoTraders : TraderStartResult
}
