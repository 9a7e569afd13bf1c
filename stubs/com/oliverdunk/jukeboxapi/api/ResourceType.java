package com.oliverdunk.jukeboxapi.api;

/** Stand-in for JukeboxAPI: its web music service cannot be had here. */
public enum ResourceType {
	MUSIC
}
