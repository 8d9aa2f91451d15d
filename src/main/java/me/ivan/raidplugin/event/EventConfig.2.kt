package me.ivan.raidplugin.event

import java.io.File

/**
 * Template written only when events.cfg is missing. Its section and key names must match what load
 * reads, or edits to the file fall back to defaults.
 */
private const val DEFAULT_EVENTS_CFG = """# events.cfg - автоматическое ядро RaidPlugin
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
"""

/**
 * These defaults apply when parsing fails, or when the config is built without a file. Raid is
 * first in the list, but the scheduler shuffles it, so the order sets no priority.
 */
data class EventConfig(
    val enabled: Boolean = true,
    val checkIntervalSeconds: Long = 600,
    val minOnline: Int = 1,
    val allowMultipleEvents: Boolean = false,
    val minTpsToStart: Double = 15.0,
    val events: List<AutoEventConfig> = listOf(
        AutoEventConfig(
            type = AutoEventType.RAID,
            enabled = true,
            chance = 0.10,
            minPlayers = 2,
            launch = AutoEventLaunch.START
        ),
        AutoEventConfig(
            type = AutoEventType.METEOR,
            enabled = true,
            chance = 0.15,
            minPlayers = 1,
            launch = AutoEventLaunch.START
        ),
        AutoEventConfig(
            type = AutoEventType.TRADER,
            enabled = true,
            chance = 0.20,
            minPlayers = 1,
            launch = AutoEventLaunch.START
        )
    )
) {
    companion object {
        /**
         * Never throws on bad content. Missing sections or keys fall back per key, and
         * out-of-range numbers are clamped rather than rejected.
         */
        fun load(file: File): EventConfig {
            ensureDefault(file)
            val result = ConfigValue.parseSections(file)
            // A parse failure discards the whole file and returns built-in defaults, not a partial
            // mix.
            if (!result.isOk) {
                return EventConfig()
            }

            val sections = result.getOrNull().orEmpty()
            // Section names are looked up without brackets, e.g. "[events]" in the file becomes
            // "events".
            val global = sections["events"].orEmpty()
            // Clamps: check-interval-seconds=1 becomes 5 (100 ticks), min-online=-3 becomes 0,
            // chance=1.5 becomes 1.0, and min-tps-to-start=0 becomes 1.0. An unknown launch value
            // becomes START.
            val fromFile = EventConfig(
                enabled = global.bool("enabled", true),
                checkIntervalSeconds = global.long("check-interval-seconds", 600).coerceAtLeast(5),
                minOnline = global.int("min-online", 1).coerceAtLeast(0),
                allowMultipleEvents = global.bool("allow-multiple-events", false),
                minTpsToStart = global.double("min-tps-to-start", 15.0).coerceAtLeast(1.0),
                events = listOf(
                    AutoEventConfig(
                        type = AutoEventType.RAID,
                        enabled = sections["event.raid"].orEmpty().bool("enabled", true),
                        chance = sections["event.raid"].orEmpty().double("chance", 0.10).coerceIn(0.0, 1.0),
                        minPlayers = sections["event.raid"].orEmpty().int("min-players", 1).coerceAtLeast(0),
                        launch = AutoEventLaunch.fromRaw(sections["event.raid"].orEmpty().string("launch")) ?: AutoEventLaunch.START
                    ),
                    AutoEventConfig(
                        type = AutoEventType.METEOR,
                        enabled = sections["event.meteor"].orEmpty().bool("enabled", true),
                        chance = sections["event.meteor"].orEmpty().double("chance", 0.15).coerceIn(0.0, 1.0),
                        minPlayers = sections["event.meteor"].orEmpty().int("min-players", 1).coerceAtLeast(0),
                        launch = AutoEventLaunch.fromRaw(sections["event.meteor"].orEmpty().string("launch")) ?: AutoEventLaunch.START
                    ),
                    AutoEventConfig(
                        type = AutoEventType.TRADER,
                        enabled = sections["event.trader"].orEmpty().bool("enabled", true),
                        chance = sections["event.trader"].orEmpty().double("chance", 0.20).coerceIn(0.0, 1.0),
                        minPlayers = sections["event.trader"].orEmpty().int("min-players", 1).coerceAtLeast(0),
                        launch = AutoEventLaunch.fromRaw(sections["event.trader"].orEmpty().string("launch")) ?: AutoEventLaunch.START
                    )
                )
            )
            return fromFile
        }

        /**
         * Never overwrites an existing file, so user edits survive every load.
         */
        private fun ensureDefault(file: File) {
            if (file.exists()) return
            // Creates the plugin data folder on first run so writeText has somewhere to write.
            file.parentFile?.mkdirs()
            file.writeText(DEFAULT_EVENTS_CFG, Charsets.UTF_8)
        }
    }
}

data class AutoEventConfig(
    val type: AutoEventType,
    val enabled: Boolean,
    val chance: Double,
    val minPlayers: Int,
    val launch: AutoEventLaunch
)

enum class AutoEventType {
    RAID,
    METEOR,
    TRADER
}

enum class AutoEventLaunch {
    START,
    SPAWN;

    companion object {
        /**
         * Matches case-insensitively, so "Spawn" works. A null or unknown value returns null and
         * the caller picks the default.
         */
        fun fromRaw(raw: String?): AutoEventLaunch? =
            entries.firstOrNull { it.name.equals(raw, true) }
    }
}

/**
 * Read-only snapshot for status output. lastRoll holds the human-readable result of the latest
 * check.
 */
data class EventStatus(
    val enabled: Boolean,
    val schedulerRunning: Boolean,
    val checkIntervalSeconds: Long,
    val minOnline: Int,
    val minTpsToStart: Double,
    val allowMultipleEvents: Boolean,
    val lastEvent: AutoEventType?,
    val lastRoll: String
)
