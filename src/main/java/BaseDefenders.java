/*
 * MIDlet entry point: startApp shows a splash screen and runs it on its own thread, which then
 * replaces it with the game menu.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BaseDefenders extends MIDlet
{
	public Display display;
	public Thread thread;

	public BaseDefenders() {
		display = Display.getDisplay(this);
	}

	public void startApp(){
		SplashScreen splashScreen = new SplashScreen(display, this);
		display.setCurrent(splashScreen);
		thread = new Thread(splashScreen);
		thread.start();
	}
	public void pauseApp(){}
	public void destroyApp(boolean destroy){}
}
