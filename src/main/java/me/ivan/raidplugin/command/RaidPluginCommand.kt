/*
 * Handles the plugin's admin command and its tab completion, turning typed arguments into calls on
 * the raid, meteor, trader and event managers and sending the outcome back through message keys.
 * onCommand checks the permission, then sends each first argument to one handler per event type.
 * Those handlers share the point, location and result helpers at the bottom. Coordinates are read
 * by parseLocation, which the spawn branches also use to tell a coordinate from a saved point
 * name. Every reply goes through the messages config, so the command itself holds no text apart
 * from a few placeholder values.
 */
package me.ivan.raidplugin.command

import me.ivan.raidplugin.RaidPluginV30
import me.ivan.raidplugin.config.MessagesConfig
import me.ivan.raidplugin.meteor.MeteorStartResult
import me.ivan.raidplugin.meteor.MeteorState
import me.ivan.raidplugin.raid.RaidState
import me.ivan.raidplugin.raid.StartResult
import me.ivan.raidplugin.trader.TraderStartResult
import me.ivan.raidplugin.trader.TraderState

import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.entity.Player

class RaidPluginCommand(
    private val plugin: RaidPluginV30
) : CommandExecutor, TabCompleter {

    /**
     * Read through the plugin on every access instead of being stored once, so each reply uses
     * whatever messages object the plugin holds at that moment.
     */
    private val messages: MessagesConfig
        get() = plugin.messages

    /**
     * Always returns true, even for unknown subcommands, so Bukkit never prints the plugin.yml
     * usage line; the help list is sent instead.
     */
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        // The permission check comes before any parsing, so a sender without the permission gets
        // only the refusal, even for help or status.
        if (!sender.hasPermission("raidplugin.admin")) {
            messages.send(sender, "command-no-permission")
            return true
        }

        if (args.isEmpty()) {
            sendHelp(sender, label)
            return true
        }

        // "status" is matched before the when below and has no branch there.
        if (args[0].equals("status", ignoreCase = true)) {
            sendStatus(sender)
            return true
        }

        // Lower-casing the first argument makes "RAID" and "raid" equal; "event" and "events"
        // share a handler.
        when (args[0].lowercase()) {
            "raid" -> handleRaid(sender, label, args)
            "meteor" -> handleMeteor(sender, label, args)
            "trader" -> handleTrader(sender, label, args)
            "event", "events" -> handleEvent(sender, label, args)
            else -> sendHelp(sender, label)
        }

        return true
    }

    /**
     * Handles the second argument after "raid". A missing second argument gives null, which falls
     * to the help branch.
     */
    private fun handleRaid(sender: CommandSender, label: String, args: Array<out String>) {
        when (args.getOrNull(1)?.lowercase()) {
            "start" -> sendStartResult(sender, plugin.raidManager.startDynamic())
            "spawn" -> when {
                // "spawn" without coordinates uses the saved points. A console sender writing one
                // comma-joined triple such as "10,64,-5" also lands in the point-name branch,
                // because a three-part location needs a player's world.
                args.size == 2 -> sendStartResult(sender, plugin.raidManager.startAtSavedPoints())
                // A single argument that is not a coordinate is treated as a saved point name
                args.size == 3 && parseLocation(sender, listOf(args[2])) == null -> {
                    sendStartResult(sender, plugin.raidManager.startAtPoint(args[2]))
                }
                else -> {
                    // Only reached with at least three arguments that did not fall into the
                    // point-name branch, so this either parses them again or fails on a wrong
                    // count. An example is "spawn world 10 64" with three parts after the world
                    // name.
                    val location = parseLocation(sender, args.drop(2))
                    if (location == null) {
                        sendLocationUsage(sender, label, "raid")
                    } else {
                        sendStartResult(sender, plugin.raidManager.startAt(location))
                    }
                }
            }
            "stop" -> {
                plugin.raidManager.stop()
                messages.send(sender, "raid-stopped")
            }
            "reload" -> {
                // The reply reports the wave count of the config returned by reload. Unlike the
                // meteor and trader branches, this one does not reload the messages first.
                val config = plugin.raidManager.reload()
                messages.send(sender, "raid-reloaded", "waves" to config.waves.size)
            }
            "addpoint", "setcenter" -> addPointFromCommand(sender, "raid", args.getOrNull(2), args.drop(3))
            "delpoint", "delcenter" -> removePointFromCommand(sender, "raid", args.getOrNull(2))
            "list" -> listPoints(sender, "raid")
            "point" -> handlePointCommand(sender, label, "raid", args.drop(2))
            else -> sendHelp(sender, label)
        }
    }

    /**
     * Same layout as the raid handler. Without arguments, "spawn" picks one random saved point,
     * and there are no "setcenter" or "delcenter" aliases.
     */
    private fun handleMeteor(sender: CommandSender, label: String, args: Array<out String>) {
        when (args.getOrNull(1)?.lowercase()) {
            "start" -> sendMeteorStartResult(sender, plugin.meteorManager.startDynamic())
            "spawn" -> when {
                args.size == 2 -> sendMeteorStartResult(sender, plugin.meteorManager.startAtRandomSavedPoint())
                args.size == 3 && parseLocation(sender, listOf(args[2])) == null -> {
                    sendMeteorStartResult(sender, plugin.meteorManager.startAtPoint(args[2]))
                }
                else -> {
                    val location = parseLocation(sender, args.drop(2))
                    if (location == null) {
                        sendLocationUsage(sender, label, "meteor")
                    } else {
                        sendMeteorStartResult(sender, plugin.meteorManager.startAt(location))
                    }
                }
            }
            "stop" -> {
                plugin.meteorManager.stop()
                messages.send(sender, "meteor-stopped")
            }
            "reload" -> {
                // Messages are reloaded before the manager, so the "meteor-reloaded" reply is
                // built from the newly loaded text.
                plugin.messages.reload()
                val config = plugin.meteorManager.reload()
                messages.send(sender, "meteor-reloaded", "loot" to config.loot.size)
            }
            "addpoint" -> addPointFromCommand(sender, "meteor", args.getOrNull(2), args.drop(3))
            "delpoint" -> removePointFromCommand(sender, "meteor", args.getOrNull(2))
            "list" -> listPoints(sender, "meteor")
            "point" -> handlePointCommand(sender, label, "meteor", args.drop(2))
            else -> sendHelp(sender, label)
        }
    }

    /**
     * Same layout as the raid handler, including the "setcenter" and "delcenter" aliases, but a
     * spawn without arguments picks one random saved point.
     */
    private fun handleTrader(sender: CommandSender, label: String, args: Array<out String>) {
        when (args.getOrNull(1)?.lowercase()) {
            "start" -> sendTraderStartResult(sender, plugin.traderManager.startDynamic())
            "spawn" -> when {
                args.size == 2 -> sendTraderStartResult(sender, plugin.traderManager.startAtRandomSavedPoint())
                args.size == 3 && parseLocation(sender, listOf(args[2])) == null -> {
                    sendTraderStartResult(sender, plugin.traderManager.startAtPoint(args[2]))
                }
                else -> {
                    val location = parseLocation(sender, args.drop(2))
                    if (location == null) {
                        sendLocationUsage(sender, label, "trader")
                    } else {
                        sendTraderStartResult(sender, plugin.traderManager.startAt(location))
                    }
                }
            }
            "stop" -> {
                plugin.traderManager.stop()
                messages.send(sender, "trader-stopped")
            }
            "reload" -> {
                plugin.messages.reload()
                val config = plugin.traderManager.reload()
                messages.send(sender, "trader-reloaded", "traders" to config.traders.size)
            }
            "addpoint", "setcenter" -> addPointFromCommand(sender, "trader", args.getOrNull(2), args.drop(3))
            "delpoint", "delcenter" -> removePointFromCommand(sender, "trader", args.getOrNull(2))
            "list" -> listPoints(sender, "trader")
            "point" -> handlePointCommand(sender, label, "trader", args.drop(2))
            else -> sendHelp(sender, label)
        }
    }

    /**
     * Handles only reload, toggle and status. Any other or missing second argument sends just the
     * three event help lines, not the full help.
     */
    private fun handleEvent(sender: CommandSender, label: String, args: Array<out String>) {
        when (args.getOrNull(1)?.lowercase()) {
            "reload" -> {
                plugin.messages.reload()
                val config = plugin.eventManager.reload()
                messages.send(sender, "event-reloaded", "events" to config.events.size)
            }
            "toggle" -> {
                // toggle returns the new enabled flag. It picks one of two fixed strings, which is
                // inserted as the "state" placeholder.
                val enabled = plugin.eventManager.toggle()
                val state = if (enabled) {
                    "\u0432\u043A\u043B\u044E\u0447\u0435\u043D\u044B"
                } else {
                    "\u0432\u044B\u043A\u043B\u044E\u0447\u0435\u043D\u044B"
                }
                messages.send(sender, "event-toggle", "state" to state)
            }
            "status" -> sendEventStatus(sender)
            else -> {
                messages.send(sender, "command-help-event-reload", "label" to label)
                messages.send(sender, "command-help-event-toggle", "label" to label)
                messages.send(sender, "command-help-event-status", "label" to label)
            }
        }
    }

    /**
     * Suggests only the first three positions and filters by the typed prefix. "events" is not
     * offered at position one but is accepted at position two. "point" is the only entry suggested
     * among the point subcommands, and at position three the add, remove and list words follow
     * "point" whatever the event type.
     */
    override fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<out String>): List<String> {
        return when (args.size) {
            1 -> filterPrefix(listOf("raid", "meteor", "trader", "event", "status"), args[0])
            2 -> when {
                args[0].equals("raid", true) || args[0].equals("meteor", true) || args[0].equals("trader", true) -> {
                    filterPrefix(listOf("start", "spawn", "stop", "reload", "point"), args[1])
                }
                args[0].equals("event", true) || args[0].equals("events", true) -> {
                    filterPrefix(listOf("reload", "toggle", "status"), args[1])
                }
                else -> emptyList()
            }
            // Checks only args[1], so "event point " would also suggest add, remove and list.
            3 -> if (args[1].equals("point", true)) filterPrefix(listOf("add", "remove", "list"), args[2]) else emptyList()
            else -> emptyList()
        }
    }

    /**
     * Maps each raid start outcome to its message key. NotEnoughPlayers is the only case that
     * carries data, and it fills the current and required placeholders, for example 2 and 5.
     */
    private fun sendStartResult(sender: CommandSender, result: StartResult) {
        when (result) {
            StartResult.AlreadyRunning -> messages.send(sender, "raid-already-running")
            StartResult.Started -> messages.send(sender, "raid-started")
            StartResult.NoPlayers -> messages.send(sender, "raid-no-players")
            StartResult.InvalidLocation -> messages.send(sender, "raid-invalid-location")
            is StartResult.NotEnoughPlayers -> {
                messages.send(sender, "raid-not-enough-players", "current" to result.current, "required" to result.required)
            }
        }
    }

    /**
     * Meteor counterpart of sendStartResult, with its own cases for no safe location and an
     * unloaded chunk.
     */
    private fun sendMeteorStartResult(sender: CommandSender, result: MeteorStartResult) {
        when (result) {
            MeteorStartResult.AlreadyRunning -> messages.send(sender, "meteor-already-running")
            MeteorStartResult.Started -> messages.send(sender, "meteor-started")
            MeteorStartResult.NoPlayers -> messages.send(sender, "meteor-no-players")
            MeteorStartResult.NoSafeLocation -> messages.send(sender, "meteor-no-safe-location")
            MeteorStartResult.InvalidLocation -> messages.send(sender, "meteor-invalid-location")
            MeteorStartResult.ChunkNotLoaded -> messages.send(sender, "meteor-chunk-not-loaded")
        }
    }

    /**
     * Trader counterpart of sendStartResult, with its own cases for no safe location and no
     * configured traders.
     */
    private fun sendTraderStartResult(sender: CommandSender, result: TraderStartResult) {
        when (result) {
            TraderStartResult.AlreadyRunning -> messages.send(sender, "trader-already-running")
            TraderStartResult.Started -> messages.send(sender, "trader-started")
            TraderStartResult.NoPlayers -> messages.send(sender, "trader-no-players")
            TraderStartResult.NoSafeLocation -> messages.send(sender, "trader-no-safe-location")
            TraderStartResult.InvalidLocation -> messages.send(sender, "trader-invalid-location")
            TraderStartResult.NoTraders -> messages.send(sender, "trader-no-traders")
        }
    }

    /**
     * Turns each manager's status into one short state string, then sends a title, one line per
     * manager and the event line. For example, a raid on wave 2 with 30 seconds left reads
     * "running wave=2 seconds=30".
     */
    private fun sendStatus(sender: CommandSender) {
        val raid = plugin.raidManager.status()
        val raidState = when (val state = raid.state) {
            RaidState.Idle -> "idle"
            RaidState.Stopping -> "stopping"
            is RaidState.Running -> "running wave=${state.wave} seconds=${state.secondsLeft}"
        }
        val meteor = plugin.meteorManager.status()
        val meteorState = when (val state = meteor.state) {
            MeteorState.Idle -> "idle"
            is MeteorState.Flying -> "flying target=${state.target.x},${state.target.y},${state.target.z}"
            is MeteorState.Exploded -> "exploded seconds=${state.secondsLeft}"
            is MeteorState.Restoring -> "restoring"
        }
        val trader = plugin.traderManager.status()
        val traderState = when (val state = trader.state) {
            TraderState.Idle -> "idle"
            is TraderState.Active -> "active seconds=${state.secondsLeft} villagers=${state.villagerCount}"
            is TraderState.Restoring -> "restoring"
        }
        // The order of sending fixes the on-screen order: title, raid, meteor, trader, then
        // events.
        messages.send(sender, "status-title")
        messages.send(sender, "status-raid", "state" to raidState, "mobs" to raid.activeMobCount, "task" to raid.taskRunning)
        messages.send(sender, "status-meteor", "state" to meteorState, "cached" to meteor.cachedBlocks, "task" to meteor.taskRunning)
        messages.send(sender, "status-trader", "state" to traderState, "cached" to trader.cachedBlocks, "task" to trader.taskRunning)
        sendEventStatus(sender)
    }

    private fun sendEventStatus(sender: CommandSender) {
        val event = plugin.eventManager.status()
        // The last triggered event's name is lower-cased. When none has fired, it falls back to a
        // fixed placeholder string.
        val last = event.lastTriggeredEvent?.name?.lowercase() ?: "\u043D\u0435\u0442"
        messages.send(
            sender,
            "status-event",
            "enabled" to event.enabled,
            "task" to event.taskRunning,
            "interval" to event.intervalSeconds,
            "min_online" to event.minOnline,
            "min_tps" to "%.1f".format(event.minTps),
            "multiple" to event.allowMultipleEvents,
            "last" to last,
            "roll" to event.lastRollSummary
        )
    }

    /**
     * Sends one fixed help line per key, with the command label the sender typed substituted into
     * each.
     */
    private fun sendHelp(sender: CommandSender, label: String) {
        messages.send(sender, "command-help-title")
        messages.send(sender, "command-help-raid-start", "label" to label)
        messages.send(sender, "command-help-raid-spawn", "label" to label)
        messages.send(sender, "command-help-raid-stop", "label" to label)
        messages.send(sender, "command-help-raid-reload", "label" to label)
        messages.send(sender, "command-help-meteor-start", "label" to label)
        messages.send(sender, "command-help-meteor-spawn", "label" to label)
        messages.send(sender, "command-help-meteor-stop", "label" to label)
        messages.send(sender, "command-help-meteor-reload", "label" to label)
        messages.send(sender, "command-help-trader-start", "label" to label)
        messages.send(sender, "command-help-trader-spawn", "label" to label)
        messages.send(sender, "command-help-trader-stop", "label" to label)
        messages.send(sender, "command-help-trader-reload", "label" to label)
        messages.send(sender, "command-help-event-reload", "label" to label)
        messages.send(sender, "command-help-event-toggle", "label" to label)
        messages.send(sender, "command-help-event-status", "label" to label)
        messages.send(sender, "command-help-point", "label" to label)
        messages.send(sender, "command-help-status", "label" to label)
    }

    /**
     * Sent when a spawn gets arguments that neither parse as a location nor form a single point
     * name. The three lines cover coordinates, the player-location form and spawning at a named
     * point.
     */
    private fun sendLocationUsage(sender: CommandSender, label: String, event: String) {
        messages.send(sender, "command-usage-location", "label" to label, "event" to event)
        messages.send(sender, "command-usage-player-location", "label" to label, "event" to event)
        messages.send(sender, "command-usage-point-spawn", "label" to label, "event" to event)
    }

    /**
     * Receives the arguments after "point". "delete", "remove" and "del" are accepted as the same
     * action, and anything else sends the point usage line.
     */
    private fun handlePointCommand(sender: CommandSender, label: String, event: String, args: List<String>) {
        when (args.getOrNull(0)?.lowercase()) {
            "add" -> addPointFromCommand(sender, event, args.getOrNull(1), args.drop(2))
            "delete", "remove", "del" -> removePointFromCommand(sender, event, args.getOrNull(1))
            "list" -> listPoints(sender, event)
            else -> messages.send(sender, "command-usage-point", "label" to label, "event" to event)
        }
    }

    /**
     * Needs a non-blank name. Without coordinates the player's own position is used, so a console
     * sender must give coordinates.
     */
    private fun addPointFromCommand(sender: CommandSender, event: String, name: String?, rawLocation: List<String>) {
        if (name.isNullOrBlank()) {
            messages.send(sender, "point-name-required")
            return
        }
        val location = if (rawLocation.isEmpty()) {
            (sender as? Player)?.location
        } else {
            parseLocation(sender, rawLocation)
        }
        if (location == null) {
            messages.send(sender, "point-location-required")
            return
        }
        // The event string only ever comes from this class's handlers. The else branch turns an
        // unknown value into a failure.
        val added = when (event) {
            "raid" -> plugin.raidManager.addPoint(name, location)
            "meteor" -> plugin.meteorManager.addPoint(name, location)
            "trader" -> plugin.traderManager.addPoint(name, location)
            else -> false
        }
        if (added) {
            messages.send(sender, "point-added", "event" to event, "name" to name)
        } else {
            // A false result from the manager's addPoint is reported with the same key as a
            // missing location.
            messages.send(sender, "point-location-required")
        }
    }

    private fun removePointFromCommand(sender: CommandSender, event: String, name: String?) {
        if (name.isNullOrBlank()) {
            messages.send(sender, "point-name-required")
            return
        }
        // No result is read from removePoint, so the reply below is sent whatever the manager did
        // with the name.
        when (event) {
            "raid" -> plugin.raidManager.removePoint(name)
            "meteor" -> plugin.meteorManager.removePoint(name)
            "trader" -> plugin.traderManager.removePoint(name)
        }
        messages.send(sender, "point-removed", "event" to event, "name" to name)
    }

    /**
     * Joins the manager's point names with ", ", so an empty list yields an empty "points"
     * placeholder.
     */
    private fun listPoints(sender: CommandSender, event: String) {
        val points = when (event) {
            "raid" -> plugin.raidManager.pointNames()
            "meteor" -> plugin.meteorManager.pointNames()
            "trader" -> plugin.traderManager.pointNames()
            else -> emptyList()
        }
        messages.send(sender, "point-list", "event" to event, "points" to points.joinToString(", "))
    }

    /**
     * Returns null on a wrong part count, a non-numeric coordinate, an unknown world, or three
     * parts from a non-player. Callers use that null both as an error and, in the spawn branches,
     * as a sign that the argument is a point name.
     */
    private fun parseLocation(sender: CommandSender, args: List<String>): Location? {
        // A single argument may hold the coordinates joined by ',' or ':'
        val normalized = if (args.size == 1) {
            // Splits on both separators, trims, and drops empty pieces. So "world:10:64:-5" gives
            // four parts, and "10,,64,5" gives three.
            args[0].split(',', ':').map { it.trim() }.filter { it.isNotBlank() }
        } else {
            // Several arguments are used as given and are not split further, so "world 10,64 5"
            // has three parts and the first of them is not a number.
            args
        }

        return when (normalized.size) {
            3 -> {
                // Three parts mean x, y and z in the sender's current world, which only a player
                // has.
                val player = sender as? Player ?: return null
                val x = normalized[0].toDoubleOrNull() ?: return null
                val y = normalized[1].toDoubleOrNull() ?: return null
                val z = normalized[2].toDoubleOrNull() ?: return null
                Location(player.world, x, y, z)
            }
            4 -> {
                // Four parts mean a world name and then x, y and z. The name must match a loaded
                // world exactly, as given to Bukkit.getWorld.
                val world = Bukkit.getWorld(normalized[0]) ?: return null
                val x = normalized[1].toDoubleOrNull() ?: return null
                val y = normalized[2].toDoubleOrNull() ?: return null
                val z = normalized[3].toDoubleOrNull() ?: return null
                Location(world, x, y, z)
            }
            else -> null
        }
    }

    /**
     * Case-insensitive prefix match. An empty prefix, as when the player has just typed a space,
     * keeps the whole list.
     */
    private fun filterPrefix(list: List<String>, prefix: String): List<String> {
        return list.filter { it.startsWith(prefix, ignoreCase = true) }
    }
}
