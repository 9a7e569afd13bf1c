package org.bukkit.configuration.file;

/** Stand-in for the Bukkit API: the Minecraft server is a host program that is not rebuilt. */
public class FileConfigurationOptions {
	boolean copyDefaults;

	/** When true, a save also writes the defaults' keys that the configuration lacks. */
	public FileConfigurationOptions copyDefaults(boolean value)
	{
		copyDefaults = value;
		return this;
	}
}
