package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API of the phone: draws an image turned counter-clockwise by the
 * given number of degrees, through MIDP 2.0 Graphics.drawRegion.
 */
public class DirectGraphics
{
	public static final int ROTATE_90 = 90;
	public static final int ROTATE_180 = 180;
	public static final int ROTATE_270 = 270;

	private Graphics graphics;

	DirectGraphics(Graphics g)
	{
		graphics = g;
	}

	public void drawImage(Image img, int x, int y, int anchor, int manipulation)
	{
		// MIDP's Sprite transforms turn clockwise, so a counter-clockwise quarter turn is TRANS_ROT270.
		int transform = Sprite.TRANS_NONE;
		// Flips and combined values draw unturned here; Nokia's DirectGraphics applies them.
		if (manipulation == ROTATE_90) transform = Sprite.TRANS_ROT270;
		else if (manipulation == ROTATE_180) transform = Sprite.TRANS_ROT180;
		else if (manipulation == ROTATE_270) transform = Sprite.TRANS_ROT90;
		graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	}
}
