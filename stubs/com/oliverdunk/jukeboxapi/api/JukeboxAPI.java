package com.oliverdunk.jukeboxapi.api;

import java.util.HashMap;
import java.util.Map;

import com.oliverdunk.jukeboxapi.api.models.Media;

import org.bukkit.entity.Player;

/**
 * Stand-in for JukeboxAPI: its web music service cannot be had here. It keeps what each player is
 * hearing and prints a line for each play and stop, so a run shows what reached the service.
 */
public class JukeboxAPI {
	public static final Map<Player, Media> playing = new HashMap<>();

	public static void play(Player player, Media media)
	{
		playing.put(player, media);
		System.out.println("[JukeboxAPI] play " + media.type + " " + media.url + " at volume " + media.volume);
	}

	public static void stopMusic(Player player)
	{
		playing.remove(player);
		System.out.println("[JukeboxAPI] stop");
	}
}
