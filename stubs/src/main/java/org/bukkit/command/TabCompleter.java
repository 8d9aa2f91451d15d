// Stand-in for the server API (org.bukkit.command.TabCompleter), written for RaidPlugin; not the
// real server.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
