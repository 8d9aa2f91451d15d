/*
 * Keeps the plugin's player-facing texts in a flat key=value file in the data folder and turns
 * them into ready-to-send strings. On the first reload the file is written from the built-in
 * defaults; on later reloads any default keys the file lacks are appended, and user edits are left
 * alone. Nothing resolves until reload has run: before that, get returns the key itself. Parsing
 * skips blank lines, lines starting with # or ;, and bracketed section headers, so sections do not
 * separate keys and every key shares one namespace.
 */
package me.ivan.raidplugin.config

import me.ivan.raidplugin.util.broadcastLegacy
import org.bukkit.command.CommandSender
import java.io.File
import java.util.Locale

class MessagesConfig(dataFolder: File) {
    private val file = File(dataFolder, "messages.cfg")
    /**
     * Starts empty and is swapped for a freshly built map on each reload, never edited in place.
     */
    private var messages = emptyMap<String, String>()

    fun reload() {
        // A new file gets the whole DEFAULTS text, comments and all. An existing file only gets
        // lines added after its current content.
        if (!file.exists()) {
            file.parentFile.mkdirs()
            file.writeText(DEFAULTS, Charsets.UTF_8)
        } else {
            appendMissingDefaults()
        }

        // A linked map keeps file order. If a key appears twice, the later line overwrites the
        // earlier one.
        val loaded = linkedMapOf<String, String>()
        file.forEachLine(Charsets.UTF_8) { raw ->
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) return@forEachLine
            if (line.startsWith("[") && line.endsWith("]")) return@forEachLine
            val separator = line.indexOf('=')
            // A value of -1 means there is no '=', and 0 means the line starts with '=', so the
            // key would be empty. Both lines are dropped: "=foo" is ignored, while "a=" loads key
            // "a" with an empty value.
            if (separator <= 0) return@forEachLine

            // Keys are trimmed and lowercased with the root locale, so "Raid-Started = x" loads as
            // key "raid-started". Lookups in get lowercase the same way, which makes keys
            // case-insensitive.
            val key = line.substring(0, separator).trim().lowercase(Locale.ROOT)
            // The line is trimmed, so a value keeps a leading space after '=' (" | %seconds%с")
            // but no trailing spaces.
            val value = line.substring(separator + 1)
            loaded[key] = value
        }
        // The map is replaced in one assignment, so get sees either the whole old set or the whole
        // new one.
        messages = loaded
    }

    fun get(key: String, vararg replacements: Pair<String, Any?>): String {
        val lookup = key.lowercase(Locale.ROOT)
        // An unknown key falls back to the key text exactly as the caller passed it, not the
        // lowercased form, so a missing entry shows up as its raw name.
        var message = messages[lookup] ?: key
        for ((name, value) in replacements) {
            // Pairs are applied one after another, and a null value becomes an empty string. For
            // example, get("raid-not-enough-players", "current" to 2, "required" to 5) yields
            // "...Сейчас: 2/5.". A substituted value that contains another %placeholder% can still
            // be replaced by a later pair.
            message = message.replace("%" + name + "%", value?.toString() ?: "")
        }
        return message
    }

    fun send(sender: CommandSender, key: String, vararg replacements: Pair<String, Any?>) {
        // The spread operator passes the caller's pairs through unchanged to get.
        sender.sendMessage(get(key, *replacements))
    }

    fun broadcast(key: String, vararg replacements: Pair<String, Any?>) {
        // Uses the same lookup and substitution as send but delivers the text through
        // broadcastLegacy instead of to a single sender.
        broadcastLegacy(get(key, *replacements))
    }

    private fun appendMissingDefaults() {
        // Collects the keys already in the file, using the same parsing rules that reload applies.
        val existingKeys = file.readLines(Charsets.UTF_8)
            .mapNotNull { raw -> parseKey(raw.trim()) }
            .toSet()

        // Only default lines that parse as a key survive the filter, so the default comments and
        // the [messages] header are never appended again. Each missing line is copied with the
        // value written in DEFAULTS.
        val missingLines = DEFAULTS.lines()
            .map { it.trim() }
            .filter { line ->
                val key = parseKey(line) ?: return@filter false
                key !in existingKeys
            }

        // When nothing is missing, the file is not touched, so repeated reloads add no duplicate
        // blocks.
        if (missingLines.isNotEmpty()) {
            // The block starts with a line separator in case the file does not end with one. A
            // marker comment line comes next, then the missing lines, and a final separator.
            file.appendText(
                System.lineSeparator() +
                    "# Добавлено RaidPlugin после обновления" +
                    System.lineSeparator() +
                    missingLines.joinToString(System.lineSeparator()) +
                    System.lineSeparator(),
                Charsets.UTF_8
            )
        }
    }

    /**
     * Repeats the skip rules and key normalisation of the reload loop. If the two drift apart,
     * keys would be appended even though they are already present, or be missed when absent.
     */
    private fun parseKey(line: String): String? {
        if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) return null
        if (line.startsWith("[") && line.endsWith("]")) return null
        val separator = line.indexOf('=')
        if (separator <= 0) return null
        return line.substring(0, separator).trim().lowercase(Locale.ROOT)
    }

    private companion object {
        /**
         * The defaults are a raw string, so escapes are not processed and the § colour codes and
         * placeholders are stored literally. A value such as the one for raid-bossbar-timer begins
         * with a space that reload keeps.
         */
        private const val DEFAULTS = """# messages.cfg - тексты RaidPlugin
# Плоский формат: key=value. Плейсхолдеры: %name%, %time%, %x%, %z% и т.д.

[messages]
command-no-permission=§cУ вас нет прав.
command-usage-location=§cИспользование: /%label% %event% spawn <world> <x> <y> <z>
command-usage-player-location=§7Также можно: /%label% %event% spawn <x> <y> <z> от имени игрока.
command-usage-point-spawn=§7Или по сохраненной точке: /%label% %event% spawn <point>
command-usage-point=§cИспользование: /%label% %event% point add <name> [world x y z] | remove <name> | list
command-help-title=§6Команды RaidPlugin
command-help-raid-start=§e/%label% raid start §7- запустить рейд вокруг случайного игрока
command-help-raid-spawn=§e/%label% raid spawn [point|world x y z] §7- запустить рейд по сохраненным точкам или координатам
command-help-raid-stop=§e/%label% raid stop §7- остановить рейд и очистить мобов
command-help-raid-reload=§e/%label% raid reload §7- перезагрузить raid.cfg
command-help-meteor-start=§e/%label% meteor start §7- запустить метеорит подальше от случайного игрока
command-help-meteor-spawn=§e/%label% meteor spawn [point|world x y z] §7- запустить метеорит по точке или координатам
command-help-meteor-stop=§e/%label% meteor stop §7- остановить метеорит и восстановить блоки
command-help-meteor-reload=§e/%label% meteor reload §7- перезагрузить meteors.cfg
command-help-trader-start=§e/%label% trader start §7- вызвать торговый экипаж подальше от случайного игрока
command-help-trader-spawn=§e/%label% trader spawn [point|world x y z] §7- вызвать экипаж по точке или координатам
command-help-trader-stop=§e/%label% trader stop §7- убрать торговцев и восстановить лагерь
command-help-trader-reload=§e/%label% trader reload §7- перезагрузить traders.cfg
command-help-event-reload=§e/%label% event reload §7- перезагрузить events.cfg и перезапустить авто-ивенты
command-help-event-toggle=§e/%label% event toggle §7- включить/выключить авто-ивенты
command-help-event-status=§e/%label% event status §7- показать состояние авто-ивентов
command-help-point=§e/%label% <event> point add/remove/list §7- управлять точками ивентов
command-help-status=§e/%label% status §7- диагностика активных задач

point-name-required=§cУкажите имя точки.
point-location-required=§cУкажите координаты или выполните команду игроком.
point-added=§aТочка '%name%' для %event% сохранена.
point-removed=§eТочка '%name%' для %event% удалена.
point-list=§6Точки %event%: §f%points%

raid-started=§a[RaidSystem] Запуск рейда...
raid-already-running=§cРейд уже запущен!
raid-no-players=§cНа сервере нет игроков.
raid-invalid-location=§cНекорректная точка рейда.
raid-not-enough-players=§cНедостаточно игроков для начала рейда! Сейчас: %current%/%required%.
raid-stopped=§e[RaidSystem] Рейд принудительно остановлен.
raid-reloaded=§a[RaidSystem] Конфигурация и точки перезагружены! Волн: %waves%.
raid-broadcast-started=§c⚔ §lНАБЕГ НАЧАЛСЯ!
raid-broadcast-finished=§a⚔ Рейд завершен! Все мобы убраны.
raid-bossbar-preparing=§c⚔ Подготовка...
raid-bossbar=§c⚔ Волна %wave% | Мобов: %mobs%%info%
raid-bossbar-timer= | %seconds%с
raid-bossbar-cleanup= | Зачистка
raid-title-wave=§6Волна %wave%
raid-title-subtitle=§7Приготовьтесь к бою!
raid-elite-name=§c☠ Элитный %type%
raid-rewards-title=§6§l⚔ ИТОГИ РЕЙДА:
raid-rewards-line=§e%player% - §c%kills% убийств

meteor-started=§aМетеорит запущен.
meteor-already-running=§cМетеорит уже активен.
meteor-no-players=§cНа сервере нет игроков.
meteor-no-safe-location=§cНе удалось найти безопасную загруженную точку для падения.
meteor-invalid-location=§cНекорректная точка метеорита.
meteor-chunk-not-loaded=§cЦелевой чанк не загружен.
meteor-stopped=§eМетеорит остановлен, блоки восстановлены.
meteor-reloaded=§aКонфиг метеоритов перезагружен. Записей лута: %loot%.
meteor-spotted=§6§l☄ Метеорит замечен в небе! Кажется, он падает где-то неподалеку...
meteor-landed=§6§l☄ Метеорит приземлился! У вас есть §e%minutes% мин.§6, чтобы забрать лут!
meteor-restored=§7[Meteor] Космическая энергия рассеялась. Место падения восстановилось.
meteor-bossbar=§6Метеорит: %status% §8| §e%time% §8| §f(§7%x%, %z%§f)
meteor-status-hot=§lГОРЯЧИЙ
meteor-status-cooling=§lОСТЫВАЕТ
meteor-status-evaporating=§lИСПАРЯЕТСЯ

trader-started=§a[VillageSystem] Поиск места для торгового экипажа...
trader-already-running=§cТорговый экипаж уже активен.
trader-no-players=§cНа сервере нет игроков.
trader-no-safe-location=§cНе удалось найти безопасную загруженную точку для лагеря.
trader-invalid-location=§cНекорректная точка торговцев.
trader-no-traders=§cВ traders.cfg нет ни одного торговца.
trader-stopped=§e[VillageSystem] Экипаж принудительно удален.
trader-reloaded=§a[VillageSystem] Конфиг торговцев перезагружен! Торговцев: %traders%.
trader-arrived=§e§l✉ Поговаривают, что в мир прибыл караван необычных торговцев...
trader-left=§7[Trader] Торговцы покинули лагерь. Место восстановлено.
trader-bossbar-arrived=§e§l✉ §eЭкипаж прибыл!
trader-bossbar=§e§l✉ §eТорговцы уйдут через: §f%time% §8| §7%x% %z%

event-reloaded=§a[EventManager] events.cfg перезагружен. Авто-ивентов: %events%.
event-toggle=§e[EventManager] Авто-ивенты: %state%.

status-title=§6RaidPlugin статус
status-raid=§7raid: §f%state% §7mobs=§f%mobs% §7task=§f%task%
status-meteor=§7meteor: §f%state% §7cachedBlocks=§f%cached% §7task=§f%task%
status-trader=§7trader: §f%state% §7cachedBlocks=§f%cached% §7task=§f%task%
status-event=§7events: §fenabled=%enabled% §7task=§f%task% §7interval=§f%interval%s §7minOnline=§f%min_online% §7minTps=§f%min_tps% §7multiple=§f%multiple% §7last=§f%last% §7roll=§f%roll%
"""
    }
}
