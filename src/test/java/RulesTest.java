/*
 * Calls the game's rules directly on the idle game that the harness has reset, as the game thread
 * would call them. Loading a level reads its map, sizes the enemy force and sets the tank's and
 * enemies' strength from the score and the level. Shots ticked by hand show how tiles take damage
 * and change the score. The move check, the view scrolling, the melody priority and the score
 * record store are each tested on their own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.nokia.mid.sound.Sound;

/** The rules the jobs rest on, called on the idle game as the game thread calls them. */
public class RulesTest extends Harness
{
	@Test
	public void mapFilesGiveSizeTilesAndBaseAndAMissingOneKeepsTheLoadedMap()
	{
		game.loadLevel(2);
		assertEquals(12, game.mapWidth);
		assertEquals(12, game.mapHeight);
		// Tiles are indexed by column, then row, and homeX and homeY are the pixel corner of tile
		// (6, 9) at 20 pixels a tile.
		assertEquals(6, game.map.tiles[11][11]);
		assertEquals(8, game.map.tiles[5][9]);
		assertEquals(4, game.map.tiles[8][2]);
		assertEquals(120, game.homeX);
		assertEquals(180, game.homeY);
		// Health is kept per tile: tile (0,0) can take 13, tile (5,9) starts at 12 and tile (1,1)
		// has none.
		assertEquals(13, game.tileMaxHealth[0][0]);
		assertEquals(12, game.tileHealth[5][9]);
		assertEquals(0, game.tileHealth[1][1]);

		// With the map file missing, loadLevel still moves to level 3 but keeps the level 2 map,
		// and the finally puts the path back for later tests.
		game.levelPaths[2] = "/maps/missing.map";
		try {game.loadLevel(3);}
		finally {game.levelPaths[2] = "/maps/level3.map";}
		assertEquals(3, game.level);
		assertEquals(12, game.mapWidth);
		assertEquals(1, game.map.tiles[6][9]);
	}

	@Test
	public void enemiesPerLevelAreCappedAtFortyWithTheRestAsExtras()
	{
		game.loadLevel(1);
		// Levels 1 and 7 put all 3 and 39 enemies on the field, while level 8's 45 enemies split
		// into 40 on the field and 5 extras.
		assertEquals(3, game.ghostCount);
		game.loadLevel(7);
		assertEquals(39, game.ghostCount);
		assertEquals(0, game.extraEnemies);
		game.loadLevel(8);
		assertEquals(45, game.totalEnemies);
		assertEquals(40, game.ghostCount);
		assertEquals(5, game.extraEnemies);
	}

	@Test
	public void scoresOf300And700GiveStrongerTanksAndLevels5And10StrongerEnemies()
	{
		// The score at load sets the tank, with 3 shots at speed 4 below 300, 4 at speed 5 from
		// 300 and 5 at speed 6 from 700. Enemy lives rise from 3 to 4 at level 5 and to 5 at level
		// 10.
		game.score = 299;
		game.loadLevel(4);
		assertEquals(3, game.player.maxShots);
		assertEquals(4, game.player.shotSpeed);
		assertEquals(3, game.ghosts[0].lives);

		game.score = 300;
		game.loadLevel(5);
		assertEquals(4, game.player.maxShots);
		assertEquals(5, game.player.shotSpeed);
		assertEquals(4, game.ghosts[0].lives);
		assertEquals(4, game.ghosts[0].shotCount);

		game.score = 699;
		game.loadLevel(9);
		assertEquals(4, game.player.maxShots);
		assertEquals(4, game.ghosts[0].lives);

		game.score = 700;
		game.loadLevel(10);
		assertEquals(5, game.player.maxShots);
		assertEquals(6, game.player.shotSpeed);
		assertEquals(5, game.ghosts[0].lives);
	}

