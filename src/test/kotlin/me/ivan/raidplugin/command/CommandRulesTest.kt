/*
 * Checks, with the console as sender, how the rp command reads locations and point arguments and
 * what it answers when one is malformed or missing.
 */
package me.ivan.raidplugin.command

import java.io.File
import me.ivan.raidplugin.Stand
import me.ivan.raidplugin.has
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CommandRulesTest {
    @TempDir
    lateinit var dir: File
    /**
     * Lazy so Stand is built only after JUnit has injected dir.
     */
    private val s by lazy { Stand(dir) }

    @Test
    fun `a location parses joined with blank parts, and an unknown world, a non-number or two parts do not`() {
        // Commas and colons both separate parts, and empty parts are skipped, so this reads world
        // 50 64 50.
        s.run("rp meteor spawn world,50,,64:50").has("Метеорит запущен.")
        s.run("rp meteor stop")
        // An unknown world or a non-number gives the usage line.
        s.run("rp meteor spawn mars 1 64 1").has("/rp meteor spawn <world> <x> <y> <z>")
        s.run("rp meteor spawn world 1 x 1").has("/rp meteor spawn <world> <x> <y> <z>")
        // Two parts are not a location and give the invalid-point message.
        s.run("rp meteor spawn 1:64").has("Некорректная точка метеорита.")
    }

    @Test
    fun `a point needs a name, and a location unless a player adds it`() {
        assertEquals(listOf("[to console] §cУкажите имя точки."), s.run("rp meteor addpoint"))
        assertEquals(listOf("[to console] §cУкажите имя точки."), s.run("rp trader point remove"))
        // From the console a point needs coordinates, because there is no player location to take.
        assertEquals(listOf("[to console] §cУкажите координаты или выполните команду игроком."), s.run("rp meteor point add m"))
        s.run("rp trader point add c world 1 64 1")
        // Coordinates are stored as doubles, one point line appended to traders.cfg.
        assertEquals("point=c,world,1.0,64.0,1.0", s.file("traders.cfg").readLines().last())
        // With no meteor points the list prints its header with nothing after it.
        s.run("rp meteor point list").has("§6Точки meteor: §f")
    }
}
