/*
 * Checks that EventConfig clamps what it reads, and drives EventManager through Stand to see its
 * TPS gate and how toggle edits events.cfg.
 */
package me.ivan.raidplugin.event

import java.io.File
import me.ivan.raidplugin.Stand
import me.ivan.raidplugin.has
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class EventRulesTest {
    @TempDir
    lateinit var dir: File

    /**
     * Writes events.cfg and loads it directly, without starting the plugin.
     */
    private fun load(text: String) = EventConfig.load(File(dir, "events.cfg").apply { writeText(text) })

    @Test
    fun `EventConfig reads known event sections, clamps values and uses the built-in list only without sections`() {
        val config = load("[events]\ncheck-interval-seconds=1\nmin-tps-to-start=50\nmin-online=-1\n[event.Meteor]\nchance=2\nlaunch= Spawn \nmin-players=-3\n[event.storm]\nchance=1\n")
        // Clamping: interval 1 becomes 5, min-tps 50 becomes 20.0, min-online -1 becomes 0.
        assertEquals(listOf(5, 20.0, 0), listOf(config.checkIntervalSeconds, config.minTpsToStart, config.minOnline))
        // [event.Meteor] is matched regardless of case; chance 2 becomes 1.0, the trimmed launch
        // Spawn becomes SPAWN, min-players -3 becomes 0, and the unknown storm section is dropped.
        assertEquals(listOf(AutoEventConfig(AutoEventType.METEOR, true, 1.0, 0, AutoEventLaunch.SPAWN)), config.events)
        assertEquals(1.0, load("[events]\nmin-tps-to-start=0\n").minTpsToStart)
        // When no known event section is read, the built-in three are used in this order.
        assertEquals(listOf(AutoEventType.METEOR, AutoEventType.TRADER, AutoEventType.RAID), load("[events]\n[event.storm]\n").events.map { it.type })
    }

    @Test
    fun `EventManager skips a check below the TPS gate`() {
        // The host reports 10 TPS, below the default gate of 15.
        val s = Stand(dir, tps = 10.0)
        s.set("events.cfg", "check-interval-seconds", "5")
        s.run("rp event reload")
        s.seconds(11)
        s.run("rp event status").has("roll=§fпропуск: TPS 10.0 ниже 15.0", "last=§fнет")
    }

    @Test
    fun `EventManager toggle rewrites only the enabled key of events and appends one when it is missing`() {
        val s = Stand(dir)
        // The [EVENTS] header is upper case and has no enabled key; only meteor's section has one.
        s.file("events.cfg").writeText("# mine\n[EVENTS]\ncheck-interval-seconds=5\n[event.meteor]\nenabled=true\n")
        s.run("rp event reload", "rp event toggle").has("выключены")
        // Toggle leaves every existing line alone and appends a blank line, a lower-case [events]
        // header and enabled=false.
        assertEquals(listOf("# mine", "[EVENTS]", "check-interval-seconds=5", "[event.meteor]", "enabled=true", "", "[events]", "enabled=false"), s.file("events.cfg").readLines())
        s.run("rp event toggle").has("включены")
        // The second toggle flips the appended line, and meteor's enabled line stays true.
        assertEquals(listOf("enabled=true", "enabled=true"), s.file("events.cfg").readLines().filter { it.startsWith("enabled") })
    }
}
