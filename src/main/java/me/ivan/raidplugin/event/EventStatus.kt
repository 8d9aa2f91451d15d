/*
 * Read-only value bundling auto-event settings with run state; being a data class, it compares,
 * copies and prints by field.
 */
package me.ivan.raidplugin.event

data class EventStatus(
    val enabled: Boolean,
    val taskRunning: Boolean,
    val intervalSeconds: Int,
    val minOnline: Int,
    val minTps: Double,
    val allowMultipleEvents: Boolean,
    val lastTriggeredEvent: AutoEventType?,
    val lastRollSummary: String
)
