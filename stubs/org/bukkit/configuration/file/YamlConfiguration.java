package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit API, reading and writing YAML through SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

	public String saveToString()
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(root);
	}

	/** Loads the file, or gives an empty configuration when there is none. */
	public static YamlConfiguration loadConfiguration(File file)
	{
		if (!file.isFile())
		{
			return new YamlConfiguration();
		}
		try (Reader reader = Files.newBufferedReader(file.toPath()))
		{
			return loadConfiguration(reader);
		} catch (IOException e)
		{
			// A read failure throws here, unlike Bukkit, which logs it and returns an empty
			// configuration.
			throw new UncheckedIOException(e);
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader)
	{
		YamlConfiguration config = new YamlConfiguration();
		Map<String, Object> values = new Yaml().load(reader);
		config.root = values == null ? new LinkedHashMap<>() : values;
		return config;
	}
}
