/*
 * Loads raid settings from the [raid] section of a flat .cfg file and picks the wave setup for a
 * given wave number. load first writes a commented default file if none exists, then reads it
 * through CfgDocument and clamps numbers into usable ranges. Repeated wave, point and
 * reward-command keys are read as lists, and lines that fail to parse are dropped. waveConfig then
 * resolves any wave number against the parsed wave map.
 */
package me.ivan.raidplugin.raid

import java.io.File
import me.ivan.raidplugin.config.CfgDocument
import me.ivan.raidplugin.world.EventPoint
import org.bukkit.entity.EntityType

/**
 * Instances come from load, so every number here has already been clamped. waves always holds at
 * least one entry.
 */
data class RaidConfig(
    val minOnline: Int,
    val maxWaves: Int,
    val baseMobs: Int,
    val mobsPerPlayer: Int,
    val defaultWaveSeconds: Int,
    val useTimer: Boolean,
    val glowLastMobs: Boolean,
    val glowCount: Int,
    val eliteChance: Double,
    val cleanupRadius: Double,
    val spawnRadius: Double,
    val blockNaturalHostileSpawn: Boolean,
    val points: List<EventPoint>,
    val waves: Map<Int, RaidWaveConfig>,
    val rewardCommands: List<String>
) {
    // Without an exact entry, the last configured wave numbered at or below this one is used.
    fun waveConfig(wave: Int): RaidWaveConfig {
        // An exact match wins even if a later entry in the map also has a smaller number.
        waves[wave]?.let { return it }
        // The map keeps file order, so "last" means the last matching line in the file. With waves
        // 1, 2 and 3, wave 5 gets wave 3's setup. A zombie wave using defaultWaveSeconds is
        // returned only when every key is above the requested number, such as a request for wave
        // 0.
        return waves.entries.lastOrNull { it.key <= wave }?.value ?: RaidWaveConfig(EntityType.ZOMBIE, defaultWaveSeconds)
    }

    companion object {
        /**
         * The file's parent folders are created when missing, and the default text is written as
         * UTF-8 before parsing.
         */
        fun load(file: File): RaidConfig {
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.writeText(
                    """
                    # raid.cfg - рейды RaidPlugin
                    # Плоский .cfg формат. Повторяющиеся ключи wave/reward-command/point собираются в списки.

                    [raid]
                    # Минимальный онлайн для ручного и автоматического старта рейда.
                    min-online=1

                    # Максимальное количество волн. Если wave для номера нет, берется последняя подходящая волна.
                    max-waves=3

                    # Базовое количество мобов на волну.
                    base-mobs=5

                    # Дополнительные мобы за каждого онлайн-игрока.
                    mobs-per-player=2

                    # Время волны по умолчанию, если в wave не указано другое.
                    default-wave-seconds=60

                    # true = волна заканчивается по таймеру или после зачистки; false = только после зачистки.
                    use-timer=true

                    # Подсвечивать последних оставшихся мобов рейда.
                    glow-last-mobs=true

                    # Сколько последних мобов подсвечивать.
                    glow-count=5

                    # Шанс сделать моба элитным.
                    elite-chance=0.10

                    # Радиус принудительной очистки рейдовых мобов при stop/finish.
                    cleanup-radius=100

                    # Радиус спавна мобов вокруг центра рейда.
                    spawn-radius=6

                    # true = отключить только ванильный природный спавн враждебных мобов мира. Спавнеры, яйца и CUSTOM не трогаются.
                    block-natural-hostile-spawn=true

                    # Сохраненные точки для /rp raid spawn. Рейд распределит мобов равномерно между всеми точками.
                    # point=<name>,<world>,<x>,<y>,<z>
                    # point=default,world,0.5,64.0,0.5

                    # Формат волны: wave=<номер>,<тип_сущности>,<секунды>
                    wave=1,zombie,60
                    wave=2,skeleton,60
                    wave=3,husk,90

                    # Команды награды после рейда. %player% заменяется на игрока.
                    reward-command=give %player% diamond 1
                    """.trimIndent() + "\n",
                    Charsets.UTF_8
                )
            }

            val root = CfgDocument.load(file)
            val section = root.section("raid")
            val waves = mutableMapOf<Int, RaidWaveConfig>()
            // When two lines share a wave number, the later line overwrites the earlier one.
            section.list("wave").mapNotNull { RaidWaveConfig.parse(it) }.forEach { waves[it.number] = it.config }
            // This keeps waves non-empty, so the maxWaves default below has a key to read. The
            // seconds value here is read without the clamp applied to defaultWaveSeconds.
            if (waves.isEmpty()) waves[1] = RaidWaveConfig(EntityType.ZOMBIE, section.int("default-wave-seconds", 60))

            return RaidConfig(
                minOnline = section.int("min-online", 1).coerceAtLeast(0),
                maxWaves = section.int("max-waves", waves.keys.maxOrNull() ?: 1).coerceAtLeast(1),
                baseMobs = section.int("base-mobs", 5).coerceAtLeast(0),
                mobsPerPlayer = section.int("mobs-per-player", 2).coerceAtLeast(0),
                defaultWaveSeconds = section.int("default-wave-seconds", 60).coerceAtLeast(1),
                useTimer = section.boolean("use-timer", true),
                glowLastMobs = section.boolean("glow-last-mobs", true),
                glowCount = section.int("glow-count", 5).coerceAtLeast(0),
                eliteChance = section.double("elite-chance", 0.1).coerceIn(0.0, 1.0),
                cleanupRadius = section.double("cleanup-radius", 100.0).coerceAtLeast(1.0),
                spawnRadius = section.double("spawn-radius", 6.0).coerceAtLeast(1.0),
                blockNaturalHostileSpawn = section.boolean("block-natural-hostile-spawn", true),
                points = section.list("point").mapNotNull { EventPoint.parse(it) },
                waves = waves.toMap(),
                rewardCommands = section.list("reward-command")
            )
        }
    }
}
