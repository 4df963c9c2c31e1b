package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API of the phone: the tone player is a device, so this sounds
 * nothing. A melody counts as playing for 10 ms per byte of its data, then stops by itself.
 */
public class Sound
{
	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 0;
	private static final int SOUND_STOPPED = 1;

	private byte[] data;
	private long endTime;

	public Sound(byte[] data, int type)
	{
		init(data, type);
	}

	public void init(byte[] data, int type)
	{
		this.data = data;
		endTime = 0;
	}

	public void play(int loop)
	{
		// Loop 0 ends at once here; Nokia's Sound repeats endlessly.
		endTime = System.currentTimeMillis() + 10L * data.length * loop;
	}

	public void stop()
	{
		endTime = 0;
	}

	public int getState()
	{
		return System.currentTimeMillis() < endTime ? SOUND_PLAYING : SOUND_STOPPED;
	}

	public void setGain(int gain)
	{
	}
}
