/*
 * Names the ways an automatic event can launch, parsed leniently from text.
 */
package me.ivan.raidplugin.event

enum class AutoEventLaunch {
    START,
    SPAWN;

    companion object {
        /**
         * Trims the input and ignores case, and any unrecognized text falls back to START.
         */
        fun from(raw: String): AutoEventLaunch = entries.firstOrNull { it.name.equals(raw.trim(), true) } ?: START
    }
}
