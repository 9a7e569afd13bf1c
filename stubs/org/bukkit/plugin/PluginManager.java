package org.bukkit.plugin;

import org.bukkit.event.Listener;

/** Stand-in for the Bukkit API: the Minecraft server is a host program that is not rebuilt. */
public interface PluginManager {
	void registerEvents(Listener listener, Plugin plugin);
}
