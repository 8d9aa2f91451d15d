/*
 * Parses a config file into a map from lowercase section names to CfgSection objects and answers
 * lookups by exact name, existence or name prefix. Key lines before any header fall into the
 * "default" section. Incoming names are lowercased to match the stored keys.
 */
package me.ivan.raidplugin.config

import java.io.File

class CfgDocument private constructor(private val sections: Map<String, CfgSection>) {
    /**
     * A missing section yields the shared EMPTY instance, so callers get their defaults rather
     * than null.
     */
    fun section(name: String): CfgSection = sections[name.lowercase()] ?: CfgSection.EMPTY
    fun hasSection(name: String): Boolean = sections.containsKey(name.lowercase())
    fun sectionNames(): Set<String> = sections.keys
    fun sectionsWithPrefix(prefix: String): Map<String, CfgSection> {
        val normalized = prefix.lowercase()
        // Example: the prefix "Wave" matches the sections "wave1" and "waves".
        return sections.filterKeys { it.startsWith(normalized) }
    }

    companion object {
        // Parses an INI-like file: [section] headers, key=value lines, '#' and ';' comments.
        // Repeated keys collect all their values in order.
        fun load(file: File): CfgDocument {
            // Linked maps keep sections and keys in file order, and mapValues preserves that order
            // for sectionNames.
            val parsed = linkedMapOf<String, MutableMap<String, MutableList<String>>>()
            var currentSection = "default"
            file.forEachLine(Charsets.UTF_8) { raw ->
                val line = raw.trim()
                if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) return@forEachLine
                if (line.startsWith("[") && line.endsWith("]")) {
                    currentSection = line.removePrefix("[").removeSuffix("]").trim().lowercase()
                    // A header registers its section even when no keys follow, so hasSection
                    // reports empty sections as present.
                    parsed.getOrPut(currentSection) { linkedMapOf() }
                    return@forEachLine
                }
                val separator = line.indexOf('=')
                // A separator index of 0 or below drops lines with no '=' and lines such as "=5"
                // that have an empty key.
                if (separator <= 0) return@forEachLine
                val key = line.substring(0, separator).trim().lowercase()
                // Only the first '=' splits the line, so "a=b=c" gives key "a" and value "b=c".
                // The value keeps its case.
                val value = line.substring(separator + 1).trim()
                parsed.getOrPut(currentSection) { linkedMapOf() }.getOrPut(key) { mutableListOf() }.add(value)
            }
            return CfgDocument(parsed.mapValues { CfgSection(it.value) })
        }
    }
}
