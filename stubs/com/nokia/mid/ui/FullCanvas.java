package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API of the phone: a MIDP Canvas that takes the whole screen.
 */
public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		// Commands can still be added here; Nokia's FullCanvas throws on addCommand.
		setFullScreenMode(true);
	}
}
