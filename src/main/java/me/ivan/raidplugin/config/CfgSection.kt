/*
 * Gives typed reads over one section's key-to-values map. Keys are lowercased on lookup. The
 * scalar getters take a key's last value, so later lines override earlier ones. They fall back to
 * the default when a key is missing or its value does not parse.
 */
package me.ivan.raidplugin.config

class CfgSection(private val values: Map<String, List<String>>) {
    fun string(key: String, default: String): String = values[key.lowercase()]?.lastOrNull() ?: default
    fun int(key: String, default: Int): Int = values[key.lowercase()]?.lastOrNull()?.toIntOrNull() ?: default
    fun double(key: String, default: Double): Double = values[key.lowercase()]?.lastOrNull()?.toDoubleOrNull() ?: default
    /**
     * Matching ignores case: "Yes" gives true, while "maybe" gives the default.
     */
    fun boolean(key: String, default: Boolean): Boolean = when (values[key.lowercase()]?.lastOrNull()?.lowercase()) {
        "1", "true", "yes", "on" -> true
        "0", "false", "no", "off" -> false
        else -> default
    }
    /**
     * Returns every value in file order, or an empty list when the key is absent.
     */
    fun list(key: String): List<String> = values[key.lowercase()].orEmpty()

    companion object {
        val EMPTY = CfgSection(emptyMap())
    }
}
