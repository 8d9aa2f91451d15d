/*
 * Lists the kinds of automatic event, parsed case-insensitively from raw text.
 */
package me.ivan.raidplugin.event

enum class AutoEventType {
    RAID,
    METEOR,
    TRADER;

    companion object {
        /**
         * Returns null for unknown names, and because the input is not trimmed, " raid" does not
         * match.
         */
        fun from(raw: String): AutoEventType? = entries.firstOrNull { it.name.equals(raw, true) }
    }
}
