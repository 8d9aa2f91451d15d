// Stand-in for the server API (org.bukkit.command.CommandExecutor), written for RaidPlugin; not the
// real server.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
