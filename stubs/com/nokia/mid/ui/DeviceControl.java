package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API of the phone: the backlight is a device, so this does nothing.
 */
public class DeviceControl
{
	public static void setLights(int num, int level)
	{
	}
}
