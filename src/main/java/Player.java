/*
 * Holds the player's tank: its pixel position on a grid of 20-pixel tiles, its pool of shots, and
 * its shot limit and speed. Each update moves it one pixel in the view's held direction, blocked
 * by non-zero map tiles and by nearby ghosts, and asks the map to scroll; with no key held it
 * drifts one pixel toward the nearest tile line. Drawing and firing use the view's pendingMove and
 * lastMove to choose a facing, and reset rebuilds the shot pool for a new limit and speed.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Player
{
	public Game game;
	public int x, y;
	public Projectile[] shots;
	public int maxShots = 3;
	public int shotSpeed = 4;
	public int frames = 0;

	public Player(Game g) {
		this.game = g;

		x = 20;
		y = 20;
		// Places the tank at (20,20) and builds a pool of 3 shots at speed 4, the same values as
		// the field defaults.
		reset(3, 4);
	}

	public void move(int direction) {
		if (direction == 0) {
			// snap to the nearest tile when no key is held
			if (x%20 > 0 && x%20 < 10) {
				// x=47 leaves 7, so x steps left to 46; x=55 leaves 15, so it steps right; at
				// remainder 0 nothing moves, one pixel per call.
				if (canMove(-1)) x--;
			}
			else if (x%20 >= 10) {
				if (canMove(1)) x++;
			}

			if (y%20 > 0 && y%20 < 10) {
				if (canMove(-2)) y--;
			}
			else if (y%20 >= 10) {
				if (canMove(2)) y++;
			}
		}
		else if (direction == 1) {
			// Moving along x first truncates y to its tile line, then needs the tile right of the
			// current one to be 0; at x=40 that is column 3.
			y = (y/20)*20;
			if(game.map.tiles[(x/20)+1][(y/20)]==0) {
				if (canMove(1)) x++;
			}
			// Scrolling is asked for one pixel on each call while x is past viewX minus
			// halfViewWidth, whether or not the tank moved.
			if(x>game.map.viewX-game.map.halfViewWidth) game.map.scroll(1, 0);
		}
		else if (direction == -1) {
			y = (y/20)*20;
			// Left uses (x-1)/20: at x=40 it checks column 1, the tile being entered, while at
			// x=41 it checks column 2, the tile already occupied.
			if(game.map.tiles[((x-1)/20)][(y/20)]==0) {
				if (canMove(-1)) x--;
			}
			if(x<game.map.viewX-game.map.halfViewWidth) game.map.scroll(-1, 0);
		}
		else if (direction == 2) {
			x = (x/20)*20;
			if (game.map.tiles[(x/20)][(y/20)+1]==0) {
				if (canMove(2)) y++;
			}
			if(y>game.map.viewY-game.map.halfViewHeight) game.map.scroll(0, 1);
		}
		else if (direction == -2) {
			x = (x/20)*20;
			if(game.map.tiles[(x/20)][((y-1)/20)]==0) {
				if (canMove(-2)) y--;
			}
			if(y<game.map.viewY-game.map.halfViewHeight) game.map.scroll(0, -1);
		}
	}

	/**
	 * Returns false if the tank, moved one pixel in direction, would overlap any ghost whose
	 * stateTimer is at most 1; ghosts with a larger stateTimer are ignored. Boxes span 20 pixels
	 * with inclusive edges (+19), reaching 21 on the side faced. Moving right at x=20, a ghost in
	 * the same row at posX=41 blocks, since 20+21>=41; one at posX=42 does not.
	 */
	public boolean canMove(int direction) {
		boolean canMove = true;
		for(int i=0; i<game.ghostCount; i++) {
			if (game.ghosts[i].stateTimer <= 1) {
				if(direction == 1) {
					if (x+21 >= game.ghosts[i].posX && x <= game.ghosts[i].posX+19
					                && y+19 >= game.ghosts[i].posY && y <= game.ghosts[i].posY+19) canMove = false;
				}
				else if(direction == -1) {
					if (x+19 >= game.ghosts[i].posX && x <= game.ghosts[i].posX+21
					                && y+19 >= game.ghosts[i].posY && y <= game.ghosts[i].posY+19) canMove = false;
				}
				else if(direction == 2) {
					if (y+21 >= game.ghosts[i].posY && y <= game.ghosts[i].posY+19
					                && x+19 >= game.ghosts[i].posX && x <= game.ghosts[i].posX+19) canMove = false;
				}
				else if(direction == -2) {
					if (y+19 >= game.ghosts[i].posY && y <= game.ghosts[i].posY+21
					                && x+19 >= game.ghosts[i].posX && x <= game.ghosts[i].posX+19) canMove = false;
				}
			}
		}
		return canMove;
	}

	public void update() {
		// Any exception from move, such as an index past the edge of map.tiles, is discarded and
		// that call's move is skipped.
		try{move(game.battleScreen.pendingMove);}
		catch(Exception e){}
	}

	public void draw(Graphics g) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// Screen position is world position minus viewX plus halfViewWidth plus offsetX (the same
		// for y); the clip confines drawing to the tank's 20x20 cell.
		g.setClip(x-game.map.viewX+game.map.halfViewWidth+game.map.offsetX, y-game.map.viewY+game.map.halfViewHeight+game.map.offsetY, 20, 20);

		// Facing is the held direction, or lastMove when none is held; the image comes from
		// tankImagesBlue by scoreTier, drawn as is for right and with DirectGraphics' 180, 90 and
		// 270 rotations for left, up and down.
		if (game.battleScreen.pendingMove == 1 || (game.battleScreen.lastMove == 1 && game.battleScreen.pendingMove == 0)) {
			g.drawImage(game.tankImagesBlue[game.scoreTier], x-game.map.viewX+game.map.halfViewWidth+game.map.offsetX, y-game.map.viewY+game.map.halfViewHeight+game.map.offsetY, Graphics.TOP | Graphics.LEFT);
		}
		else if (game.battleScreen.pendingMove == -1 || (game.battleScreen.lastMove == -1 && game.battleScreen.pendingMove == 0)) {
			dg.drawImage(game.tankImagesBlue[game.scoreTier], x-game.map.viewX+game.map.halfViewWidth+game.map.offsetX, y-game.map.viewY+game.map.halfViewHeight+game.map.offsetY, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_180);
		}
		else if (game.battleScreen.pendingMove == -2 || (game.battleScreen.lastMove == -2 && game.battleScreen.pendingMove == 0)) {
			dg.drawImage(game.tankImagesBlue[game.scoreTier], x-game.map.viewX+game.map.halfViewWidth+game.map.offsetX, y-game.map.viewY+game.map.halfViewHeight+game.map.offsetY, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_90);
		}
		else if (game.battleScreen.pendingMove == 2 || (game.battleScreen.lastMove == 2 && game.battleScreen.pendingMove == 0)) {
			dg.drawImage(game.tankImagesBlue[game.scoreTier], x-game.map.viewX+game.map.halfViewWidth+game.map.offsetX, y-game.map.viewY+game.map.halfViewHeight+game.map.offsetY, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_270);
		}

		// The clip goes back to the whole view so later drawing in the same frame is not cut to
		// the tank's cell.
		g.setClip(0, 0, game.battleScreen.width, game.battleScreen.height);
	}

	public void reset(int shotLimit, int shotSpeed) {
		maxShots = shotLimit;
		x = 20;
		y = 20;
		this.shotSpeed = shotSpeed;

		// A new array replaces the old pool, so shots in flight are no longer held; each new shot
		// is reset and given sideIndex 1.
		shots = new Projectile[maxShots];

		for (int i=0; i<maxShots; i++) {
			shots[i] = new Projectile(game);
			shots[i].reset();
			shots[i].sideIndex = 1;
		}
	}

	public void fire(int direction) {
		// Takes only the first inactive shot and stops; if all maxShots are active the press does
		// nothing and no sound plays.
		for (int i=0; i<maxShots; i++) {
			if (!shots[i].active) {
				game.playMelody(2, game.short_d);
				// Shots start at the middle of the tank's leading edge: for right that is x+20 and
				// y+10.
				if (direction == 1) shots[i].fire(x+20, y+10, 1);
				else if (direction == -1) shots[i].fire(x, y+10, -1);
				else if (direction == 2) shots[i].fire(x+10, y+20, 2);
				else if (direction == -2) shots[i].fire(x+10, y, -2);
				break;
			}
		}
	}
}
