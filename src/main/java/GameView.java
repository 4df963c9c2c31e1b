/*
 * Full-screen canvas that draws the state held in Game and turns key presses into movement
 * directions. drawFrame picks one of four screens: game over, level loading, the play field with
 * its top status bar, or the win text. The key handlers write pendingMove, the direction held now
 * and cleared on release, and lastMove, the last direction pressed, which Player reads when
 * moving, drawing and firing. Directions are coded 1 right, -1 left, 2 down, -2 up.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameView extends FullCanvas
{
	public Game game;
	public int width;
	public int height;
	public Image buffer;
	public Graphics bufferGraphics;
	/**
	 * lastMove starts at 1, so before any key is pressed the tank faces right and fires right;
	 * pendingMove is 0 while no direction key is held.
	 */
	public int lastMove = 1, pendingMove;
	public boolean painting;

	public GameView(Game g) {
		game = g;
		width = getWidth();
		height = getHeight();
		buffer = Image.createImage(width, height);
		bufferGraphics = buffer.getGraphics();
	}

	/**
	 * painting is false while a frame is drawn and is set true once drawFrame returns.
	 */
	public void paint(Graphics g){
		painting = false;
		drawFrame(g);
		painting = true;
	}

	/**
	 * Draws into the off-screen buffer when the canvas is double buffered, otherwise straight onto
	 * g; only a frame drawn into the buffer is copied to g at the end.
	 */
	public void drawFrame(Graphics g) {
		Graphics b;

		if(isDoubleBuffered()) b = bufferGraphics;
		else b = g;

		// The checks run in order: game over comes before the level transition, which comes before
		// play; the win text shows only when the game is won and neither of the first two applies.
		if(game.gameOver) {
			b.setColor(0);
			b.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
			b.drawString("Game Over", 64, 54, Graphics.TOP | Graphics.HCENTER);
		}

		else if(game.inLevelTransition) {
			b.setColor(0);
			b.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			b.drawString("Level " + game.level + " loading...", 64, 54, Graphics.TOP | Graphics.HCENTER);
		}

		else if (!game.gameWon) {
			game.map.paint(b);
			game.player.draw(b);
			// Ghost shots are drawn even when their ghost is dead, so shots in flight stay
			// visible.
			for(int i=0; i<game.ghostCount; i++) {
				if (!game.ghosts[i].dead) game.ghosts[i].draw(b);
				for(int ii=0; ii<game.ghosts[i].shotCount; ii++) {
					if (game.ghosts[i].shots[ii].active) game.ghosts[i].shots[ii].paint(b);
				}
			}
			// Player shots go over ghosts and their shots, and the status bar drawn after them
			// stays on top of the field.
			for(int i=0; i<game.player.maxShots; i++) {
				if (game.player.shots[i].active) game.player.shots[i].paint(b);
			}

			b.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

			// Top bar
			b.setColor(0);
			b.fillRect(0, 0, width, 16);
			b.setColor(0xFFFFFF);

			b.drawImage(game.appIcon, 32, 0, Graphics.LEFT | Graphics.TOP);
			b.drawString("" + game.score, width, 3,  Graphics.RIGHT | Graphics.TOP);
			b.setColor(0x00BBFF);
			b.drawString("x" + game.lives, 50, 3,  Graphics.LEFT | Graphics.TOP);
			b.setColor(0xFF0000);
			b.drawString("" + game.spawnedEnemies + "/" + game.totalEnemies, 70, 3,  Graphics.LEFT | Graphics.TOP);

			// The base's health is looked up by its tile, 20 pixels per tile; above 6 the bar
			// is green, and each unit adds 2 pixels of width.
			if (game.tileHealth[game.homeX/20][game.homeY/20] > 6) b.setColor(0x00FF00);
			else b.setColor(0xFF0000);
			// The bar is 2 pixels per health unit: health 8 gives a 16-pixel green bar, health 5 a
			// 10-pixel red one.
			b.fillRect(0, 2, game.tileHealth[game.homeX/20][game.homeY/20] * 2, 3);

			if (game.player.shotSpeed > 2) b.setColor(0x00BBFF);
			else b.setColor(0xFF0000);
			// 6 pixels per unit of shot speed: the starting speed 4 gives a 24-pixel blue bar; 2
			// or less turns it red.
			b.fillRect(0, 7, game.player.shotSpeed * 6, 3);
		}
		else {
			b.setColor(0);
			b.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
			b.drawString("You won!", 64, 54, Graphics.TOP | Graphics.HCENTER);
		}

		if(isDoubleBuffered()) g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public void keyPressed(int keyCode) {
		if (game.running) {
			// Key code -7 pauses: the game thread then shows the menu.
			if (keyCode == -7) game.menu.gameInProgress = true;
			int gameAction = getGameAction(keyCode);

			// Fire uses lastMove before this key is handled; a fire key sets no direction, so the
			// shot goes the way the tank last moved or faced.
			if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) game.player.fire(lastMove);

			if(gameAction == Canvas.UP) {pendingMove = -2;lastMove = -2;}
			else if(gameAction == Canvas.LEFT) {pendingMove = -1;lastMove = -1;}
			else if(gameAction == Canvas.RIGHT) {pendingMove = 1;lastMove = 1;}
			else if(gameAction == Canvas.DOWN) {pendingMove = 2;lastMove = 2;}
		}
	}

	public void keyReleased(int keyCode) {
		// Any key release stops movement, even one for a key other than the one held; lastMove is
		// kept so facing and firing direction survive.
		pendingMove = 0;
	}
}
