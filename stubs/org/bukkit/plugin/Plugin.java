package org.bukkit.plugin;

/** Stand-in for the Bukkit API: the Minecraft server is a host program that is not rebuilt. */
public interface Plugin {
}
