/*
 * Drives the music plug-in end to end through StandInServer: each test first wipes the plugins
 * folder, then start builds a server that loads and enables the plug-in, and type feeds it one
 * command line and returns only what that line printed. Results are checked three ways: against
 * the printed text, against the YAML files under plugins/Music/data read back with
 * YamlConfiguration, and against JukeboxAPI's playing map. start must run before type, because
 * type uses the server field that start sets.
 */
package me.alvevo.music;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oliverdunk.jukeboxapi.api.JukeboxAPI;
import com.oliverdunk.jukeboxapi.api.models.Media;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Starts the plug-in through the stand-in server from an empty plugins/ folder, as stubs/start
 * does, and types commands as its player.
 */
class musicTest {
	/**
	 * Relative to the working directory, so the tests read and wipe the same plugins folder the
	 * server writes into.
	 */
	private static final Path DATA = Paths.get("plugins/Music/data");
	/**
	 * Shared by the server's player and console for all output; type resets it so each call
	 * returns only its own line's messages.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	@BeforeEach
	void emptyPluginsFolder() throws IOException
	{
		if (Files.exists(Paths.get("plugins")))
		{
			try (Stream<Path> paths = Files.walk(Paths.get("plugins")))
			{
				// Reverse order puts every path after its children, so contents are deleted before
				// their folder; File.delete fails on a folder that is not empty.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	private void start(String... permissions) throws Exception
	{
		// With no permissions given, the player holds every permission plugin.yml declares;
		// constructing the server also enables the plug-in.
		server = new StandInServer(new PrintStream(out, true, UTF_8), List.of(permissions));
	}

	private String type(String line)
	{
		out.reset();
		server.type(line);
		return out.toString(UTF_8);
	}

	private static List<String> songs()
	{
		// A missing list.yml yields an empty configuration and so an empty list, not an error.
		return YamlConfiguration.loadConfiguration(DATA.resolve("list.yml").toFile()).getStringList("Songs");
	}

	private static String usage(String use)
	{
		// \247 starts a Minecraft colour code; the reply is two println lines, the error and then
		// the usage, each ending in a newline.
		return "\2472[Music] \2474Wrong use of the command. Use it like this\n\2472[Music] \2473" + use + "\n";
	}

	@Test
	void enableWritesTheDefaultsAndKeepsTextsChangedByHand() throws Exception
	{
		Path config = Paths.get("plugins/Music/config.yml");
		Files.createDirectories(config.getParent());
		// Holds only a changed Wrong text; enabling must add the missing default keys while
		// keeping this one.
		Files.writeString(config, "Messages:\n  Wrong: Not like that\n");
		start();
		String written = Files.readString(config);
		assertTrue(written.contains("Use: /music add <name> <url>"), written);
		assertTrue(written.contains("Wrong: Not like that"), written);
		// The changed Wrong text replaces the default in the reply, while the default Use text is
		// still filled in.
		assertEquals("\2472[Music] \2474Not like that\n\2472[Music] \2473/music add <name> <url>\n", type("/music add"));
	}

	@Test
	void helpShowsEachSubcommandWithItsTexts() throws Exception
	{
		start();
		String help = type("/music");
		// One header line plus one line for each of the six subcommands.
		assertEquals(7, help.lines().count(), help);
		assertTrue(help.startsWith("\2472[Music] \2474Help:\n"), help);
		assertTrue(help.contains("\2472[Music] \2473/music play \2477: \2473Plays a song \2477: \2473/music play <name>\n"), help);
		assertEquals(help, type("/music what"));
	}

	@Test
	void addListsTheNameAndWritesItsSongFile() throws Exception
	{
		start();
		assertEquals("\2472[Music] \2473The song \2474a\2473 was added.\n", type("/music add a http://x/a.mp3"));
		assertEquals(List.of("a"), songs());
		assertEquals("http://x/a.mp3", YamlConfiguration.loadConfiguration(DATA.resolve("songs/a.yml").toFile()).getString("Url"));
		// Without the leading slash the line comes from the console, which is refused, so the list
		// stays unchanged.
		assertEquals("[console] \2472[Music] \2474Only players can use this command.\n", type("music add b http://x/b.ogg"));
		assertEquals(List.of("a"), songs());
	}

	@Test
	void playHandsTheSongToJukeboxAtVolume50() throws Exception
	{
		start();
		type("/music add a http://x/a.mp3");
		assertEquals("\2472[Music] \2473Now playing \2474a\2473.\n", type("/music play a"));
		// The map is static across tests but keyed by this server's own player object, so entries
		// from earlier tests never match.
		Media media = JukeboxAPI.playing.get(server.player);
		assertEquals("http://x/a.mp3", media.url);
		assertEquals(50, media.volume);
	}

	@Test
	void stopLeavesThePlayerHearingNothing() throws Exception
	{
		start();
		type("/music add a http://x/a.mp3");
		type("/music play a");
		assertEquals("\2472[Music] \2473The music was stopped.\n", type("/music stop"));
		assertFalse(JukeboxAPI.playing.containsKey(server.player));
	}

	@Test
	void removeUnlistsTheNameAndDeletesItsSongFile() throws Exception
	{
		start();
		type("/music add a http://x/a.mp3");
		type("/music add b http://x/b.ogg");
		assertEquals("\2472[Music] \2473The song \2474a\2473 was removed.\n", type("/music remove a"));
		assertEquals(List.of("b"), songs());
		assertFalse(Files.exists(DATA.resolve("songs/a.yml")));
	}

	@Test
	void registerListsAnUnlistedSongFileAgain() throws Exception
	{
		start();
		type("/music add a http://x/a.mp3");
		// Empties the list by hand while songs/a.yml remains, leaving a song file that register
		// can list again.
		Files.writeString(DATA.resolve("list.yml"), "Songs: []\n");
		assertEquals("\2472[Music] \2473The song \2474a\2473 was registered.\n", type("/music register a"));
		assertEquals(List.of("a"), songs());
	}

	@Test
	void listShowsTheCountThenEachSongInOrder() throws Exception
	{
		start();
		type("/music add a http://x/a.mp3");
		type("/music add b http://x/b.ogg");
		assertEquals("\2472[Music] \2473Songs: \24742\2473\n"
				+ "\2472[Music] \24731 \2477: \2473a \2477: \2473http://x/a.mp3\n"
				+ "\2472[Music] \24732 \2477: \2473b \2477: \2473http://x/b.ogg\n", type("/music list"));
	}

	@Test
	void listWithNoSongsAnswersNoSongs() throws Exception
	{
		start();
		assertEquals("\2472[Music] \2474There are no songs yet.\n", type("/music list"));
	}

	@Test
	void missingPermissionAnswersNoPermissionAndChangesNothing() throws Exception
	{
		Files.createDirectories(DATA.resolve("songs"));
		Files.writeString(DATA.resolve("list.yml"), "Songs: [a]\n");
		Files.writeString(DATA.resolve("songs/a.yml"), "Url: http://x/a.mp3\n");
		// A non-empty list replaces the grant-all default, so the player holds music.other alone.
		start("music.other");
		for (String line : List.of("/music add b http://x/b.ogg", "/music play a", "/music stop", "/music remove a", "/music register a", "/music list"))
		{
			assertEquals("\2472[Music] \2474You do not have permission to do that.\n", type(line), line);
		}
		// The text must match exactly, showing the file was not rewritten.
		assertEquals("Songs: [a]\n", Files.readString(DATA.resolve("list.yml")));
		assertTrue(Files.exists(DATA.resolve("songs/a.yml")));
		assertFalse(Files.exists(DATA.resolve("songs/b.yml")));
		assertFalse(JukeboxAPI.playing.containsKey(server.player));
	}

	@Test
	void wrongArgumentCountOrUnknownSongAnswersTheUsage() throws Exception
	{
		start();
		assertEquals(usage("/music add <name> <url>"), type("/music add a"));
		assertEquals(usage("/music list"), type("/music list all"));
		for (String command : List.of("play", "remove", "register"))
		{
			assertEquals(usage("/music " + command + " <name>"), type("/music " + command), command);
			// zz names no song, so it gets the same usage reply as a missing name.
			assertEquals(usage("/music " + command + " <name>"), type("/music " + command + " zz"), command);
		}
		// None of these refused commands may create the data folder.
		assertFalse(Files.exists(DATA));
	}

	@Test
	void nameOutsideTheSongsFolderIsRefused() throws Exception
	{
		start();
		type("/music add a http://x/a.mp3");
		// From inside songs, ../list would resolve to data/list.yml; the name must be refused and
		// the list left as it was.
		assertEquals(usage("/music add <name> <url>"), type("/music add ../list http://x/evil.mp3"));
		assertEquals(List.of("a"), songs());
	}
}
