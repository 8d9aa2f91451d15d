/*
 * Checks the .cfg reader, the point store and the messages file directly on files in a temporary
 * directory, without starting the plugin. CfgDocument.load turns a file into sections that later
 * lookups read case-insensitively. CfgPointStore rewrites only its own section's point lines.
 * MessagesConfig.reload creates or completes messages.cfg before get fills in the placeholders.
 */
package me.ivan.raidplugin.config

import java.io.File
import me.ivan.raidplugin.world.EventPoint
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ConfigRulesTest {
    @TempDir
    lateinit var dir: File

    /**
     * Writes text to the same test.cfg each time and returns the file.
     */
    private fun cfg(text: String) = File(dir, "test.cfg").apply { writeText(text) }

    @Test
    fun `CfgDocument reads sections, repeated keys, comments, keys before a header and case`() {
        // Input mixing keys before any header, comment lines starting with # or ;, padded and
        // repeated keys, a line without =, an empty key, a value holding =, and an empty section.
        val doc = CfgDocument.load(cfg("top=1\n# hidden=1\n; hidden=2\n[Raid]\nWave=a\n wave = B \nno separator\n=x\nk=B=c\nflag=ON\n[empty]\n"))
        // Keys before the first header belong to the default section.
        assertEquals("1", doc.section("default").string("top", ""))
        // Section names ignore case, and repeated keys keep every value in order, trimmed.
        assertEquals(listOf("a", "B"), doc.section("RAID").list("wave"))
        // string returns the last of the repeated values.
        assertEquals("B", doc.section("raid").string("WAVE", ""))
        // Only the first = splits key from value.
        assertEquals("B=c", doc.section("raid").string("k", ""))
        // A non-number falls back to the given default.
        assertEquals(7, doc.section("raid").int("wave", 7))
        // ON counts as true.
        assertTrue(doc.section("raid").boolean("flag", false))
        // An empty section is still listed.
        assertEquals(setOf("default", "raid", "empty"), doc.sectionNames())
        assertTrue(doc.hasSection("EMPTY"))
        assertEquals("fallback", doc.section("missing").string("top", "fallback"))
        // The prefix match ignores case too.
        assertEquals(listOf("raid"), doc.sectionsWithPrefix("RA").keys.toList())
    }

    @Test
    fun `CfgPointStore keeps one point line per name in its own section and every other line`() {
        val file = cfg("# head\n[raid]\npoint=home,world,1.0,2.0,3.0\nwave=1,zombie\n[meteor]\npoint=home,world,0.0,0.0,0.0\n")
        val store = CfgPointStore(file, "raid")
        // The name matches regardless of case, so HOME replaces home in raid only.
        store.add(EventPoint("HOME", "world", 5.0, 6.0, 7.0))
        val doc = CfgDocument.load(file)
        assertEquals(listOf("HOME,world,5.0,6.0,7.0"), doc.section("raid").list("point"))
        assertEquals(listOf("1,zombie"), doc.section("raid").list("wave"))
        assertEquals(listOf("home,world,0.0,0.0,0.0"), doc.section("meteor").list("point"))
        // The leading comment survives the rewrite.
        assertTrue(file.readText().startsWith("# head"))
        // Removing by name also ignores case.
        store.remove("home")
        assertTrue(CfgDocument.load(file).section("raid").list("point").isEmpty())
    }

    @Test
    fun `EventPoint parse takes five trimmed parts and rejects the rest`() {
        assertEquals(EventPoint("a", "w", 1.0, 2.0, 3.0), EventPoint.parse(" a , w ,1,2,3"))
        // Four parts, a blank name, a blank world or a non-number all give null.
        listOf("a,w,1,2", " ,w,1,2,3", "a, ,1,2,3", "a,w,x,2,3").forEach { assertNull(EventPoint.parse(it), it) }
        val gate = EventPoint("gate", "world", 40.5, 64.0, -3.0)
        // toCfgValue and parse round-trip a point.
        assertEquals(gate, EventPoint.parse(gate.toCfgValue()))
    }

    @Test
    fun `MessagesConfig writes its defaults, appends only missing keys and fills placeholders`() {
        val messages = MessagesConfig(dir)
        messages.reload()
        val file = File(dir, "messages.cfg")
        assertTrue(file.readText().startsWith("# messages.cfg - тексты RaidPlugin"))
        // %seconds% becomes 5 and the leading space of the default stays.
        assertEquals(" | 5с", messages.get("raid-bossbar-timer", "seconds" to 5))
        // An unknown key returns the key itself.
        assertEquals("no-such-key", messages.get("no-such-key"))
        // A null value fills its placeholder with nothing.
        assertEquals("§6Точки : §fa, b", messages.get("point-list", "event" to null, "points" to "a, b"))
        // Pairs are applied in order, and text inserted by one pair is replaced by a later one.
        // Here %name% becomes %event%, which then becomes raid.
        assertEquals("§aТочка 'raid' для raid сохранена.", messages.get("point-added", "name" to "%event%", "event" to "raid"))
        file.writeText("[messages]\nCOMMAND-NO-PERMISSION=mine\nk=a=b\n")
        messages.reload()
        messages.reload()
        // Keys are matched regardless of case.
        assertEquals("mine", messages.get("Command-No-Permission"))
        assertEquals("a=b", messages.get("k"))
        val lines = file.readLines()
        // Two reloads still leave one line for that key, whatever its case, and each missing
        // default is appended only once.
        assertEquals(1, lines.count { it.startsWith("command-no-permission=") || it.startsWith("COMMAND-NO-PERMISSION=") })
        assertEquals(1, lines.count { it.startsWith("raid-started=") })
    }
}
