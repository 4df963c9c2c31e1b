/*
 * Drives the main menu as the phone does, through game keys and the soft-key commands, and checks
 * what each item does. The highlight wraps round the seven items, Help and About open alerts, and
 * High score shows the stored record. Options sets the start level and the sound, and Continue
 * with no game running starts from the saved progress.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest extends Harness
{
	@Test
	public void upAndDownWrapRoundTheSevenItemsAndSelectActsOnTheHighlightedOne() throws Exception
	{
		// From item 0, UP wraps to the last index, 6, and DOWN wraps back to 0.
		gameKey(Canvas.UP);
		assertEquals(6, menu.selectedItem);
		gameKey(Canvas.DOWN);
		assertEquals(0, menu.selectedItem);
		gameKey(Canvas.DOWN);
		gameKey(Canvas.DOWN);
		assertEquals(2, menu.selectedItem);

		// Item 2 opens a submenu, and its Back command leaves it again.
		command("Select");
		assertTrue(menu.inSubMenu);
		command("Back");
		assertFalse(menu.inSubMenu);
	}

	@Test
	public void aboutAndInstructionsShowTheirAlerts() throws Exception
	{
		menu.selectedItem = 5;
		command("Select");
		assertEquals("About", ((Alert) current()).getTitle());
		assertTrue(((Alert) current()).getString().startsWith("Base Defender\nVersion 1.6.2"));

		// The alert has replaced the menu on screen, so the menu is put back and synced before the
		// next command is looked up.
		midlet.display.setCurrent(menu);
		sync();
		menu.selectedItem = 4;
		command("Select");
		assertEquals("Help", ((Alert) current()).getTitle());
		assertTrue(((Alert) current()).getString().indexOf("FIRE or key 5 to shoot") > 0);
	}

	@Test
	public void highScoreShowsTheStoredNameAndScore() throws Exception
	{
		// The first launch seeded one zero record.
		assertEquals(1, seededRecords);
		assertEquals("unkown", seededName);
		assertEquals(0, seededScore);

		// The alert shows the stored record as the name, a colon and the score.
		new ScoreStore().updateScore("Ann", 500, 3, 0);
		menu.selectedItem = 3;
		command("Select");
		assertEquals("Ann: 500", ((Alert) current()).getString());
	}

	@Test
	public void optionsSelectTheLevelAndSwitchTheSoundOff() throws Exception
	{
		menu.selectedItem = 2;
		command("Select");
		// The first Select opens the options submenu and the second enters level selection on its
		// first entry.
		command("Select");
		assertTrue(menu.levelSelect);
		// LEFT at level 1 stays at 1, and fourteen RIGHT presses end on 14 rather than 15, so the
		// choice stops at both ends.
		gameKey(Canvas.LEFT);
		assertEquals(1, menu.selectedLevel);
		for (int i = 0; i < 14; i++) gameKey(Canvas.RIGHT);
		assertEquals(14, menu.selectedLevel);
		command("Select");
		assertFalse(menu.levelSelect);

		// DOWN moves to the sound entry, and RIGHT there turns the sound off.
		gameKey(Canvas.DOWN);
		command("Select");
		assertTrue(menu.soundSelect);
		gameKey(Canvas.RIGHT);
		assertFalse(menu.soundOn);
		command("Select");
		command("Back");
		assertFalse(menu.inSubMenu);

		// With the sound off, playMelody neither takes the priority, which stays at the 10 set
		// here, nor starts the player.
		game.currentSoundPriority = 10;
		game.playMelody(0, game.l_d);
		assertEquals(10, game.currentSoundPriority);
		assertTrue(game.soundPlayer.getState() != com.nokia.mid.sound.Sound.SOUND_PLAYING);

		// The new game starts at the chosen level, and level 14 has 81 enemies.
		newGame();
		assertEquals(14, game.level);
		assertEquals(81, game.totalEnemies);
	}

	@Test
	public void continueWithNoGameInProgressStartsAtTheSavedLevelAndScore() throws Exception
	{
		// The fourth saved value comes back as the game's score, and the saved level gives level 4
		// with its 21 enemies.
		new ScoreStore().updateScore("Ann", 500, 4, 250);
		menu.selectedItem = 1;
		command("Select");
		waitFor("the battle screen", () -> current() == game.battleScreen);
		assertEquals(4, game.level);
		assertEquals(250, game.score);
		assertEquals(21, game.totalEnemies);
		assertSame(game.battleScreen, current());
	}
}
