package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Bukkit API: the Minecraft server is a host program that is not rebuilt. Values
 * sit in nested maps; a dotted path such as "Messages.Help.Add.Use" names a nested key, and a
 * missing one falls back to the defaults.
 */
public abstract class FileConfiguration {
	protected Map<String, Object> root = new LinkedHashMap<>();
	private FileConfiguration defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public abstract String saveToString();

	public FileConfigurationOptions options()
	{
		return options;
	}

	public void setDefaults(FileConfiguration defaults)
	{
		this.defaults = defaults;
	}

	@SuppressWarnings("unchecked")
	public Object get(String path)
	{
		Object value = root;
		for (String key : path.split("\\."))
		{
			value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** A new list that the caller may change; empty when the path holds no list. */
	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values)
		{
			for (Object value : values)
			{
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++)
		{
			if (!(section.get(keys[i]) instanceof Map))
			{
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	public void save(File file) throws IOException
	{
		if (options.copyDefaults && defaults != null)
		{
			copy(defaults.root, root);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), saveToString());
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> to)
	{
		for (Map.Entry<String, Object> entry : from.entrySet())
		{
			Object mine = to.get(entry.getKey());
			if (entry.getValue() instanceof Map && (mine == null || mine instanceof Map))
			{
				if (mine == null)
				{
					to.put(entry.getKey(), mine = new LinkedHashMap<String, Object>());
				}
				copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) mine);
			}
			else if (mine == null)
			{
				to.put(entry.getKey(), entry.getValue());
			}
		}
	}
}
