/*
 * A Bukkit plugin entry point that loads the messages config, then builds the raid, meteor, trader
 * and event managers, each given this plugin. After all four exist it reloads them in that order,
 * registers the raid listener and binds one command object as both executor and tab completer for
 * "raidplugin". On disable it stops whichever managers were assigned.
 */
package me.ivan.raidplugin

import me.ivan.raidplugin.command.RaidPluginCommand
import me.ivan.raidplugin.config.MessagesConfig
import me.ivan.raidplugin.event.EventManager
import me.ivan.raidplugin.meteor.MeteorManager
import me.ivan.raidplugin.raid.RaidListener
import me.ivan.raidplugin.raid.RaidManager
import me.ivan.raidplugin.trader.TraderManager
import org.bukkit.plugin.java.JavaPlugin

class RaidPluginV30 : JavaPlugin() {
    /**
     * Assigned only in onEnable; reading any of these properties earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var messages: MessagesConfig
        private set
    lateinit var raidManager: RaidManager
        private set
    lateinit var meteorManager: MeteorManager
        private set
    lateinit var traderManager: TraderManager
        private set
    lateinit var eventManager: EventManager
        private set

    override fun onEnable() {
        messages = MessagesConfig(dataFolder)
        messages.reload()
        raidManager = RaidManager(this)
        meteorManager = MeteorManager(this)
        traderManager = TraderManager(this)
        eventManager = EventManager(this)
        // All four managers are built before any reload runs, so a reload that reaches another
        // manager through this plugin finds it assigned.
        raidManager.reload()
        meteorManager.reload()
        traderManager.reload()
        eventManager.reload()
        server.pluginManager.registerEvents(RaidListener(raidManager), this)
        val command = RaidPluginCommand(this)
        // getCommand returns null when plugin.yml declares no such command, and the ?. call then
        // leaves it unbound without an error.
        getCommand("raidplugin")?.setExecutor(command)
        getCommand("raidplugin")?.tabCompleter = command
        logger.info("RaidPlugin v3.0 enabled.")
    }

    override fun onDisable() {
        // The isInitialized checks cover an onEnable that threw partway, so only assigned managers
        // get stopped.
        if (::eventManager.isInitialized) eventManager.stop()
        if (::raidManager.isInitialized) raidManager.stop()
        if (::meteorManager.isInitialized) meteorManager.stop()
        if (::traderManager.isInitialized) traderManager.stop()
        logger.info("RaidPlugin v3.0 disabled.")
    }
}
