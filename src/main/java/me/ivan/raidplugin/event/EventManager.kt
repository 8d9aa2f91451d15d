/*
 * Runs a repeating Bukkit timer that checks server TPS, the online player count and whether
 * another event is already active. When those checks pass, it rolls a separate random chance for
 * each eligible auto-event, in shuffled order, and starts the first one that passes through the
 * raid, meteor or trader manager. Settings come from events.cfg in the plugin data folder. reload
 * re-reads that file and restarts the timer, and toggle rewrites the enabled flag in the file
 * before reloading. The last started type and a short text describing the last check are kept for
 * status().
 */
package me.ivan.raidplugin.event

import java.io.File

import kotlin.random.Random

import me.ivan.raidplugin.RaidPluginV30
import me.ivan.raidplugin.meteor.MeteorStartResult
import me.ivan.raidplugin.raid.RaidState
import me.ivan.raidplugin.raid.StartResult
import me.ivan.raidplugin.trader.TraderStartResult
import me.ivan.raidplugin.util.cancelSafely

import org.bukkit.Bukkit
import org.bukkit.scheduler.BukkitTask

class EventManager(private val plugin: RaidPluginV30) {
    private val configFile = File(plugin.dataFolder, "events.cfg")
    /**
     * Replaced as a whole on reload, and each tick reads the current instance.
     */
    private var config = EventConfig.load(configFile)
    private var schedulerTask: BukkitTask? = null
    private var lastTriggeredEvent: AutoEventType? = null
    /**
     * Holds the outcome of the latest tick for status(); the initial text stays until the first
     * check runs.
     */
    private var lastRollSummary: String = "нет проверок"

    /**
     * The old task is cancelled first, so repeated calls from reload or toggle never leave two
     * timers running.
     */
    fun start() {
        schedulerTask.cancelSafely()
        schedulerTask = null

        if (!config.enabled) {
            plugin.logger.info("[EventManager] Авто-ивенты выключены в events.cfg.")
            return
        }

        // Converts seconds to ticks at 20 per second, so 300 seconds gives 6000 ticks; the first
        // check is delayed 200 ticks, which is 10 seconds.
        val periodTicks = config.checkIntervalSeconds * 20L
        schedulerTask = Bukkit.getScheduler().runTaskTimer(plugin, Runnable { tick() }, 20L * 10L, periodTicks)
        plugin.logger.info("[EventManager] Планировщик запущен. Проверка каждые ${config.checkIntervalSeconds} сек.")
    }

    fun stop() {
        schedulerTask.cancelSafely()
        schedulerTask = null
    }

    fun reload(): EventConfig {
        config = EventConfig.load(configFile)
        start()
        return config
    }

    fun toggle(): Boolean {
        val newValue = !config.enabled
        writeEnabled(newValue)
        reload()
        return newValue
    }

    fun status(): EventStatus =
        EventStatus(
            enabled = config.enabled,
            taskRunning = schedulerTask?.isCancelled == false,
            intervalSeconds = config.checkIntervalSeconds,
            minOnline = config.minOnline,
            minTps = config.minTpsToStart,
            allowMultipleEvents = config.allowMultipleEvents,
            lastTriggeredEvent = lastTriggeredEvent,
            lastRollSummary = lastRollSummary
        )

