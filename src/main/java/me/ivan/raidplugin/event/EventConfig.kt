/*
 * Reads the auto-event scheduler settings from a cfg file into an immutable EventConfig, writing a
 * commented default file first if none exists. Parsing goes through CfgDocument: global values
 * come from the "events" section, and one AutoEventConfig is built per recognised "event.<type>"
 * section. Every numeric value is clamped to a usable range instead of being rejected. If no
 * recognised event sections are found, a built-in list of three events is used.
 */
package me.ivan.raidplugin.event

import me.ivan.raidplugin.config.CfgDocument
import java.io.File

/**
 * Holds the global scheduler limits plus the per-type entries; build it through load rather than
 * the constructor so that the clamping is applied.
 */
data class EventConfig(
    val enabled: Boolean,
    val checkIntervalSeconds: Int,
    val minOnline: Int,
    val allowMultipleEvents: Boolean,
    // Минимум TPS, при котором можно запускать авто-ивент.
    val minTpsToStart: Double,
    val events: List<AutoEventConfig>,
) {

    companion object {

        fun load(file: File): EventConfig {
            // On first run, parent folders are created and the template is written in UTF-8. The
            // method then goes on to parse that same file, so a fresh install reads the template's
            // values like any other file.
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.writeText(
                    """
                    # events.cfg - автоматическое ядро RaidPlugin
                    # Этот файл управляет случайным запуском ивентов: raid, meteor и trader.
                    # Конфиг читается при запуске и /rp event reload. В тиках файл не читается.

                    [events]
                    # Главный выключатель авто-ивентов. false полностью отключает планировщик.
                    enabled=true

                    # Интервал проверки в секундах. Раз в это время плагин бросает шанс на запуск ивента.
                    check-interval-seconds=600

                    # Минимальный общий онлайн для работы авто-ивентов.
                    min-online=1

                    # false = если уже идет рейд/метеорит/экипаж, новый ивент не стартует.
                    # true = разрешить нескольким разным ивентам идти одновременно.
                    allow-multiple-events=false

                    # Минимальный TPS для запуска авто-ивента. Если сервер лагает, запуск пропускается.
                    min-tps-to-start=15.0

                    [event.meteor]
                    # Включить/выключить именно метеорит в авто-ивентах.
                    enabled=true
                    # Шанс запуска при каждой проверке: 0.15 = 15%.
                    chance=0.15
                    # Минимальный онлайн именно для метеорита.
                    min-players=1
                    # Как запускать ивент: start = подальше от случайного игрока, spawn = одна случайная сохраненная точка из meteors.cfg.
                    launch=start

                    [event.trader]
                    # Включить/выключить торговый экипаж в авто-ивентах.
                    enabled=true
                    # Шанс запуска при каждой проверке: 0.20 = 20%.
                    chance=0.20
                    # Минимальный онлайн именно для экипажа.
                    min-players=1
                    # Как запускать ивент: start = подальше от случайного игрока, spawn = одна случайная сохраненная точка из traders.cfg.
                    launch=start

                    [event.raid]
                    # Включить/выключить рейд в авто-ивентах.
                    enabled=true
                    # Шанс запуска при каждой проверке: 0.10 = 10%.
                    chance=0.10
                    # Минимальный онлайн именно для рейда.
                    min-players=2
                    # Как запускать ивент: start = возле игроков, spawn = все сохраненные точки из raid.cfg с равным распределением мобов.
                    launch=start
                    """.trimIndent() + "\n",
                    Charsets.UTF_8,
                )
            }

            // The file is parsed only here; holding a new instance is how a reload takes effect.
            val document = CfgDocument.load(file)
            val settings = document.section("events")
            // The built-in list is used only when no recognised event section exists. If even one
            // is present, the missing types are not filled in, so deleting a section turns that
            // event off. A section's missing keys take its type's built-in values.
            val builtIn = listOf(
                AutoEventConfig(AutoEventType.METEOR, true, 0.15, 1, AutoEventLaunch.START),
                AutoEventConfig(AutoEventType.TRADER, true, 0.20, 1, AutoEventLaunch.START),
                AutoEventConfig(AutoEventType.RAID, true, 0.10, 2, AutoEventLaunch.START),
            )
            // Only names beginning with "event." are considered, so the "events" section cannot be
            // mistaken for an event entry.
            val events = document.sectionNames()
                .filter { it.startsWith("event.") }
                .mapNotNull { sectionName ->
                    val section = document.section(sectionName)
                    // The part after the prefix is lowercased before lookup, so "event.Raid" is
                    // handled the same as "event.raid". Names that from does not recognise return
                    // null and are silently dropped.
                    val type = AutoEventType.from(sectionName.removePrefix("event.").lowercase()) ?: return@mapNotNull null
                    // Per-type fallbacks come from the built-in entry, so a raid section without
                    // min-players still gets 2.
                    val defaults = builtIn.first { it.type == type }
                    // The fallbacks for enabled (true) and launch ("start") are the same for every
                    // type. A chance of 1.5 is clamped to 1.0, and a negative min-players becomes
                    // 0.
                    AutoEventConfig(
                        type = type,
                        enabled = section.boolean("enabled", true),
                        chance = section.double("chance", defaults.chance).coerceIn(0.0, 1.0),
                        minPlayers = section.int("min-players", defaults.minPlayers).coerceAtLeast(0),
                        launch = AutoEventLaunch.from(section.string("launch", "start")),
                    )
                }

            // An interval of 2 becomes 5 seconds. A TPS threshold of 25 is clamped to 20.0, and
            // 0.5 is raised to 1.0.
            return EventConfig(
                enabled = settings.boolean("enabled", true),
                checkIntervalSeconds = settings.int("check-interval-seconds", 600).coerceAtLeast(5),
                minOnline = settings.int("min-online", 1).coerceAtLeast(0),
                allowMultipleEvents = settings.boolean("allow-multiple-events", false),
                minTpsToStart = settings.double("min-tps-to-start", 15.0).coerceIn(1.0, 20.0),
                events = events.ifEmpty { builtIn },
            )
        }
    }
}
