package org.bukkit;

import org.bukkit.plugin.PluginManager;

/** Stand-in for the Bukkit API: the Minecraft server is a host program that is not rebuilt. */
public interface Server {
	PluginManager getPluginManager();
}