    private fun tick() {
        if (!config.enabled) return

        // Index 0 of the TPS array is the most recent short-window average.
        val tps = Bukkit.getTPS()[0]
        if (tps < config.minTpsToStart) {
            lastRollSummary = "пропуск: TPS %.1f ниже %.1f".format(tps, config.minTpsToStart)
            plugin.logger.warning("[EventManager] $lastRollSummary")
            return
        }

        val online = Bukkit.getOnlinePlayers().size
        if (online < config.minOnline) {
            lastRollSummary = "пропуск: онлайн $online/${config.minOnline}"
            return
        }

        // anyEventActive is consulted only when multiple events are disallowed.
        if (!config.allowMultipleEvents && anyEventActive()) {
            lastRollSummary = "пропуск: уже идет активный ивент"
            return
        }

        // Candidates must be enabled and satisfied by the current online count; shuffling keeps
        // the config order from giving any event priority.
        val candidates = config.events
            .filter { it.enabled && online >= it.minPlayers }
            .shuffled()

        if (candidates.isEmpty()) {
            lastRollSummary = "нет доступных ивентов для онлайна $online"
            return
        }

        // Each candidate gets its own roll; the first one that passes and actually starts wins.
        for (candidate in candidates) {
            val roll = Random.nextDouble()
            plugin.logger.info("[EventManager] ${candidate.type.name.lowercase()} ${candidate.launch.name.lowercase()} -> шанс %.2f | ролл %.2f".format(candidate.chance, roll))
            // trigger runs only after the roll passes. Since nextDouble lies in [0, 1), a chance
            // of 0.25 succeeds for rolls up to 0.25 and a chance of 1.0 always passes. If the
            // start fails, the loop moves on to the next candidate.
            if (roll <= candidate.chance && trigger(candidate)) {
                lastTriggeredEvent = candidate.type
                lastRollSummary = "запущен ${candidate.type.name.lowercase()} ${candidate.launch.name.lowercase()}"
                plugin.logger.info("[EventManager] Успех: ${candidate.type.name.lowercase()} ${candidate.launch.name.lowercase()}")
                return
            }
        }

        lastRollSummary = "шанс не выпал"
    }

    /**
     * Dispatches on type and then on launch mode; only the manager's Started result counts as
     * success, and any other result returns false.
     */
    private fun trigger(event: AutoEventConfig): Boolean =
        when (event.type) {
            AutoEventType.RAID -> triggerRaid(event.launch)
            AutoEventType.METEOR -> triggerMeteor(event.launch)
            AutoEventType.TRADER -> triggerTrader(event.launch)
        }

    private fun triggerRaid(launch: AutoEventLaunch): Boolean =
        when (launch) {
            AutoEventLaunch.START -> plugin.raidManager.startDynamic() is StartResult.Started
            AutoEventLaunch.SPAWN -> plugin.raidManager.startAtSavedPoints() is StartResult.Started
        }

    private fun triggerMeteor(launch: AutoEventLaunch): Boolean =
        when (launch) {
            AutoEventLaunch.START -> plugin.meteorManager.startDynamic() is MeteorStartResult.Started
            AutoEventLaunch.SPAWN -> plugin.meteorManager.startAtRandomSavedPoint() is MeteorStartResult.Started
        }

    private fun triggerTrader(launch: AutoEventLaunch): Boolean =
        when (launch) {
            AutoEventLaunch.START -> plugin.traderManager.startDynamic() is TraderStartResult.Started
            AutoEventLaunch.SPAWN -> plugin.traderManager.startAtRandomSavedPoint() is TraderStartResult.Started
        }

    private fun anyEventActive(): Boolean {
        val raidRunning = plugin.raidManager.status().state is RaidState.Running
        val meteorRunning = plugin.meteorManager.status().taskRunning
        val traderRunning = plugin.traderManager.status().taskRunning
        return raidRunning || meteorRunning || traderRunning
    }

    /**
     * Rewrites the file line by line while tracking the current section header, replacing every
     * enabled key inside [events] (case-insensitive) and leaving all other lines as they were. If
     * no such key is found, a new [events] section holding the key is appended. If the file does
     * not exist, nothing is written.
     */
    private fun writeEnabled(enabled: Boolean) {
        if (!configFile.exists()) return
        var section = ""
        var changed = false
        val lines = configFile.readLines(Charsets.UTF_8).map { raw ->
            val line = raw.trim()
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line
                raw
            } else if (section.equals("[events]", true) && line.substringBefore('=').trim().equals("enabled", true)) {
                changed = true
                "enabled=$enabled"
            } else {
                raw
            }
        }.toMutableList()

        if (!changed) {
            lines.add("")
            lines.add("[events]")
            lines.add("enabled=$enabled")
        }
        // Joins the lines with the platform line separator and adds a trailing newline.
        configFile.writeText(lines.joinToString(System.lineSeparator()) + System.lineSeparator(), Charsets.UTF_8)
    }
}
