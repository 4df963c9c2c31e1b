/*
 * Plays levels started from the menu with the enemies held off, then forces each outcome by
 * setting fields on the running game. Counting every enemy as spawned clears a level. A shot speed
 * of 0 or shots at the player's own base cost lives. After each outcome the test reads back what
 * the record store kept. The record's name and score change only when a game ends with a name
 * typed in the prompt. Progress writes the level and the running score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ProgressTest extends Harness
{
	/**
	 * Loads the stored record into a new ScoreStore, so the checks read what was written.
	 */
	static ScoreStore saved()
	{
		ScoreStore store = new ScoreStore();
		store.loadScore();
		return store;
	}

	/** Starts at this level with the enemies held off, so only the test decides what happens. */
	static void calmGame(int level) throws InterruptedException
	{
		menu.selectedLevel = level;
		newGame();
		calm();
	}

	@Test
	public void aClearedLevelLoadsTheNextAndSavesProgressKeepingTheRecord() throws Exception
	{
		new ScoreStore().updateScore("Ann", 500, 1, 0);
		calmGame(1);
		game.score = 120;
		// Marking every enemy as spawned clears the level, and level 2 then loads with 9 enemies.
		game.spawnedEnemies = game.totalEnemies;
		waitFor("level 2", () -> game.level == 2 && game.totalEnemies == 9 && !game.inLevelTransition);
		assertTrue(game.running);

		// The record's name and 500 stay, while level 2 and the running score of 120 go into the
		// level and lives fields.
		ScoreStore store = saved();
		assertEquals("Ann", store.playerName);
		assertEquals(500, store.score);
		assertEquals(2, store.level);
		assertEquals(120, store.lives);
	}

	@Test
	public void levelFourteenIsPlayedAndClearingItWinsAndStoresTheTypedName() throws Exception
	{
		calmGame(13);
		game.score = 900;
		game.spawnedEnemies = game.totalEnemies;
		waitFor("level 14", () -> game.level == 14 && game.totalEnemies == 81 && !game.inLevelTransition);
		assertTrue(game.running);
		assertFalse(game.gameWon);

		// The new level is calmed again before it too is cleared.
		calm();
		game.spawnedEnemies = game.totalEnemies;
		waitFor("You won!", () -> game.gameWon);
		waitFor("the name prompt", () -> current() == game.nameScreen);
		// The name typed after the win is stored with the score of 900, while the saved level goes
		// back to 1 and the game's score to 0.
		game.nameScreen.setString("Zed");
		command("Ok");
		waitFor("the menu", () -> current() == menu);

		ScoreStore store = saved();
		assertEquals("Zed", store.playerName);
		assertEquals(900, store.score);
		assertEquals(1, store.level);
		assertEquals(0, game.score);
		assertFalse(game.running);
	}

	@Test
	public void aLostTankOrBaseCostsALifeAndTheLastEndsTheGameWithTheNamePrompt() throws Exception
	{
		calmGame(1);
		// A shot speed of 0 costs the tank a life, and the tank comes back at x 20 with shot speed
		// 4.
		game.player.shotSpeed = 0;
		waitFor("a life lost", () -> game.lives == 2 && !game.inLevelTransition);
		assertEquals(1, game.level);
		assertEquals(4, game.player.shotSpeed);
		assertEquals(20, game.player.x);

		// The base (6,9) stands right above (6,10); four shots of 3 destroy it.
		pause();
		freezeEnemies();
		game.player.x = 120;
		game.player.y = 200;
		resume();
		gameKey(Canvas.UP);
		// Each hit takes 3 from the base's 12, leaving 9, 6, 3 and then 0, and each wait also ends
		// once the life has gone, which the last hit may cause first.
		for (int hit = 1; hit <= 4; hit++)
		{
			final int left = 12 - 3 * hit;
			gameKey(Canvas.FIRE);
			waitFor("a hit on the base", () -> game.tileHealth[6][9] == left || game.lives == 1);
		}
		waitFor("a life lost", () -> game.lives == 1 && !game.inLevelTransition);
		// The base tile is back in place after the life is lost.
		assertEquals(1, game.map.tiles[6][9]);

		calm();
		game.player.shotSpeed = 0;
		waitFor("the name prompt", () -> current() == game.nameScreen);
		assertTrue(game.gameOver);
		// An empty name is stored as it is, together with the game's score of 0, and the game
		// returns to 3 lives with no game over.
		game.nameScreen.setString("");
		command("Ok");
		waitFor("the menu", () -> current() == menu);

		ScoreStore store = saved();
		assertEquals("", store.playerName);
		assertEquals(0, store.score);
		assertEquals(3, game.lives);
		assertFalse(game.gameOver);
		assertFalse(game.running);
	}

	@Test
	public void gameOverBelowTheRecordAsksNoNameAndKeepsTheRecord() throws Exception
	{
		new ScoreStore().updateScore("Ann", 500, 1, 0);
		calmGame(3);
		// One life left and a score of 40, below the record of 500: the game ends on the menu with
		// no prompt, saves level 3, and leaves the game at level 1.
		game.lives = 1;
		game.score = 40;
		game.player.shotSpeed = 0;
		waitFor("the menu", () -> current() == menu);

		ScoreStore store = saved();
		assertEquals("Ann", store.playerName);
		assertEquals(500, store.score);
		assertEquals(3, store.level);
		assertEquals(1, game.level);
	}
}
