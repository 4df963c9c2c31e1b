import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * One battle run from a new game: moving, stopping at a wall, breaking a box and drawing the
 * frame.
 */
public class BattleTest extends Harness
{
	@Test
	public void newGameLoadsTheMapAndTheTankMovesStopsAtAWallAndBreaksABlock() throws Exception
	{
		newGame();
		assertEquals(1, game.level);
		assertEquals(12, game.map.width);
		assertEquals(1, game.map.tiles[6][9]);
		calm();

		displayAccess.keyPressed(game.battleScreen.getKeyCode(Canvas.RIGHT));
		waitFor("the tank at the wall", () -> game.player.x == 200);
		// Extra time while RIGHT is still held, so an x still at 200 shows the tank stopped rather
		// than only passing.
		Thread.sleep(100);
		displayAccess.keyReleased(game.battleScreen.getKeyCode(Canvas.RIGHT));
		assertEquals(200, game.player.x);

		// Box (2,2) lies below the tank's new place; the tank can't go down, so it only turns.
		pause();
		// Set while paused, so the game thread is not moving the tank at the same time.
		game.player.x = 40;
		resume();
		gameKey(Canvas.DOWN);
		assertEquals(40, game.player.x);
		assertEquals(20, game.player.y);
		key(Canvas.KEY_NUM5);
		// Key 5 fires like FIRE; the box starts at 12 health and keeps its tile value until the
		// health runs out.
		waitFor("the first hit", () -> game.tileHealth[2][2] == 12 - game.unitStats[2][0]);
		assertEquals(2, game.map.tiles[2][2]);
		gameKey(Canvas.FIRE);
		waitFor("the box cleared", () -> game.map.tiles[2][2] == 0);

		// After a second of play the screen is still drawn: the tank shows where it moved to.
		Thread.sleep(1000);
		displayAccess.keyPressed(game.battleScreen.getKeyCode(Canvas.RIGHT));
		waitFor("the tank back at the wall", () -> game.player.x == 200);
		displayAccess.keyReleased(game.battleScreen.getKeyCode(Canvas.RIGHT));
		int[] tank = new int[1], shown = new int[1];
		game.tankImagesBlue[0].getRGB(tank, 0, 1, 10, 10, 1, 1);
		// With the tank at (200, 20), pixel (10, 10) of its image is world (210, 30); the view is
		// centred on viewX, so screen x is 210 - viewX + halfViewWidth.
		int screenX = 210 - game.map.viewX + game.map.halfViewWidth;
		int screenY = 30 - game.map.viewY + game.map.halfViewHeight;
		// Polled, because the game thread paints the buffer on its own schedule.
		waitFor("the tank drawn", () -> {
			game.battleScreen.buffer.getRGB(shown, 0, 1, screenX, screenY, 1, 1);
			return shown[0] == tank[0];
		});

		// A canvas that is not double buffered gets the frame, not the blank buffer, on screen.
		pause();
		GameView direct = new GameView(game)
		{
			public boolean isDoubleBuffered() {return false;}
		};
		// A new mutable image starts white, so an opaque black pixel shows the frame was painted
		// onto it.
		Image screen = Image.createImage(direct.width, direct.height);
		direct.paint(screen.getGraphics());
		screen.getRGB(shown, 0, 1, direct.width - 30, 1, 1, 1);
		assertEquals(0xFF000000, shown[0]);
	}

	@Test
	public void playerShotsTakeEnemyLivesByTierAndADestroyedEnemyScoresAndCounts() throws Exception
	{
		newGame();
		pause();
		freezeEnemies();
		Ghost enemy = game.ghosts[0];
		// Active, hittable and held still: its move never comes round.
		enemy.stateTimer = 1;
		enemy.moveCooldown = 1000000;
		// Same row as the tank and to its right, so shots fired RIGHT reach it.
		enemy.posX = 100;
		enemy.posY = 20;
		resume();

		gameKey(Canvas.RIGHT);
		gameKey(Canvas.FIRE);
		waitFor("the first hit", () -> enemy.lives < 3);
		assertEquals(2, enemy.lives);
		gameKey(Canvas.FIRE);
		waitFor("the second hit", () -> enemy.lives < 2);
		gameKey(Canvas.FIRE);
		waitFor("the enemy destroyed", () -> enemy.dead);
		// A destroyed level-1 enemy scores 20.
		assertEquals(20, game.score);
		assertEquals(1, game.spawnedEnemies);

		// Beyond 40 enemies a destroyed one comes back after a wait, with the lives of the level's
		// tier.
		pause();
		// Level 8 has 45 enemies: 40 slots and 5 extras.
		game.loadLevel(8);
		assertEquals(5, game.extraEnemies);
		// Lives 0 with stateTimer 0 makes the tick count the enemy destroyed: the score goes from
		// 20 to 50, and the slot comes back.
		game.ghosts[3].stateTimer = 0;
		game.ghosts[3].lives = 0;
		game.ghosts[3].tick();
		assertEquals(50, game.score);
		assertEquals(4, game.extraEnemies);
		assertFalse(game.ghosts[3].dead);
		assertEquals(4, game.ghosts[3].lives);
		assertTrue(game.ghosts[3].stateTimer >= 300);
	}

	@Test
	public void rightSoftKeyShowsTheMenuAndContinueResumesTheSameGame() throws Exception
	{
		newGame();
		Ghost[] enemies = game.ghosts;
		// -7 is the right soft key.
		key(-7);
		waitFor("the menu", () -> current() == menu && !game.running);
		assertTrue(menu.gameInProgress);

		menu.selectedItem = 1;
		command("Select");
		waitFor("the battle screen", () -> current() == game.battleScreen);
		assertTrue(game.running);
		assertFalse(menu.gameInProgress);
		// The same array shows Continue did not reload the level.
		assertSame(enemies, game.ghosts);
	}
}
