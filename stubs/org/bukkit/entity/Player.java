package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/** Stand-in for the Bukkit API: the Minecraft server is a host program that is not rebuilt. */
public interface Player extends CommandSender {
}
