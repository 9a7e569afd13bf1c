/*
 * Runs a /music command through which players add, list, play, stop, register and remove songs.
 * onCommand dispatches on the first argument, checks a music.<subcommand> permission, then
 * validates the argument count, falling back to help or a usage hint. Each song is a YAML file
 * named after the song under plugins/Music/data/songs holding its Url, while
 * plugins/Music/data/list.yml holds the Songs name list; add and remove touch both, register
 * touches only the list. songFile resolves each song name to its file and refuses names that would
 * land outside the songs folder. Player-facing text is read from the plugin config, which
 * loadConfig fills with defaults at enable.
 */
package me.alvevo.music;

import com.oliverdunk.jukeboxapi.api.JukeboxAPI;
import com.oliverdunk.jukeboxapi.api.ResourceType;
import com.oliverdunk.jukeboxapi.api.models.Media;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class music extends JavaPlugin implements Listener {
	
	/**
	 * The config is loaded and saved before the plugin registers itself as a listener, so message
	 * lookups find their keys from the first command on.
	 */
	public void onEnable() 
	{
		register();
		loadConfig();
		getServer().getPluginManager().registerEvents(this, this);
		System.out.println("[Music] by SampleAuthor");
	}
	
	public void register() 
	{}
	
	
	public void onDisable() 
	{
		System.out.println("[Music] by SampleAuthor");
	}

	/**
	 * Every path returns true, which keeps the server from printing its own usage text; a command
	 * not named music gets no reply at all.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) 
	{
		// Every subcommand answers a player, so the console and command blocks are turned away.
		if (!(sender instanceof Player))
		{
			// OnlyPlayers is read as a top-level config key, unlike the Messages.* keys used by
			// the subcommands.
			String rep = this.getConfig().getString("OnlyPlayers");
			sender.sendMessage("\2472[Music] \2474" + rep);
			return true;
		}
		Player p = (Player) sender;

		if(cmd.getName().equalsIgnoreCase("music")) 
		{
			// args[0] is only read after this length check, so a bare /music shows help instead of
			// indexing an empty array.
			if (args.length == 0)
			{
				help(p);
				return true;
			}
			// Subcommand names are compared case-sensitively, so an upper-case ADD falls through
			// to the help at the end.
			if (args[0].equals("help"))
			{
				help(p);
				return true;
			}
			if (args[0].equals("add"))
			{
				if (p.hasPermission("music.add")) 
				{
					// Expects exactly a name and a Url, e.g. add intro <url> gives args.length 3;
					// any other count prints the add usage.
					if (args.length == 3)
					{
						// A null file means the name resolves outside the songs folder, so neither
						// the list nor any song file is written.
						File s = songFile(args[1]);
						if (s == null)
						{
							wrongadd(p);
							return true;
						}
						// The list is updated before the song file is written. A name already in
						// the list is not added a second time; only its Url is written again.
						File f = new File("plugins/Music/data", "list.yml");
						FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
						List<String> songs = cfg.getStringList("Songs");
						if (!songs.contains(args[1]))
						{
							songs.add(args[1]);
						}
						cfg.set("Songs", songs);
						try 
						{
							cfg.save(f);
						} catch (IOException e) 
						{
							e.printStackTrace();
						}
						// A song file that does not exist yet loads as an empty configuration, so
						// this step both creates a new song and overwrites the Url of an existing
						// one with args[2] as typed.
						FileConfiguration sc = YamlConfiguration.loadConfiguration(s);
						sc.set("Url", args[2]);
						try 
						{
							sc.save(s);
						} catch (IOException e) 
						{
							e.printStackTrace();
						}
						// %name% in the configured success text is replaced by the song name; a
						// message without that placeholder is sent unchanged.
						String add = this.getConfig().getString("Messages.Success" + ".Add");
						String rep = add.replace("%name%", "\2474" + args[1] + "\2473");
						p.sendMessage("\2472[Music] " + "\2473" + rep);
					}
					else if (args.length != 3)
					{
						wrongadd(p);
					}
				}
				else if (!p.hasPermission("music.add"))
                {
                    String rep = this.getConfig().getString("NoPermission");
                    p.sendMessage("\2472[Music] \2474" + rep);
                }
			}
			
			else if (args[0].equals("play"))
			{
				if (p.hasPermission("music.play")) 
				{
					if (args.length == 2)
					{
						// Url stays null when the name is refused, the file is missing or the file
						// has no Url key, and each of these cases prints the play usage instead of
						// playing.
						File s = songFile(args[1]);
						String Url = null;
						if (s != null)
						{
							FileConfiguration sc = YamlConfiguration.loadConfiguration(s);
							Url = sc.getString("Url");
						}
						if (Url == null)
						{
							wrongplay(p);
						}
						else 
						{
							// Any track already playing for this player is stopped before the new
							// one starts.
							JukeboxAPI.stopMusic(p);
							// The stored Url is handed to the Jukebox API as a music resource with
							// volume 50.
							Media m = new Media(ResourceType.MUSIC, Url);
							m.setVolume(50);
							JukeboxAPI.play(p, m);
							String play = this.getConfig().getString("Messages.Success" + ".Play");
							String rep = play.replace("%name%", "\2474" + args[1] + "\2473");
							p.sendMessage("\2472[Music] " + "\2473" + rep);
						}
					}
					else if (args.length != 2)
					{
						wrongplay(p);
					}
				}
				else if (!p.hasPermission("music.play"))
                {
                    String rep = this.getConfig().getString("NoPermission");
                    p.sendMessage("\2472[Music] \2474" + rep);
                }
			}
			
			else if (args[0].equals("remove"))
			{
				if (p.hasPermission("music.remove")) 
				{
					// Only a song whose file holds a Url can be removed; a name that is listed but
					// has no file is reported as wrong usage and stays in the list.
					if (args.length == 2)
					{
						File s = songFile(args[1]);
						String Url = null;
						if (s != null)
						{
							FileConfiguration sc = YamlConfiguration.loadConfiguration(s);
							Url = sc.getString("Url");
						}
						if (Url == null)
						{
							wrongremove(p);
						}
						else 
						{
							File f = new File("plugins/Music/data", "list.yml");
							FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
							List<String> songs = cfg.getStringList("Songs");
							// List.remove drops only the first matching entry, so a name listed
							// twice stays listed once.
							songs.remove(args[1]);
							cfg.set("Songs", songs);
							try 
							{
								cfg.save(f);
							} catch (IOException e) 
							{
								e.printStackTrace();
							}
							// The file is deleted after the list save is attempted; a failed save
							// only prints its stack trace, so the file is deleted even then.
							s.delete();
							String remove = this.getConfig().getString("Messages.Success" + ".Remove");
							String rep = remove.replace("%name%", "\2474" + args[1] + "\2473");
							p.sendMessage("\2472[Music] " + "\2473" + rep);
						}
					}
					else if (args.length != 2)
					{
						wrongremove(p);
					}
				}
				else if (!p.hasPermission("music.remove"))
                {
                    String rep = this.getConfig().getString("NoPermission");
                    p.sendMessage("\2472[Music] \2474" + rep);
                }
			}
			else if (args[0].equals("register"))
			{
				if (p.hasPermission("music.register")) 
				{
					// Register puts a name back in the list only when its song file already exists
					// with a Url; unlike add it never writes the song file.
					if (args.length == 2)
					{
						File s = songFile(args[1]);
						String Url = null;
						if (s != null)
						{
							FileConfiguration sc = YamlConfiguration.loadConfiguration(s);
							Url = sc.getString("Url");
						}
						if (Url == null)
						{
							wrongregister(p);
						}
						else 
						{
							File f = new File("plugins/Music/data", "list.yml");
							FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
							List<String> songs = cfg.getStringList("Songs");
							// The contains check keeps a name that is already listed from
							// appearing twice.
							if (!songs.contains(args[1]))
							{
								songs.add(args[1]);
							}
							cfg.set("Songs", songs);
							try 
							{
								cfg.save(f);
							} catch (IOException e) 
							{
								e.printStackTrace();
							}
							String register = this.getConfig().getString("Messages.Success" + ".Register");
							String rep = register.replace("%name%", "\2474" + args[1] + "\2473");
							p.sendMessage("\2472[Music] " + "\2473" + rep);
						}
					}
					else if (args.length != 2)
					{
						wrongregister(p);
					}
				}
				else if (!p.hasPermission("music.register"))
                {
                    String rep = this.getConfig().getString("NoPermission");
                    p.sendMessage("\2472[Music] \2474" + rep);
                }
			}
			else if (args[0].equals("stop"))
			{
				// Stop never looks at args.length, so stop followed by extra words behaves like a
				// bare stop.
				if (p.hasPermission("music.stop"))
				{
					JukeboxAPI.stopMusic(p);
					String stop = this.getConfig().getString("Messages.Success" + ".Stop");
					p.sendMessage("\2472[Music] " + "\2473" + stop);
				}
				else if (!p.hasPermission("music.stop"))
                {
                    String rep = this.getConfig().getString("NoPermission");
                    p.sendMessage("\2472[Music] \2474" + rep);
                }
			}
			
			else if (args[0].equals("list"))
			{
				if (p.hasPermission("music.list"))
				{
					// Only a bare list is accepted; list with any extra argument prints the list
					// usage.
					if (args.length == 1)
					{
						File f = new File("plugins/Music/data", "list.yml");
						FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
						List<String> songs = cfg.getStringList("Songs");
						// The count comes from the list file, not from the songs folder, so a song
						// file whose name is not listed is never shown.
						int count = songs.size();
						if (count == 0)
						{
							String sn = this.getConfig().getString("Messages.Songlist.NoSongs");
							p.sendMessage("\2472[Music] \2474" + sn);
						}
						else 
						{
							String number = this.getConfig().getString("Messages.Songlist.Number");
							String rep = number.replace("%number%", "\2474" + count + "\2473");
							p.sendMessage("\2472[Music] " + "\2473" + rep);
							// Entries are numbered from 1 while the list is read from index 0,
							// e.g. songs a and b print as 1 : a : <url> and 2 : b : <url>.
							for (int i = 1; i <= count; i++)
							{
								String name = songs.get(i - 1);
								File s = songFile(name);
								String Url = null;
								if (s != null)
								{
									FileConfiguration sc = YamlConfiguration.loadConfiguration(s);
									Url = sc.getString("Url");
								}
								// A listed name with no readable song file or no Url key is still
								// printed, with the Url shown as the text null by string
								// concatenation.
								p.sendMessage("\2472[Music] " + "\2473" + i + " \2477: "  + "\2473" + name + " \2477: "  + "\2473" + Url);
							}
						}
					}
					else if (args.length != 1)
					{
						wronglist(p);
					}
				}
				else if (!p.hasPermission("music.list"))
                {
                    String rep = this.getConfig().getString("NoPermission");
                    p.sendMessage("\2472[Music] \2474" + rep);
                }
			}
			else help(p);
		}

		return true;
	}
	
	/**
	 * Maps a song name to <name>.yml inside the songs folder, or returns null when that name
	 * cannot be used.
	 */
	private static File songFile(String name)
	{
		// This path is relative to the process working directory, the same base the list.yml paths
		// in onCommand use.
		File base = new File("plugins/Music/data/songs");
		File f = new File(base, name + ".yml");
		try
		{
			// Canonical paths resolve . and .. segments and symbolic links, so the check compares
			// real locations; e.g. the name ../list resolves to plugins/Music/data/list.yml, which
			// is outside the base and refused.
			java.nio.file.Path basePath = base.getCanonicalFile().toPath();
			java.nio.file.Path filePath = f.getCanonicalFile().toPath();
			// The file must sit below the songs folder and must not be the folder itself.
			if (!filePath.startsWith(basePath) || filePath.equals(basePath))
			{
				return null;
			}
		} catch (IOException e)
		{
			// A path that cannot be resolved is refused as well, so callers treat it like any
			// other bad name.
			return null;
		}
		return f;
	}
	
	public void loadConfig()
	{
		// copyDefaults(true) copies the defaults bundled with the plugin into the loaded config,
		// and saveConfig writes the merged result, so keys absent from an existing config file are
		// added at startup.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
	}
	
	/**
	 * Sends one line per subcommand built from its Description and Use entries, in the order add,
	 * play, stop, remove, register, list.
	 */
	public void help(Player p)
    {
        String add = this.getConfig().getString("Messages.Help.Add.Description");
        String remove = this.getConfig().getString("Messages.Help.Remove.Description");
        String register = this.getConfig().getString("Messages.Help.Register.Description");
        String list = this.getConfig().getString("Messages.Help.List.Description");
        String play = this.getConfig().getString("Messages.Help.Play.Description");
        String stop = this.getConfig().getString("Messages.Help.Stop.Description");

        String adduse = this.getConfig().getString("Messages.Help.Add.Use");
        String removeuse = this.getConfig().getString("Messages.Help.Remove.Use");
        String registeruse = this.getConfig().getString("Messages.Help.Register.Use");
        String listuse = this.getConfig().getString("Messages.Help.List.Use");
        String playuse = this.getConfig().getString("Messages.Help.Play.Use");
        String stopuse = this.getConfig().getString("Messages.Help.Stop.Use");
        
        p.sendMessage("\2472[Music] " + "\2474Help:");
        p.sendMessage("\2472[Music] " + "\2473/music add " + "\2477: " + "\2473" + add + " \2477: " + "\2473" + adduse);
        p.sendMessage("\2472[Music] " + "\2473/music play " + "\2477: " + "\2473" + play + " \2477: " + "\2473" + playuse);
        p.sendMessage("\2472[Music] " + "\2473/music stop " + "\2477: " + "\2473" + stop + " \2477: " + "\2473" + stopuse);
        p.sendMessage("\2472[Music] " + "\2473/music remove " + "\2477: " + "\2473" + remove + " \2477: " + "\2473" + removeuse);
        p.sendMessage("\2472[Music] " + "\2473/music register " + "\2477: " + "\2473" + register + " \2477: " + "\2473" + registeruse);
        p.sendMessage("\2472[Music] " + "\2473/music list " + "\2477: " + "\2473" + list + " \2477: " + "\2473" + listuse);
    }
	
	/**
	 * Sends the shared Messages.Wrong text followed by the add usage line; the other wrong*
	 * methods differ only in which Use key they read.
	 */
	public void wrongadd(Player p)
	{
		String wrong = this.getConfig().getString("Messages.Wrong");
		p.sendMessage("\2472[Music] " + "\2474" + wrong);
		String use = this.getConfig().getString("Messages.Help.Add.Use");
		p.sendMessage("\2472[Music] " + "\2473" + use);
	}
	
	public void wrongplay(Player p)
	{
		String wrong = this.getConfig().getString("Messages.Wrong");
		p.sendMessage("\2472[Music] " + "\2474" + wrong);
		String use = this.getConfig().getString("Messages.Help.Play.Use");
		p.sendMessage("\2472[Music] " + "\2473" + use);
	}
	
	public void wrongremove(Player p)
	{
		String wrong = this.getConfig().getString("Messages.Wrong");
		p.sendMessage("\2472[Music] " + "\2474" + wrong);
		String use = this.getConfig().getString("Messages.Help.Remove.Use");
		p.sendMessage("\2472[Music] " + "\2473" + use);
	}
	
	public void wrongregister(Player p)
	{
		String wrong = this.getConfig().getString("Messages.Wrong");
		p.sendMessage("\2472[Music] " + "\2474" + wrong);
		String use = this.getConfig().getString("Messages.Help.Register.Use");
		p.sendMessage("\2472[Music] " + "\2473" + use);
	}
	
	public void wronglist(Player p)
	{
		String wrong = this.getConfig().getString("Messages.Wrong");
		p.sendMessage("\2472[Music] " + "\2474" + wrong);
		String use = this.getConfig().getString("Messages.Help.List.Use");
		p.sendMessage("\2472[Music] " + "\2473" + use);
	}
}
