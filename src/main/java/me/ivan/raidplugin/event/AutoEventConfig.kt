/*
 * Holds one automatic event's settings: its kind, an on/off switch, a chance, a minimum player
 * count and a launch mode.
 */
package me.ivan.raidplugin.event

data class AutoEventConfig(
    val type: AutoEventType,
    val enabled: Boolean,
    val chance: Double,
    val minPlayers: Int,
    val launch: AutoEventLaunch
)
