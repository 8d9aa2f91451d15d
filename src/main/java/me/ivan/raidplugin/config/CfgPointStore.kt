package me.ivan.raidplugin.config

import java.io.File
import me.ivan.raidplugin.world.EventPoint

/**
 * Stores named EventPoint entries as "point=" lines under one section by editing the file text
 * directly. add removes any point with the same name, then appends a new header and point line, so
 * each name keeps one entry while headers pile up. Names are matched case-insensitively against
 * the first comma-separated field of each value.
 */
class CfgPointStore(
    private val file: File,
    private val section: String
) {
    fun add(point: EventPoint) {
        remove(point.name)
        // A new header is written every time, so the line lands in this section whatever section
        // ends the file. CfgDocument merges repeated headers.
        file.appendText("\n[$section]\npoint=${point.toCfgValue()}\n", Charsets.UTF_8)
    }

    // Rewrites the file without the point entries of this section whose name matches.
    fun remove(name: String) {
        if (!file.exists()) return
        val normalizedSection = section.lowercase()
        val normalizedName = name.lowercase()
        var currentSection = "default"
        // Header lines are always kept, so a section whose points were all removed leaves its
        // header behind.
        val kept = file.readLines(Charsets.UTF_8).filterNot { raw ->
            val line = raw.trim()
            if (line.startsWith("[") && line.endsWith("]")) {
                currentSection = line.removePrefix("[").removeSuffix("]").trim().lowercase()
                return@filterNot false
            }
            if (currentSection != normalizedSection) return@filterNot false
            val separator = line.indexOf('=')
            if (separator <= 0) return@filterNot false
            if (line.substring(0, separator).trim().lowercase() != "point") return@filterNot false
            // Example: " point = Spawn, 1, 2" checked with name "spawn" gives the first field
            // "spawn" and is removed.
            line.substring(separator + 1).split(',').firstOrNull()?.trim()?.lowercase() == normalizedName
        }
        // Comments and blank lines are kept. The file is rejoined with the platform separator plus
        // a trailing one.
        file.writeText(kept.joinToString(System.lineSeparator()) + System.lineSeparator(), Charsets.UTF_8)
    }
}
