package org.bukkit.command;

/** Stand-in for the Bukkit API: the Minecraft server is a host program that is not rebuilt. */
public class Command {
	private final String name;

	public Command(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