	@Test
	public void stoneTakesNoDamageAndBrickCostsScore()
	{
		// Enemies are held off, so no enemy shot changes tiles or score while the shot is ticked
		// by hand.
		freezeEnemies();
		// Left at the stone (4,4) from (5,4): the left branch of hitTile.
		Projectile shot = game.player.shots[0];
		// Stone keeps both its type and its full health of 12.
		shot.fire(100, 90, -1);
		while (shot.active) shot.tick();
		assertEquals(6, game.map.tiles[4][4]);
		assertEquals(12, game.tileHealth[4][4]);

		// A brick hit takes 5 off the score, from 100 to 95, and takes unitStats[8][0] off the
		// tile's 12.
		game.score = 100;
		// Down onto the brick (5,8) of the base's wall.
		shot.fire(110, 150, 2);
		while (shot.active) shot.tick();
		assertEquals(95, game.score);
		assertEquals(12 - game.unitStats[8][0], game.tileHealth[5][8]);
	}

	@Test
	public void theTankCannotDriveIntoAnActiveEnemyOnly()
	{
		freezeEnemies();
		Ghost enemy = game.ghosts[0];
		// An active enemy just right of the tank blocks a move right but not left, and with a
		// stateTimer of 500 it no longer blocks.
		enemy.posX = 41;
		enemy.posY = 20;
		enemy.stateTimer = 1;
		assertFalse(game.player.canMove(1));
		assertTrue(game.player.canMove(-1));
		enemy.stateTimer = 500;
		assertTrue(game.player.canMove(1));
	}

	@Test
	public void scrollingStopsAtTheMapEdges()
	{
		TileMap map = game.map;
		// Three hundred steps of 1 are far more than the 12-tile map needs, so the view ends held
		// at its edge.
		for (int i = 0; i < 300; i++) map.scroll(1, 1);
		// The edge is tested before the step, so the view ends one step past it.
		assertEquals(12 * 20 - map.halfViewWidth + 1, map.viewX);
		assertEquals(12 * 20 - map.halfViewHeight + 1, map.viewY);
		// The view stops at half a view from the map's start, so its left and top edges sit at 0.
		for (int i = 0; i < 300; i++) map.scroll(-1, -1);
		assertEquals(map.halfViewWidth, map.viewX);
		assertEquals(map.halfViewHeight, map.viewY);
	}

	@Test
	public void aMelodyInterruptsOnlyOneOfNoHigherPriorityValue() throws Exception
	{
		// A lower value is a higher priority: 2 can't cut into 1, but 0 can, and once the melody
		// has stopped any priority starts.
		game.playMelody(1, game.spare_d);
		assertEquals(1, game.currentSoundPriority);
		game.playMelody(2, game.short_d);
		assertEquals(1, game.currentSoundPriority);
		game.playMelody(0, game.l_d);
		assertEquals(0, game.currentSoundPriority);
		// The stub player counts 10 ms per byte as playing, so this wait ends.
		waitFor("the melody's end", () -> game.soundPlayer.getState() != Sound.SOUND_PLAYING);
		game.playMelody(2, game.short_d);
		assertEquals(2, game.currentSoundPriority);
	}

	@Test
	public void scoreStoreOnAnEmptyAndASeededStore() throws Exception
	{
		// On an empty store loadScore gives the name unknown and updateScore adds no record, while
		// saveScore writes the single record.
		RecordStore.deleteRecordStore("Score");
		ScoreStore store = new ScoreStore();
		assertEquals(0, store.getRecordCount());
		store.loadScore();
		assertEquals("unknown", store.playerName);
		store.updateScore("Ann", 5, 2, 1);
		assertEquals(0, store.getRecordCount());

		store.saveScore("Ann", 500, 3, 40);
		assertEquals(1, store.getRecordCount());
		ScoreStore other = new ScoreStore();
		other.loadScore();
		assertEquals("Ann", other.playerName);
		assertEquals(500, other.score);
		assertEquals(3, other.level);
		assertEquals(40, other.lives);

		// One store's update is seen by the other after its next loadScore, and the count stays at
		// one record.
		other.updateScore("Bob", 700, 4, 0);
		assertEquals(1, other.getRecordCount());
		store.loadScore();
		assertEquals("Bob", store.playerName);
		assertEquals(700, store.score);
		assertEquals(4, store.level);
		assertEquals(0, store.lives);
	}
}
