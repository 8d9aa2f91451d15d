/*
 * Lists the outcomes of a meteor start request, so callers can report why a start did not happen.
 */
package me.ivan.raidplugin.meteor

sealed interface MeteorStartResult {
    data object Started : MeteorStartResult
    data object AlreadyRunning : MeteorStartResult
    data object NoPlayers : MeteorStartResult
    data object NoSafeLocation : MeteorStartResult
    data object InvalidLocation : MeteorStartResult
    data object ChunkNotLoaded : MeteorStartResult
}
