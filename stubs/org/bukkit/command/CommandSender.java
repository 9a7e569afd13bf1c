package org.bukkit.command;

/** Stand-in for the Bukkit API: the Minecraft server is a host program that is not rebuilt. */
public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);
}
