import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the real MIDlet headless once for the whole test run, drives it as the phone's keys and
 * soft keys do, and puts its state back before each test.
 */
public abstract class Harness
{
	static BaseDefenders midlet;
	static GameMenu menu;
	static Game game;
	static DisplayAccess displayAccess;
	// What the start showed, in order, and the record store as the first launch left it.
	static Vector shownAtStart = new Vector();
	static int seededRecords;
	static String seededName;
	static int seededScore;

	static synchronized void start() throws Exception
	{
		// Started once per run; every test shares this MIDlet, so putBack resets its state
		// instead.
		if (midlet != null) return;
		// The system class loader lets the casts to BaseDefenders and GameMenu work; memory RMS
		// starts each run with an empty store.
		org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "BaseDefenders"});
		midlet = (BaseDefenders) MIDletBridge.getCurrentMIDlet();
		long end = System.currentTimeMillis() + 20000;
		// Polls every 1 ms for up to 20 s, recording each new screen, so a short splash is still
		// seen.
		while (!(midlet.display.getCurrent() instanceof GameMenu) && System.currentTimeMillis() < end)
		{
			Displayable d = midlet.display.getCurrent();
			if (d != null && !shownAtStart.contains(d)) shownAtStart.addElement(d);
			Thread.sleep(1);
		}
		// If the menu never came, this cast throws and every test fails here.
		menu = (GameMenu) midlet.display.getCurrent();
		shownAtStart.addElement(menu);
		game = menu.engine;
		displayAccess = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		// Read before any test changes the store.
		ScoreStore store = new ScoreStore();
		seededRecords = store.getRecordCount();
		store.loadScore();
		seededName = store.playerName;
		seededScore = store.score;
	}

	@Before
	public void putBack() throws Exception
	{
		start();
		// The wait expects the game thread to stop once gameInProgress is set; it fails after 20 s
		// otherwise.
		if (game.running)
		{
			menu.gameInProgress = true;
			waitFor("the game thread to stop", () -> !game.running);
		}
		menu.gameInProgress = false;
		menu.inSubMenu = menu.levelSelect = menu.soundSelect = false;
		menu.selectedItem = 0;
		menu.selectedLevel = 1;
		menu.soundOn = true;
		// Score is set before loadLevel, which reads it to choose the tank's strength.
		game.score = 0;
		game.lives = 3;
		game.nameScreen.nameEntered = false;
		game.loadLevel(1);
		// Throws when no store exists; ignored, then reseeded as the first launch left it.
		try {RecordStore.deleteRecordStore("Score");}
		catch (Exception e) {}
		new ScoreStore().saveScore("unkown", 0, 1, 0);
		midlet.display.setCurrent(menu);
		sync();
	}

	/** Waits until the emulator's event queue has handled every key and screen change put before. */
	static void sync() throws InterruptedException
	{
		final Object done = new Object();
		// The lock is taken before callSerially, so the callback cannot notify before wait starts;
		// after 2 s this returns anyway, without failing.
		synchronized (done)
		{
			midlet.display.callSerially(() -> {synchronized (done) {done.notify();}});
			done.wait(2000);
		}
	}

	static Displayable current()
	{
		return midlet.display.getCurrent();
	}

	/** Presses the key with this code on the shown screen, as the phone's keypad does. */
	static void key(int keyCode) throws InterruptedException
	{
		displayAccess.keyPressed(keyCode);
		displayAccess.keyReleased(keyCode);
		sync();
	}

	/** Presses the key of this game action (Canvas.UP, FIRE...) on the shown screen. */
	static void gameKey(int gameAction) throws InterruptedException
	{
		// The battle screen's key codes are used on every screen, so the menu must read the same
		// codes.
		key(game.battleScreen.getKeyCode(gameAction));
	}

	/** New game from the menu; returns once the battle screen shows. */
	static void newGame() throws InterruptedException
	{
		menu.selectedItem = 0;
		command("Select");
		waitFor("the battle screen", () -> current() == game.battleScreen);
	}

	/** The right soft key in battle; returns once the game thread has shown the menu. */
	static void pause() throws InterruptedException
	{
		key(-7);
		waitFor("the menu", () -> !game.running && current() == menu);
	}

	/** Continue game from the menu; returns once the battle screen shows. */
	static void resume() throws InterruptedException
	{
		menu.selectedItem = 1;
		command("Select");
		waitFor("the battle screen", () -> current() == game.battleScreen);
	}

	/** While paused: keeps every enemy waiting off the field, so no shot or bump comes by chance. */
	static void freezeEnemies()
	{
		for (int i = 0; i < game.ghostCount; i++)
		{
			game.ghosts[i].stateTimer = 1000000;
			// Resets shots already in flight, which the timer alone would leave moving.
			for (int j = 0; j < game.ghosts[i].shotCount; j++) game.ghosts[i].shots[j].reset();
		}
	}

	/** In battle: pauses, holds the enemies off and resumes, so no shot or bump comes by chance. */
	static void calm() throws InterruptedException
	{
		pause();
		freezeEnemies();
		resume();
	}

	/** Runs the shown screen's command with this label, as its soft key does. */
	static void command(String label) throws InterruptedException
	{
		// The first command with this label wins; none found throws an AssertionError.
		Vector commands = displayAccess.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++)
		{
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label))
			{
				displayAccess.commandAction(c, current());
				sync();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + current());
	}

	static void waitFor(String what, BooleanSupplier c) throws InterruptedException
	{
		// Polls every 2 ms from the test thread; a condition not met in 20 s fails the test.
		long end = System.currentTimeMillis() + 20000;
		while (!c.getAsBoolean())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(2);
		}
	}
}
