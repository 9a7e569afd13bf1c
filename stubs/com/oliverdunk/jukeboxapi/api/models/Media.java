package com.oliverdunk.jukeboxapi.api.models;

import com.oliverdunk.jukeboxapi.api.ResourceType;

/** Stand-in for JukeboxAPI: its web music service cannot be had here. */
public class Media {
	public final ResourceType type;
	public final String url;
	public int volume;

	public Media(ResourceType type, String url)
	{
		this.type = type;
		this.url = url;
	}

	public void setVolume(int volume)
	{
		this.volume = volume;
	}
}
