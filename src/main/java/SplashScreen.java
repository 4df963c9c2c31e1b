/*
 * Shows a white full screen with a centred logo, then runs as a thread that waits 20 ms and
 * switches the display to a new GameMenu built with the same display and MIDlet.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashScreen extends FullCanvas implements Runnable
{
	public Display display;
	public MIDlet midlet;
	public Image splash = null;
	public int width, height;

	public SplashScreen(Display display, MIDlet midlet) {
		this.display = display;
		this.midlet = midlet;
		this.width = getWidth();
		this.height = getHeight();

		// If the image cannot be loaded, splash stays null.
		try {splash = Image.createImage("/icons/cellmedia.png");}
		catch(Exception e){}
	}
	public void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		g.drawImage(splash, width/2, height/2, Graphics.VCENTER|Graphics.HCENTER);
	}
	public void run() {
		try{Thread.sleep(20);}
		catch(Exception e){}

		GameMenu menu = new GameMenu(display, midlet);
		display.setCurrent(menu);
	}
}
