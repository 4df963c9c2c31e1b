/*
 * Runs one enemy unit, drawn with the red tank image, on a map of 20-pixel tiles: it is placed at
 * a map corner, waits out a countdown, moves one pixel per step, bumps off other ghosts and the
 * player, shoots from a small pool of Projectile objects, and scores and respawns on death. tick
 * is the per-step entry: it counts stateTimer down, checks onDeath, and on every third active tick
 * calls move. When turnTimer runs out on a grid point, tick either applies pendingDir or calls
 * chase. chase and the go methods set dir, while chooseDirection plans a sidestep around tile 6
 * and parks the wanted heading in pendingDir. All shared state is read from and written to the
 * Game object.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Ghost
{
	   /**
	    * Shared game state. spawn, called from the constructor, already reads map, random and
	    * homeX/homeY, so these must be set before a Ghost is built.
	    */
	   public Game world;
	   /**
	    * bounceCount drops on each bump with another ghost or the player; at zero the ghost fires
	    * and it returns to 4, so every fourth bump shoots. index is this ghost's slot in
	    * world.ghosts, skipped by the overlap loop in move.
	    */
	   public int bounceCount = 4, index;
	   /**
	    * posX/posY are the top-left pixel of the 20x20 body in map pixels; dividing by 20 gives
	    * the tile column and row.
	    */
	   public int posX, posY, idleTicks = 0;
	   /**
	    * Projectile pool; fire uses the first inactive entry among the first shotCount, so at most
	    * shotCount shots are live at once.
	    */
	   public Projectile[] shots;
	   public int shotCount = 3;
	   // dir: 1 right, -1 left, 2 down, -2 up, 0 stopped (lastDir keeps the previous heading)
	   public int dir = -1, lastDir = -1, stateTimer, targetX, targetY, lives = 3, moveCooldown = 2;
	   /**
	    * dead is set by onDeath and blocks fire; collided is cleared at the top of every move and
	    * recomputed there.
	    */
	   public boolean dead = false, collided = false;
	   /**
	    * turnTimer counts move calls, each at most one pixel, until tick picks a new heading;
	    * chooseDirection sets it to a sidestep length in pixels. pendingDir uses -10 to mean no
	    * queued heading.
	    */
	   public int turnTimer = 20, pendingDir = -10;
	   /**
	    * Pixel distances found by chooseDirection's scans to an opening on either side; 1000 marks
	    * no usable opening.
	    */
	   public int clearBehind = 0, clearAhead = 0;

	   /**
	    * Builds the ghost and places it at once through spawn with 3 shots and 3 lives.
	    */
	   public Ghost(Game igame, int ighostIndex)
	   {
	      world = igame;
	      index = ighostIndex;
	      posX = 20;
	      posY = 20;
	      spawn(3, 3);
	   }

	   /**
	    * Advances one step: tests the heading for a touch with another active ghost, then for
	    * overlap with the player, and only if both are clear tries to move a pixel. Each bump path
	    * counts bounceCount down.
	    */
	   public void move()
	   {
	      collided = false;
	      for (int i = 0; i < world.ghostCount; i++)
	      {
	         if (i != index)
	         {
	            // Only ghosts that have both finished their countdown can collide, so ghosts still
	            // waiting can overlap freely.
	            if (world.ghosts[i].stateTimer <= 1 && stateTimer <= 1)
	            {
	               // Spawn points lie at 20 or (width-2)*20 pixels, and both fail these bounds, so
	               // a ghost standing on a spawn corner is never blocked by others.
	               if (posX > 40 && posY > 40 && posX < (world.map.width - 2) * 20 && posY < (world.map.height - 2) * 20)
	               {
	                  // Since && binds tighter than ||, this reads dir == 1, or stopped with
	                  // lastDir == 1; the same effective-heading test is used throughout the
	                  // class.
	                  if (dir == 1 || dir == 0 && lastDir == 1)
	                  {
	                     // Normal overlap of two 20-pixel boxes uses +19 on both sides; using +21
	                     // on the leading edge flags another ghost up to 2 pixels ahead. For
	                     // example, at posX 100 another ghost at 121 is caught when heading right.
	                     if (posX + 21 >= world.ghosts[i].posX && posX <= world.ghosts[i].posX + 19 && posY + 19 >= world.ghosts[i].posY && posY <= world.ghosts[i].posY + 19)
	                     {
	                        collided = true;
	                     }
	                  }
	                  else if (dir == -1 || dir == 0 && lastDir == -1)
	                  {
	                     if (posX + 19 >= world.ghosts[i].posX && posX <= world.ghosts[i].posX + 21 && posY + 19 >= world.ghosts[i].posY && posY <= world.ghosts[i].posY + 19)
	                     {
	                        collided = true;
	                     }
	                  }
	                  else if (dir == 2 || dir == 0 && lastDir == 2)
	                  {
	                     if (posY + 21 >= world.ghosts[i].posY && posY <= world.ghosts[i].posY + 19 && posX + 19 >= world.ghosts[i].posX && posX <= world.ghosts[i].posX + 19)
	                     {
	                        collided = true;
	                     }
	                  }
	                  else if (dir == -2 || dir == 0 && lastDir == -2)
	                  {
	                     if (posY + 19 >= world.ghosts[i].posY && posY <= world.ghosts[i].posY + 21 && posX + 19 >= world.ghosts[i].posX && posX <= world.ghosts[i].posX + 19)
	                     {
	                        collided = true;
	                     }
	                  }
	               }
	            }
	         }
	      }
	      if (!collided)
	      {
	         // Strict overlap of the two 20x20 boxes with the player's top-left corner.
	         if (posX + 20 > world.player.x && posX < world.player.x + 20 && posY + 20 > world.player.y && posY < world.player.y + 20)
	         {
	            if (dir > 0 || dir == 0 && lastDir > 0)
	            {
	               // Heading right or down, flooring to the tile pushes the ghost back to the cell
	               // it came from. For example, posX 47 becomes 40.
	               posX = posX / 20 * 20;
	               posY = posY / 20 * 20;
	            }
	            if (dir == -1 || dir == 0 && lastDir == -1)
	            {
	               // Heading left, flooring and then adding a tile sends it back to the right. For
	               // example, posX 47 becomes 40 + 20 = 60.
	               posX = posX / 20 * 20 + 20;
	               posY = posY / 20 * 20;
	            }
	            if (dir == -2 || dir == 0 && lastDir == -2)
	            {
	               posX = posX / 20 * 20;
	               posY = posY / 20 * 20 + 20;
	            }
	            if (dir != 0)
	            {
	               lastDir = dir;
	            }
	            // Stops in place but keeps the heading in lastDir, so drawing and firing still
	            // face the player.
	            dir = 0;
	            bounceCount--;
	            if (bounceCount <= 0)
	            {
	               fire();
	               bounceCount = 4;
	            }
	         }
	         else
	         {
	            if (dir == 1 || dir == 0 && lastDir == 1)
	            {
	               // The tile just past the leading edge: column posX/20+1 going right, and the
	               // column holding pixel posX-1 going left. Tile 0 lets the ghost advance one
	               // pixel.
	               if (world.map.tiles[posX / 20 + 1][posY / 20] == 0)
	               {
	                  posX++;
	               }
	               else if (world.map.tiles[posX / 20 + 1][posY / 20] != 6)
	               {
	                  // Blocked by a tile other than 0 or 6 while more than 40 pixels from the
	                  // target on both axes: abs(nextInt % 2) is 0 or 1, so it fires half the
	                  // time.
	                  if (Math.abs(targetX - posX) > 40 && Math.abs(targetY - posY) > 40 && Math.abs(world.random.nextInt() % 2) == 0)
	                  {
	                     fire();
	                  }
	               }
	            }
	            else if (dir == -1 || dir == 0 && lastDir == -1)
	            {
	               if (world.map.tiles[(posX - 1) / 20][posY / 20] == 0)
	               {
	                  posX--;
	               }
	               else if (world.map.tiles[(posX - 1) / 20][posY / 20] != 6)
	               {
	                  if (Math.abs(targetX - posX) > 40 && Math.abs(targetY - posY) > 40 && Math.abs(world.random.nextInt() % 2) == 0)
	                  {
	                     fire();
	                  }
	               }
	            }
	            else if (dir == 2 || dir == 0 && lastDir == 2)
	            {
	               if (world.map.tiles[posX / 20][posY / 20 + 1] == 0)
	               {
	                  posY++;
	               }
	               else if (world.map.tiles[posX / 20][posY / 20 + 1] != 6)
	               {
	                  if (Math.abs(targetX - posX) > 40 && Math.abs(targetY - posY) > 40 && Math.abs(world.random.nextInt() % 2) == 0)
	                  {
	                     fire();
	                  }
	               }
	            }
	            else if (dir == -2 || dir == 0 && lastDir == -2)
	            {
	               if (world.map.tiles[posX / 20][(posY - 1) / 20] == 0)
	               {
	                  posY--;
	               }
	               else if (world.map.tiles[posX / 20][(posY - 1) / 20] != 6)
	               {
	                  if (Math.abs(targetX - posX) > 40 && Math.abs(targetY - posY) > 40 && Math.abs(world.random.nextInt() % 2) == 0)
	                  {
	                     fire();
	                  }
	               }
	            }
	            // Random shot each step: abs(nextInt % 1000) lies in 0..999, so it fires about 1%
	            // of steps when far from the target on both axes, and 2% otherwise.
	            if (Math.abs(targetX - posX) > 40 && Math.abs(targetY - posY) > 40)
	            {
	               if (Math.abs(world.random.nextInt() % 1000) < 10)
	               {
	                  fire();
	               }
	            }
	            else if (Math.abs(world.random.nextInt() % 1000) < 20)
	            {
	               fire();
	            }
	         }
	      }
	      else
	      {
	         if (dir != 0)
	         {
	            // Touching another ghost reverses the heading, or reverses lastDir when stopped,
	            // so dir ends nonzero. turnTimer is then reset so chase waits 20 moves.
	            dir = dir * -1;
	         }
	         else
	         {
	            dir = -1 * lastDir;
	         }
	         turnTimer = 20;
	         bounceCount--;
	         if (bounceCount <= 0)
	         {
	            fire();
	            bounceCount = 4;
	         }
	      }
	   }

	   /**
	    * Fires at most one projectile, from the first idle slot, and does nothing if dead or if
	    * every slot is busy.
	    */
	   public void fire()
	   {
	      if (!dead)
	      {
	         for (int i = 0; i < shotCount; i++)
	         {
	            if (!shots[i].active)
	            {
	               // Muzzle point is the middle of the leading edge. For example, heading right
	               // from (100, 40) shoots from (120, 50).
	               if (dir == 1 || dir == 0 && lastDir == 1)
	               {
	                  shots[i].fire(posX + 20, posY + 10, 1);
	                  return;
	               }
	               if (dir == -1 || dir == 0 && lastDir == -1)
	               {
	                  shots[i].fire(posX, posY + 10, -1);
	                  return;
	               }
	               if (dir == 2 || dir == 0 && lastDir == 2)
	               {
	                  shots[i].fire(posX + 10, posY + 20, 2);
	                  return;
	               }
	               if (dir == -2 || dir == 0 && lastDir == -2)
	               {
	                  shots[i].fire(posX + 10, posY, -2);
	                  return;
	               }
	            }
	         }
	      }
	   }

	   /**
	    * stateTimer counts down an inactive period after spawning; once below zero the ghost acts
	    * and the timer is pinned back at 1, so values <= 1 mean active. It is pinned before
	    * onDeath, so the waiting time of a respawn is kept.
	    */
	   public void tick()
	   {
	      // While the countdown sits at 2 and the ghost overlaps the player, this lifts it to 3,
	      // so the decrement below holds it at 2 and the ghost never becomes active on top of the
	      // player.
	      if (stateTimer == 2 && posX + 20 > world.player.x && posX < world.player.x + 20 && posY + 20 > world.player.y && posY < world.player.y + 20)
	      {
	         stateTimer = 3;
	      }
	      stateTimer--;
	      if (stateTimer < 0)
	      {
	         stateTimer = 1;
	         onDeath();
	         // moveCooldown runs 2, 1, 0, -1, so move runs on every third active tick.
	         moveCooldown--;
	         if (moveCooldown < 0)
	         {
	            move();
	            moveCooldown = 2;
	            turnTimer--;
	            if (turnTimer <= 0)
	            {
	               // Headings change only on exact grid points; otherwise turnTimer is set to 1 so
	               // the check repeats after the next one-pixel move.
	               if (posX % 20 != 0 || posY % 20 != 0)
	               {
	                  turnTimer = 1;
	               }
	               else
	               {
	                  // After a sidestep planned by chooseDirection, the queued heading is taken
	                  // and a shot is fired along it.
	                  if (pendingDir != -10)
	                  {
	                     dir = pendingDir;
	                     fire();
	                     pendingDir = -10;
	                  }
	                  else
	                  {
	                     chase();
	                  }
	               }
	            }
	         }
	      }
	   }

	   /**
	    * Draws nothing while the countdown is running. Screen position is map position minus
	    * viewX/viewY plus half the view size.
	    */
	   public void draw(Graphics g)
	   {
	      if (stateTimer <= 1)
	      {
	         DirectGraphics gr = DirectUtils.getDirectGraphics(g);
	         // Limits drawing to a 60x60 box, one tile of margin around the body.
	         g.setClip(posX - world.map.viewX + world.map.halfViewWidth - 20, posY - world.map.viewY + world.map.halfViewHeight - 20, 60, 60);
	         if (dir == 1 || dir == 0 && lastDir == 1)
	         {
	            // Right uses the image as is; the other headings pass DirectGraphics rotation
	            // constants for 180, 270 and 90.
	            g.drawImage(world.tankImagesRed[world.levelTier], posX - world.map.viewX + world.map.halfViewWidth, posY - world.map.viewY + world.map.halfViewHeight, Graphics.TOP | Graphics.LEFT);
	         }
	         else if (dir == -1 || dir == 0 && lastDir == -1)
	         {
	            gr.drawImage(world.tankImagesRed[world.levelTier], posX - world.map.viewX + world.map.halfViewWidth, posY - world.map.viewY + world.map.halfViewHeight, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_180);
	         }
	         else if (dir == 2 || dir == 0 && lastDir == 2)
	         {
	            gr.drawImage(world.tankImagesRed[world.levelTier], posX - world.map.viewX + world.map.halfViewWidth, posY - world.map.viewY + world.map.halfViewHeight, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_270);
	         }
	         else if (dir == -2 || dir == 0 && lastDir == -2)
	         {
	            gr.drawImage(world.tankImagesRed[world.levelTier], posX - world.map.viewX + world.map.halfViewWidth, posY - world.map.viewY + world.map.halfViewHeight, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_90);
	         }
	         g.setColor(0xFFFFFF);
	         // Restores a full-screen clip for whatever is drawn next.
	         g.setClip(0, 0, world.battleScreen.width, world.battleScreen.height);
	      }
	   }

	   /**
	    * Full placement: picks a corner, starts a fresh countdown and heading, and rebuilds the
	    * projectile pool with igunCount slots.
	    */
	   public void spawn(int igunCount, int ilives)
	   {
	      shotCount = igunCount;
	      // abs(nextInt % 3) is always 0, 1 or 2, so one of these three corners is always set,
	      // each one tile in from the map edge.
	      switch(Math.abs(world.random.nextInt() % 3))
	      {
	         case 0:
	            posX = world.map.width * 20 - 40;
	            posY = world.map.height * 20 - 40;
	            break;
	         case 1:
	            posX = 20;
	            posY = world.map.height * 20 - 40;
	            break;
	         case 2:
	            posX = world.map.width * 20 - 40;
	            posY = 20;
	            break;
	      }
	      // Countdown of 300 to 799 ticks before the ghost acts.
	      stateTimer = 300 + Math.abs(world.random.nextInt() % 500);
	      // Maps 0..3 to left, right, up and down.
	      dir = Math.abs(world.random.nextInt() % 4);
	      if (dir == 0)
	      {
	         dir = -1;
	      }
	      else if (dir == 1)
	      {
	         dir = 1;
	      }
	      else if (dir == 2)
	      {
	         dir = -2;
	      }
	      else if (dir == 3)
	      {
	         dir = 2;
	      }
	      // Replaces the pool, so shots from a previous pool are no longer updated through this
	      // ghost.
	      shots = new Projectile[shotCount];
	      for (int i = 0; i < shotCount; i++)
	      {
	         shots[i] = new Projectile(world);
	         shots[i].reset();
	      }
	      lives = ilives;
	      dead = false;
	      targetX = world.homeX;
	      targetY = world.homeY;
	      pendingDir = -10;
	   }

	   /**
	    * Same placement as spawn but keeps shotCount and the existing shots array, so projectiles
	    * already in flight stay in this pool.
	    */
	   public void respawn(int ilives)
	   {
	      switch(Math.abs(world.random.nextInt() % 3))
	      {
	         case 0:
	            posX = world.map.width * 20 - 40;
	            posY = world.map.height * 20 - 40;
	            break;
	         case 1:
	            posX = 20;
	            posY = world.map.height * 20 - 40;
	            break;
	         case 2:
	            posX = world.map.width * 20 - 40;
	            posY = 20;
	            break;
	      }
	      stateTimer = 300 + Math.abs(world.random.nextInt() % 500);
	      dir = Math.abs(world.random.nextInt() % 4);
	      if (dir == 0)
	      {
	         dir = -1;
	      }
	      else if (dir == 1)
	      {
	         dir = 1;
	      }
	      else if (dir == 2)
	      {
	         dir = -2;
	      }
	      else if (dir == 3)
	      {
	         dir = 2;
	      }
	      lives = ilives;
	      dead = false;
	      targetX = world.homeX;
	      targetY = world.homeY;
	      pendingDir = -10;
	   }

	   /**
	    * Runs every active tick; does nothing while lives > 0. Score depends on levelTier: 20, 30
	    * or 40.
	    */
	   public void onDeath()
	   {
	      if (lives <= 0)
	      {
	         world.playMelody(1, world.s_d);
	         dead = true;
	         world.spawnedEnemies++;
	         if (world.levelTier == 0)
	         {
	            world.score += 20;
	         }
	         if (world.levelTier == 1)
	         {
	            world.score += 30;
	         }
	         if (world.levelTier == 2)
	         {
	            world.score += 40;
	         }
	         // Moved to 0,0 before respawn so the ghost is off the field if extraEnemies has run out
	         // and no respawn follows.
	         posX = 0;
	         posY = 0;
	         // Each death uses up one extra enemy; a respawn happens only while the count is still
	         // zero or more, with 3, 4 or 5 lives by tier.
	         world.extraEnemies--;
	         if (world.extraEnemies >= 0)
	         {
	            if (world.levelTier == 0)
	            {
	               respawn(3);
	            }
	            if (world.levelTier == 1)
	            {
	               respawn(4);
	            }
	            if (world.levelTier == 2)
	            {
	               respawn(5);
	            }
	            // The sum runs over every entry in world.ghosts, so if this ghost is among them
	            // its own new timer is counted as well. For example, a new timer of 400 and two
	            // other active ghosts at 1 gives 400 + 400 + 1 + 1 = 802.
	            for (int i = 0; i < world.ghostCount; i++)
	            {
	               stateTimer += world.ghosts[i].stateTimer;
	            }
	         }
	      }
	   }

	   /**
	    * All four go methods share one rule: tile 6 ahead hands over to chooseDirection, any other
	    * nonzero tile stops the ghost (keeping lastDir), and tile 0 sets the heading. The last two
	    * cases wait 20 moves before the next decision.
	    */
	   public void goRight()
	   {
	      if (world.map.tiles[posX / 20 + 1][posY / 20] == 6)
	      {
	         chooseDirection(1);
	      }
	      else if (world.map.tiles[posX / 20 + 1][posY / 20] != 0)
	      {
	         if (dir != 0)
	         {
	            lastDir = dir;
	         }
	         dir = 0;
	         turnTimer = 20;
	      }
	      else
	      {
	         dir = 1;
	         turnTimer = 20;
	      }
	   }

	   public void goLeft()
	   {
	      if (world.map.tiles[(posX - 1) / 20][posY / 20] == 6)
	      {
	         chooseDirection(-1);
	      }
	      else if (world.map.tiles[(posX - 1) / 20][posY / 20] != 0)
	      {
	         if (dir != 0)
	         {
	            lastDir = dir;
	         }
	         dir = 0;
	         turnTimer = 20;
	      }
	      else
	      {
	         dir = -1;
	         turnTimer = 20;
	      }
	   }

	   public void goDown()
	   {
	      if (world.map.tiles[posX / 20][posY / 20 + 1] == 6)
	      {
	         chooseDirection(2);
	      }
	      else if (world.map.tiles[posX / 20][posY / 20 + 1] != 0)
	      {
	         if (dir != 0)
	         {
	            lastDir = dir;
	         }
	         dir = 0;
	         turnTimer = 20;
	      }
	      else
	      {
	         dir = 2;
	         turnTimer = 20;
	      }
	   }

	   public void goUp()
	   {
	      if (world.map.tiles[posX / 20][(posY - 1) / 20] == 6)
	      {
	         chooseDirection(-2);
	      }
	      else if (world.map.tiles[posX / 20][(posY - 1) / 20] != 0)
	      {
	         if (dir != 0)
	         {
	            lastDir = dir;
	         }
	         dir = 0;
	         turnTimer = 20;
	      }
	      else
	      {
	         dir = -2;
	         turnTimer = 20;
	      }
	   }

	   /**
	    * Picks a target and sets dir toward it, using the go methods when both axes differ and a
	    * direct heading when one axis already matches.
	    */
	   public void chase()
	   {
	      // The player becomes the target only within 40 pixels on both axes; otherwise the ghost
	      // heads for home.
	      if (Math.abs(world.player.x - posX) <= 40 && Math.abs(world.player.y - posY) <= 40)
	      {
	         targetX = world.player.x;
	         targetY = world.player.y;
	      }
	      else
	      {
	         targetX = world.homeX;
	         targetY = world.homeY;
	      }
	      // Each go call overwrites dir, so the later call usually decides: toward down-right
	      // goDown follows goRight, and toward up-left goLeft follows goUp.
	      if (targetX != posX && targetY != posY)
	      {
	         if (targetX > posX)
	         {
	            goRight();
	         }
	         if (targetY > posY)
	         {
	            goDown();
	         }
	         if (posY > targetY)
	         {
	            goUp();
	         }
	         if (posX > targetX)
	         {
	            goLeft();
	         }
	      }
	      // With the column already matched, abs(targetX - posX) is 0, so chooseDirection runs
	      // only when the target is more than one tile away vertically.
	      if (targetX == posX)
	      {
	         if (targetY > posY)
	         {
	            dir = 2;
	         }
	         else
	         {
	            dir = -2;
	         }
	         if (Math.abs(targetX - posX) > 20 || Math.abs(targetY - posY) > 20)
	         {
	            chooseDirection(dir);
	         }
	      }
	      // If the ghost sits exactly on the target, both blocks run and dir ends at -1, with no
	      // chooseDirection call.
	      if (targetY == posY)
	      {
	         if (targetX > posX)
	         {
	            dir = 1;
	         }
	         else
	         {
	            dir = -1;
	         }
	         if (Math.abs(targetX - posX) > 20 || Math.abs(targetY - posY) > 20)
	         {
	            chooseDirection(dir);
	         }
	      }
	   }

	   /**
	    * Replans when heading idir is blocked. It first tries any open axis toward the target, and
	    * if dir still equals idir it plans a sidestep along the other axis to the nearer opening,
	    * queuing idir in pendingDir.
	    */
	   public void chooseDirection(int idir)
	   {
	      turnTimer = 20;
	      // Only when the target differs on both axes: takes the first of right, left, down, up
	      // that points toward the target and whose adjacent tile is not 6. If none fits, dir is
	      // left unchanged.
	      if (targetX != posX && targetY != posY)
	      {
	         if (world.map.tiles[posX / 20 + 1][posY / 20] != 6 && targetX > posX)
	         {
	            dir = 1;
	         }
	         else if (world.map.tiles[(posX - 1) / 20][posY / 20] != 6 && targetX < posX)
	         {
	            dir = -1;
	         }
	         else if (world.map.tiles[posX / 20][posY / 20 + 1] != 6 && targetY > posY)
	         {
	        	dir = 2;
	         }
	         else if (world.map.tiles[posX / 20][(posY - 1) / 20] != 6 && targetY < posY)
	         {
	            dir = -2;
	         }
	      }
	      // Both distances restart at 0, so the scans below measure from the current cell.
	      if (dir == idir)
	      {
	         pendingDir = -10;
	         clearBehind = 0;
	         clearAhead = 0;
	         if (Math.abs(idir) == 2 || idir == 0 && Math.abs(lastDir) == 2)
	         {
	            if (idir == 2)
	            {
	               // Walks right along the current row. Each column whose own tile is not 6 but
	               // whose tile in the next row is 6 adds 20 pixels; the first column whose tile
	               // in the next row is not 6 ends the walk at that distance. A 6 in the row
	               // itself makes it 1000.
	               for (int i = posX / 20; i <= world.map.width - 2; i++)
	               {
	                  if (world.map.tiles[i][posY / 20] != 6)
	                  {
	                     if (world.map.tiles[i][posY / 20 + 1] != 6)
	                     {
	                        break;
	                     }
	                  }
	                  else
	                  {
	                     clearAhead = 1000;
	                     break;
	                  }
	                  clearAhead += 20;
	               }
	               for (int i = posX / 20; i >= 1; i--)
	               {
	                  if (world.map.tiles[i][posY / 20] != 6)
	                  {
	                     if (world.map.tiles[i][posY / 20 + 1] != 6)
	                     {
	                        break;
	                     }
	                  }
	                  else
	                  {
	                     clearBehind = 1000;
	                     break;
	                  }
	                  clearBehind += 20;
	               }
	            }
	            else
	            {
	               for (int i = posX / 20; i <= world.map.width - 2; i++)
	               {
	                  if (world.map.tiles[i][posY / 20] != 6)
	                  {
	                     if (world.map.tiles[i][(posY - 1) / 20] != 6)
	                     {
	                        break;
	                     }
	                  }
	                  else
	                  {
	                     clearAhead = 1000;
	                     break;
	                  }
	                  clearAhead += 20;
	               }
	               for (int i = posX / 20; i >= 1; i--)
	               {
	                  if (world.map.tiles[i][posY / 20] != 6)
	                  {
	                     if (world.map.tiles[i][(posY - 1) / 20] != 6)
	                     {
	                        break;
	                     }
	                  }
	                  else
	                  {
	                     clearBehind = 1000;
	                     break;
	                  }
	                  clearBehind += 20;
	               }
	            }
	            // Reaching the map border counts as no opening. For example, at posX 100 the
	            // leftward scan covers columns 5 down to 1, at most 100 pixels, which is at least
	            // posX - 20 = 80, so it becomes 1000.
	            if (clearAhead >= (world.map.width - 2) * 20 - posX)
	            {
	               clearAhead = 1000;
	            }
	            if (clearBehind >= posX - 20)
	            {
	               clearBehind = 1000;
	            }
	            if (idir != 0)
	            {
	               pendingDir = idir;
	            }
	            else
	            {
	               pendingDir = lastDir;
	            }
	            // Goes toward the shorter distance, with ties going left or up, and moves that
	            // many pixels. For example, ahead 40 and behind 1000 gives dir 1 and turnTimer 40,
	            // then tick applies pendingDir 2 on the grid point.
	            if (clearAhead >= clearBehind)
	            {
	               turnTimer = clearBehind;
	               dir = -1;
	            }
	            else
	            {
	               turnTimer = clearAhead;
	               dir = 1;
	            }
	         }
	         else if (Math.abs(idir) == 1 || idir == 0 && Math.abs(lastDir) == 1)
	         {
	            // Same scans turned vertical: the walk goes down and up the current column while
	            // testing the column right of it for idir 1, or the column holding pixel posX-1
	            // otherwise.
	            if (idir == 1)
	            {
	               for (int i = posY / 20; i <= world.map.height - 2; i++)
	               {
	                  if (world.map.tiles[posX / 20][i] != 6)
	                  {
	                     if (world.map.tiles[posX / 20 + 1][i] != 6)
	                     {
	                        break;
	                     }
	                  }
	                  else
	                  {
	                     clearAhead = 1000;
	                     break;
	                  }
	                  clearAhead += 20;
	               }
	               for (int i = posY / 20; i >= 1; i--)
	               {
	                  if (world.map.tiles[posX / 20][i] != 6)
	                  {
	                     if (world.map.tiles[posX / 20 + 1][i] != 6)
	                     {
	                        break;
	                     }
	                  }
	                  else
	                  {
	                     clearBehind = 1000;
	                     break;
	                  }
	                  clearBehind += 20;
	               }
	            }
	            else
	            {
	               for (int i = posY / 20; i <= world.map.height - 2; i++)
	               {
	                  if (world.map.tiles[posX / 20][i] != 6)
	                  {
	                     if (world.map.tiles[(posX - 1) / 20][i] != 6)
	                     {
	                        break;
	                     }
	                  }
	                  else
	                  {
	                     clearAhead = 1000;
	                     break;
	                  }
	                  clearAhead += 20;
	               }
	               for (int i = posY / 20; i >= 1; i--)
	               {
	                  if (world.map.tiles[posX / 20][i] != 6)
	                  {
	                     if (world.map.tiles[(posX - 1) / 20][i] != 6)
	                     {
	                        break;
	                     }
	                  }
	                  else
	                  {
	                     clearBehind = 1000;
	                     break;
	                  }
	                  clearBehind += 20;
	               }
	            }
	            if (clearAhead >= (world.map.height - 2) * 20 - posY)
	            {
	               clearAhead = 1000;
	            }
	            if (clearBehind >= posY - 20)
	            {
	               clearBehind = 1000;
	            }
	            if (idir != 0)
	            {
	               pendingDir = idir;
	            }
	            else
	            {
	               pendingDir = lastDir;
	            }
	            if (clearAhead >= clearBehind)
	            {
	               turnTimer = clearBehind;
	               dir = -2;
	            }
	            else
	            {
	               turnTimer = clearAhead;
	               dir = 2;
	            }
	         }
	      }
	   }

}
