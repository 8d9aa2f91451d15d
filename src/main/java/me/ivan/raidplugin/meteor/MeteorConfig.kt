/*
 * Reads the meteor event settings from a flat cfg file, writing a commented default file first
 * when none exists. Values come from the "meteor" section. Each numeric value falls back to a
 * default when absent and is then clamped into a fixed range. Repeated loot and point lines become
 * lists of parsed entries.
 */
package me.ivan.raidplugin.meteor

import java.io.File
import me.ivan.raidplugin.config.CfgDocument
import me.ivan.raidplugin.world.EventPoint
import org.bukkit.Material

data class MeteorConfig(
    val minDistance: Double,
    val maxDistance: Double,
    val searchAttempts: Int,
    val staySeconds: Int,
    val craterRadius: Int,
    val flightSpeed: Double,
    val visualMaterial: Material,
    val particleViewDistance: Double,
    val trailParticleEveryTicks: Int,
    val points: List<EventPoint>,
    val loot: List<MeteorLootEntry>
) {
    companion object {
        fun load(file: File): MeteorConfig {
            // The default text is written only when the file is missing, so an existing file is
            // never overwritten, and any keys left out of it get the in-code defaults below.
            if (!file.exists()) {
                file.parentFile.mkdirs()
                // trimIndent removes the literal's shared indentation and a trailing newline is
                // appended; writing as UTF-8 keeps the Cyrillic comments intact.
                file.writeText("""
                    # meteors.cfg - метеориты RaidPlugin
                    # Плоский .cfg формат. Повторяющиеся ключи loot/point собираются в списки.

                    [meteor]
                    # Минимальная и максимальная дистанция от случайного игрока для /rp meteor start.
                    min-distance=150
                    max-distance=600

                    # Сколько раз искать безопасную загруженную точку вокруг игрока.
                    search-attempts=32

                    # Сколько секунд метеорит лежит после падения до восстановления территории.
                    stay-seconds=300

                    # Радиус кратера. Старые блоки сохраняются через BlockPos и восстанавливаются при окончании.
                    crater-radius=4

                    # Скорость падения визуального BlockDisplay.
                    flight-speed=1.5

                    # Материал визуального метеорита.
                    visual-material=MAGMA_BLOCK

                    # Дистанция видимости частиц. Дальше этого игрокам пакеты частиц не отправляются.
                    particle-view-distance=96

                    # Как часто спавнить след частиц в тиках. 2 = раз в 2 тика.
                    trail-particle-every-ticks=2

                    # Сохраненные точки для /rp meteor spawn. Без аргументов выбирается одна случайная точка.
                    # point=<name>,<world>,<x>,<y>,<z>
                    # point=meteor1,world,0.5,64.0,0.5

                    # Формат лута: loot=<material>,<min_amount>,<max_amount>,<chance>
                    loot=IRON_INGOT,4,12,1.0
                    loot=GOLD_INGOT,2,8,0.7
                    loot=DIAMOND,1,3,0.25
                    loot=ENCHANTED_GOLDEN_APPLE,1,1,0.03
                """.trimIndent() + "\n", Charsets.UTF_8)
            }

            val section = CfgDocument.load(file).section("meteor")
            // Each loot line goes to MeteorLootEntry.parse, and lines for which it returns null
            // are dropped, so one malformed line does not block the rest.
            val loot = section.list("loot").mapNotNull { MeteorLootEntry.parse(it) }
            // Both distances are only floored at 1, each independently of the other.
            val minDistance = section.double("min-distance", 150.0).coerceAtLeast(1.0)
            val maxDistance = section.double("max-distance", 600.0).coerceAtLeast(1.0)
            val searchAttempts = section.int("search-attempts", 32).coerceAtLeast(1)
            val staySeconds = section.int("stay-seconds", 300).coerceAtLeast(1)
            // The radius is kept within 1..16, so crater-radius=20 loads as 16 and 0 loads as 1.
            val craterRadius = section.int("crater-radius", 4).coerceIn(1, 16)
            // Speed is bounded to 0.1..8.0, so flight-speed=0 becomes 0.1.
            val flightSpeed = section.double("flight-speed", 1.5).coerceIn(0.1, 8.0)
            // matchMaterial yields null for unknown names, and takeIf rejects non-block materials,
            // so both visual-material=FOO and visual-material=DIAMOND fall back to MAGMA_BLOCK.
            val visualMaterial = Material.matchMaterial(section.string("visual-material", "MAGMA_BLOCK"))
                ?.takeIf { it.isBlock }
                ?: Material.MAGMA_BLOCK
            // A value such as 4 is raised to the floor of 8.
            val particleViewDistance = section.double("particle-view-distance", 96.0).coerceAtLeast(8.0)
            // At least 1 tick, so 0 loads as 1, which means a trail every tick.
            val trailParticleEveryTicks = section.int("trail-particle-every-ticks", 2).coerceAtLeast(1)
            // Point lines are parsed like loot, with unparseable ones skipped; with no point lines
            // the list is empty.
            val points = section.list("point").mapNotNull { EventPoint.parse(it) }
            return MeteorConfig(
                minDistance = minDistance,
                maxDistance = maxDistance,
                searchAttempts = searchAttempts,
                staySeconds = staySeconds,
                craterRadius = craterRadius,
                flightSpeed = flightSpeed,
                visualMaterial = visualMaterial,
                particleViewDistance = particleViewDistance,
                trailParticleEveryTicks = trailParticleEveryTicks,
                points = points,
                loot = loot
            )
        }
    }
}
