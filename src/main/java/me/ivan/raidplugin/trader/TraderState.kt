/*
 * Sealed trader states, where only Active carries a countdown and counts.
 */
package me.ivan.raidplugin.trader

import me.ivan.raidplugin.world.BlockPos

sealed interface TraderState {
    data object Idle : TraderState

    data class Active(
        val center: BlockPos,
        val secondsLeft: Int,
        val villagerCount: Int,
        val cachedBlocks: Int,
    ) : TraderState

    /**
     * Center is nullable here, unlike in Active.
     */
    data class Restoring(
        val center: BlockPos?,
    ) : TraderState
}
