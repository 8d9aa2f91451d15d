/*
 * Loads the trader crew settings from a cfg file into an immutable TraderConfig, writing a
 * commented default file first when none exists. load reads the file through CfgDocument, takes
 * the numeric settings and saved points from one settings section, and builds a TraderDefinition
 * for each other section whose name starts with trader. Numbers outside their ranges are clamped
 * instead of rejected, and trade or point lines that fail to parse are dropped, so bad values or
 * lines do not stop the load.
 */
package me.ivan.raidplugin.trader

import java.io.File
import me.ivan.raidplugin.config.CfgDocument
import me.ivan.raidplugin.world.EventPoint

data class TraderConfig(
    val staySeconds: Int,
    val minDistance: Double,
    val maxDistance: Double,
    val searchAttempts: Int,
    val campRadius: Int,
    val spawnRadius: Double,
    val points: List<EventPoint>,
    val traders: List<TraderDefinition>,
) {
    companion object {
        fun load(file: File): TraderConfig {
            // Only a missing file is written; an existing file is never overwritten, even if it
            // lacks sections, so the defaults below reach disk only on first run or after the file
            // is deleted.
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.writeText(
                    """
                    # traders.cfg - торговый экипаж RaidPlugin
                    # Формат трейда: ITEM(кол-во) [+ ITEM(кол-во)] = ITEM(кол-во)
                    # Материалы можно писать в любом регистре: diamond(1) и DIAMOND(1) работают одинаково.

                    [settings]
                    # Сколько секунд экипаж стоит в мире до автоматического ухода.
                    stay-seconds=900

                    # Минимальная и максимальная дистанция от случайного игрока для /rp trader start.
                    min-distance=150
                    max-distance=400

                    # Сколько раз искать безопасную загруженную точку вокруг игрока.
                    search-attempts=32

                    # Радиус лагеря, блоки которого будут сохранены через BlockPos и восстановлены при уходе.
                    camp-radius=4

                    # Радиус расстановки жителей внутри лагеря.
                    spawn-radius=3.5

                    # Сохраненные точки для /rp trader spawn. Без аргументов выбирается одна случайная точка.
                    # point=<name>,<world>,<x>,<y>,<z>
                    # point=camp1,world,0.5,64.0,0.5

                    [trader1]
                    # Имя жителя. Цвета через символ § поддерживаются.
                    name=§6§lКузнец

                    # Профессия берется через Paper Registry API. Неверное значение станет NONE.
                    profession=ARMORER

                    # Цена слева, товар справа. В цене можно 1 или 2 предмета через +.
                    trade=IRON_INGOT(32) = EMERALD(1)
                    trade=EMERALD(3) + IRON_INGOT(8) = IRON_SWORD(1)
                    trade=EMERALD(16) + DIAMOND(4) = DIAMOND_CHESTPLATE(1)

                    [trader2]
                    name=§5Маг Бездны
                    profession=CLERIC
                    trade=ROTTEN_FLESH(32) = EMERALD(1)
                    trade=GLOWSTONE_DUST(4) + GOLD_NUGGET(8) = EMERALD(1)

                    [trader3]
                    name=§4§lЗапретный Торговец
                    profession=CLERIC
                    trade=DIAMOND(24) = HOST_ARMOR_TRIM_SMITHING_TEMPLATE(1)
                    """.trimIndent() + "\n",
                    Charsets.UTF_8,
                )
            }

            val document = CfgDocument.load(file)
            // Prefers a [settings] section and falls back to [traders], so files that keep their
            // settings under [traders] still load.
            val settings = if (document.hasSection("settings")) document.section("settings") else document.section("traders")
            // Traders follow the order returned by sectionNames, and any name with the trader
            // prefix counts, such as trader_boss; settings and traders are excluded by name
            // because traders also carries the prefix.
            val traders = document.sectionNames()
                .filter { it != "settings" && it != "traders" && it.startsWith("trader") }
                .map { sectionName ->
                    val section = document.section(sectionName)
                    // The id is the section name itself, for example trader2, and trade lines that
                    // TradeParser cannot parse are skipped, so a trader can end up with an empty
                    // trade list.
                    TraderDefinition(
                        id = sectionName,
                        name = section.string("name", "§fТорговец"),
                        profession = ProfessionRegistry.find(section.string("profession", "none")),
                        trades = section.list("trade").mapNotNull(TradeParser::parseLine),
                    )
                }
            // Missing keys take the same defaults as the generated file, then each value is
            // clamped: camp-radius=20 becomes 12, camp-radius=1 becomes 2, stay-seconds=0 becomes
            // 1, and spawn-radius=0.5 becomes 1.0.
            return TraderConfig(
                staySeconds = settings.int("stay-seconds", 900).coerceAtLeast(1),
                minDistance = settings.double("min-distance", 150.0).coerceAtLeast(1.0),
                maxDistance = settings.double("max-distance", 400.0).coerceAtLeast(1.0),
                searchAttempts = settings.int("search-attempts", 32).coerceAtLeast(1),
                campRadius = settings.int("camp-radius", 4).coerceIn(2, 12),
                spawnRadius = settings.double("spawn-radius", 3.5).coerceAtLeast(1.0),
                points = settings.list("point").mapNotNull(EventPoint::parse),
                traders = traders,
            )
        }
    }
}
