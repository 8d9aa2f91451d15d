// Stand-in for the server API (org.bukkit.command.CommandSender), written for RaidPlugin; not the
// real server.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
