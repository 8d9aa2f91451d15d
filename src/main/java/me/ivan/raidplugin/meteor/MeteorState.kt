/*
 * Models the meteor's phases as a closed set: idle, flying toward a target, exploded with a
 * countdown, or restoring.
 */
package me.ivan.raidplugin.meteor

import me.ivan.raidplugin.world.BlockPos

sealed interface MeteorState {
    data object Idle : MeteorState
    data class Flying(val target: BlockPos) : MeteorState
    data class Exploded(val target: BlockPos, val secondsLeft: Int) : MeteorState
    data class Restoring(val target: BlockPos?) : MeteorState
}
