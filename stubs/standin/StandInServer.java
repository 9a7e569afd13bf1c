package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Minecraft server, the host program that is not rebuilt. It loads the plug-in
 * that plugin.yml names, enables it, passes each line one player types to it as a command (a line
 * without the leading / is typed on the console instead) and disables it at the end of input. The
 * player's and the console's messages go to the given stream.
 */
public class StandInServer implements Server, PluginManager {
	private final Map<String, Object> description;
	public final JavaPlugin plugin;
	public final Player player;
	private final CommandSender console;

	/** Loads and enables the plug-in; the player holds the given permissions, or with none all that plugin.yml declares. */
	public StandInServer(PrintStream out, List<String> permissions) throws ReflectiveOperationException
	{
		description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, (String) description.get("name"));
		Set<String> granted = new HashSet<>(permissions.isEmpty() ? section("permissions").keySet() : permissions);
		player = new Player()
		{
			public void sendMessage(String message)
			{
				out.println(message);
			}

			public boolean hasPermission(String name)
			{
				return granted.contains(name);
			}
		};
		console = new CommandSender()
		{
			public void sendMessage(String message)
			{
				out.println("[console] " + message);
			}

			public boolean hasPermission(String name)
			{
				return true;
			}
		};
		plugin.onEnable();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String key)
	{
		return (Map<String, Object>) description.get(key);
	}

	/** Passes one line, such as "/music add a http://x/a.mp3" from the player or "music list" from the console, to the plug-in. */
	public void type(String line)
	{
		CommandSender sender = line.startsWith("/") ? player : console;
		String[] words = line.replaceFirst("^/", "").split(" ");
		if (!section("commands").containsKey(words[0].toLowerCase()))
		{
			sender.sendMessage("Unknown command");
			return;
		}
		plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public PluginManager getPluginManager()
	{
		return this;
	}

	/** This stand-in raises no events, so a listener has nothing to receive. */
	public void registerEvents(Listener listener, Plugin plugin)
	{}

	public static void main(String[] args) throws Exception
	{
		StandInServer server = new StandInServer(System.out, Arrays.asList(args));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			server.type(line);
		}
		server.plugin.onDisable();
	}
}
