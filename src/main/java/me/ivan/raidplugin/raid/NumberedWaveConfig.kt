/*
 * Pairs a raid wave's configuration with its wave number.
 */
package me.ivan.raidplugin.raid

data class NumberedWaveConfig(
    val number: Int,
    val config: RaidWaveConfig,
)
