import javax.microedition.lcdui.Graphics;

/**
 * A shot travels 2px per update on a map of 20px tiles. On hitting something it stays put for
 * lifeSteps ticks while it shows the explosion, then applies damage and resets.
 */
public class Projectile 
{
	public Game game;

	public int
	x,y,//where projectile is on map
	frame;//power level drawn by paint

	//direction
	public int direction;
	//1=right, 2=down, -1=left, -2=up

	public int sideIndex;//0: hits the player, otherwise hits ghosts

	public boolean
	active,//this member is visible and kills
	exploding,stepping;//facing a solid tile 

	//animation stuff
	public int lifeSteps;

	public Projectile(Game game) 
	{
		this.game = game;
		stepping=false;
		active = false;
		direction=0;
		exploding=false;
		lifeSteps=20;
		frame=0;
		// A position of -20 keeps an inactive shot off the map.
		x=-20;
		y=-20;
		sideIndex=0;
	}
	public void update() 
	{
		if(active)
		{
			//projectile movement direction
			if(direction==1)
				moveRight();
			else if(direction==-1)
				moveLeft();

			else if(direction==2)
				moveDown();
			else if(direction==-2)
				moveUp();

			hitTarget();
		}
	}
	public void tick()
	{
		//moves 2 px per tick in its direction, or keeps exploding
		if(!exploding)
			update();
		else
			advanceOrExplode();
	}

	public void paint(Graphics g) 
	{
		if(!exploding)
		{
			// The look follows the current power of its side: 0 is a green dot, 1 a blue square, 2
			// a red cross.
			if(sideIndex==0)
				frame=game.levelTier;
			else
				frame=game.scoreTier;

			//set clip to hide colored square
			g.setClip(
					x-2-game.map.viewX+game.map.halfViewWidth,
					y-2-game.map.viewY+game.map.halfViewHeight, 5,5
			);
			//green dot
			if(frame==0)
			{
				g.setColor(0x00FF00);//green
				g.fillArc(x-2-game.map.viewX+game.map.halfViewWidth,
						y-2-game.map.viewY+game.map.halfViewHeight, 4,4,0,360);
			}

			if(frame==1)
			{
				g.setColor(0x0000FF);//blue
				g.fillRect(x-2-game.map.viewX+game.map.halfViewWidth,
						y-2-game.map.viewY+game.map.halfViewHeight, 4,4);
			}

			if(frame==2)
			{
				//set clip to hide colored square
				g.setClip(
						x-3-game.map.viewX+game.map.halfViewWidth,
						y-3-game.map.viewY+game.map.halfViewHeight, 6,6
				);

				g.setColor(0xFF0000);//red
				g.fillRect(x-1-game.map.viewX+game.map.halfViewWidth,
						y-3-game.map.viewY+game.map.halfViewHeight, 2,6);
				g.fillRect(x-3-game.map.viewX+game.map.halfViewWidth,
						y-1-game.map.viewY+game.map.halfViewHeight, 6,2);
			}

			//turn off clipping
			g.setClip(0,0,game.battleScreen.width,game.battleScreen.height);
		}
		else
		{
			//set clip to the explosion's tile
			g.setClip(x-game.map.viewX+game.map.halfViewWidth,
					y-game.map.viewY+game.map.halfViewHeight,20,20);

			g.drawImage(
					game.map.tileImages[10],
					x-game.map.viewX+game.map.halfViewWidth,
					y-game.map.viewY+game.map.halfViewHeight,
					Graphics.TOP|Graphics.LEFT);

			//turn off clipping
			g.setClip(0,0,game.battleScreen.width,game.battleScreen.height);
		}
	}

	public void fire(int fx,int fy,int dir)
	{
		x=fx; y=fy;
		active=true;
		direction=dir;
	}

	public void reset()
	{
		stepping=false;
		active=false;
		direction=0;
		exploding=false;
		x=-20;
		y=-20;
	}
	public void moveRight()
	{
		//check collision
		if(!stepping)//not at extremity of its original tile
			x+=2;
		//~CODE FOR 1) AVOIDING PROJ ZIP BY AND 2)AVOIDING PROJ GO THROUGH TILE

		if(game.map.tiles[x/20][y/20]!=0)
		{
			advanceOrExplode();
			// Realigns the shot to the 20px tile grid so the explosion image covers the tile.
			y-=10;
		}
	}

	public void moveLeft()
	{
		//check collision
		if(!stepping)//not at extremity of its original tile
			x-=2;
		//~CODE FOR 1) AVOIDING PROJ ZIP BY AND 2)AVOIDING PROJ GO THROUGH TILE

		if(game.map.tiles[x/20][y/20]!=0)
		{
			advanceOrExplode();
			y-=10;
			// Stepping moves x back one tile to x/20-1. That is why hitTile uses (x+20)/20 for a shot
			// moving left.
			x-=20;
		}
	}

	public void moveDown()
	{
		//check collision
		if(!stepping)//not at extremity of its original tile
			y+=2;
		//~CODE FOR 1) AVOIDING PROJ ZIP BY AND 2)AVOIDING PROJ GO THROUGH TILE

		if(game.map.tiles[x/20][y/20]!=0)
		{
			advanceOrExplode();
			x-=10;
		}
	}

	public void moveUp()
	{
		//check collision
		if(!stepping)//not at extremity of its original tile
			y-=2;
		//~CODE FOR 1) AVOIDING PROJ ZIP BY AND 2)AVOIDING PROJ GO THROUGH TILE

		if(game.map.tiles[x/20][y/20]!=0)
		{
			advanceOrExplode();
			x-=10;
			// For a shot moving up, y is shifted back one tile, matched by (y+20)/20 in hitTile.
			y-=20;
		}
	}

	/**
	 * lifeSteps begins at 20, so the shot explodes for 19 ticks and applies its hit on the 20th.
	 */
	public void advanceOrExplode()
	{

		// lifeSteps is restored before reset, because reset does not touch it.
		if(--lifeSteps<=0)
		{
			exploding=false;
			lifeSteps=20;
			// This must run before reset, because reset moves the shot to -20 and clears the
			// direction that hitTile reads.
			hitTile();//damages the tile; a hit on a brick costs score
			reset();
		}
		else
		{
			exploding=true;
			stepping=true;
		}
	}

	public void hitTile()
	{
		// Right and down index the tile directly. Left and up add one tile before dividing, to undo
		// the one-tile shift made when stepping began; a shift past column or row 0 gives 0 too.
		if(direction==1||direction==2)//right or down
		{
			// A hit on a brick (tile 8) costs 5 points; hits on a brick or the base (tile 1) sound.
			if(game.map.tiles[x/20][y/20]==8)//brick
			{
				game.score-=5;
				game.playMelody(1, game.spare_d);
			}

			if(game.map.tiles[x/20][y/20]==1)//base
			{
				game.playMelody(1, game.spare_d);
			}

			//damage depends on the tile and on the shooter's tier
			if(sideIndex==0)
				game.tileHealth[x/20][y/20]-=game.unitStats[game.map.tiles[x/20][y/20]][game.levelTier];
			else
				game.tileHealth[x/20][y/20]-=game.unitStats[game.map.tiles[x/20][y/20]][game.scoreTier];

			if(game.tileHealth[x/20][y/20]<=0)
				if(game.map.tiles[x/20][y/20]==1)//a destroyed base costs a life
					game.player.shotSpeed=0;

			// A destroyed tile becomes 0, which the move methods treat as open space.
			if(game.tileHealth[x/20][y/20]<=0)
				game.map.tiles[x/20][y/20]=0;
		}				
		else if(direction==-1)//left
		{
			if(game.map.tiles[(x+20)/20][y/20]==8)//brick
			{
				game.score-=5;
				game.playMelody(1, game.spare_d);
			}

			if(game.map.tiles[(x+20)/20][y/20]==1)//base
			{
				game.playMelody(1, game.spare_d);
			}

			//damage depends on the tile and on the shooter's tier
			if(sideIndex==0)
				game.tileHealth[(x+20)/20][y/20]-=
						game.unitStats[game.map.tiles[(x+20)/20][y/20]][game.levelTier];
			else
				game.tileHealth[(x+20)/20][y/20]-=
						game.unitStats[game.map.tiles[(x+20)/20][y/20]][game.scoreTier];

			if(game.tileHealth[(x+20)/20][y/20]<=0)
				if(game.map.tiles[(x+20)/20][y/20]==1)//a destroyed base costs a life
					game.player.shotSpeed=0;

			if(game.tileHealth[(x+20)/20][y/20]<=0)//a destroyed tile becomes open ground
				game.map.tiles[(x+20)/20][y/20]=0;
		}
		else if(direction==-2)//up
		{
			if(game.map.tiles[x/20][(y+20)/20]==8)//brick
			{
				game.score-=5;
				game.playMelody(1, game.spare_d);
			}

			if(game.map.tiles[x/20][(y+20)/20]==1)//base
			{
				game.playMelody(1, game.spare_d);
			}

			//damage depends on the tile and on the shooter's tier
			if(sideIndex==0)
				game.tileHealth[x/20][(y+20)/20]-=
						game.unitStats[game.map.tiles[x/20][(y+20)/20]][game.levelTier];
			else
				game.tileHealth[x/20][(y+20)/20]-=
						game.unitStats[game.map.tiles[x/20][(y+20)/20]][game.scoreTier];

			if(game.tileHealth[x/20][(y+20)/20]<=0)
				if(game.map.tiles[x/20][(y+20)/20]==1)//a destroyed base costs a life
					game.player.shotSpeed=0;

			if(game.tileHealth[x/20][(y+20)/20]<=0)//a destroyed tile becomes open ground
				game.map.tiles[x/20][(y+20)/20]=0;
		}

	}

	/**
	 * Overlap is tested as a 4px shot box against a 20px box. The bottom test uses y+4, so that
	 * edge differs from the others.
	 */
	public void hitTarget()
	{
		if(!stepping)
		{
			if(sideIndex!=0)//PROJECTILE vs GHOST
			{
				// Only the first ghost hit in array order takes damage, because of the break after
				// the hit.
				for(int i=0;i<game.ghostCount;i++)
				{
					if(//test to see if collided with some non-shielded ghost
							game.ghosts[i].stateTimer<=1//can be hit
							&&!(game.ghosts[i].posX>=x+4 ||//think of as box
									game.ghosts[i].posY>=y+4 ||
									game.ghosts[i].posX+20<=x ||
									game.ghosts[i].posY+20<=y+4)//more permiable...not that anyone cares...
					)
					{
						x=game.ghosts[i].posX;//"snap to ghost" for animation purposes	
						y=game.ghosts[i].posY;

						// Damage is 1, 2 or 3 for score tier 0, 1 or 2.
						if(game.scoreTier==0)
							game.ghosts[i].lives--;
						else if(game.scoreTier==1)
							game.ghosts[i].lives-=2;
						else if(game.scoreTier==2)
							game.ghosts[i].lives-=3;
						advanceOrExplode();
						break;
					}
				}
			}//END PROJECTILE vs GHOST

			//=====================================================================

			else//PROJECTILE vs PLAYER
			{
				if(//test to see if player collided with Projectile
						!(game.player.x >=x+4 ||
								game.player.y >=y+4 ||
								game.player.x+20<=x ||
								game.player.y+20<=y+4)
				)
				{
					// Snaps the shot to the player's tile so the explosion lines up with the grid.
					x=(game.player.x/20)*20;//"snap to player" for animation purposes	
					y=(game.player.y/20)*20;

					if(game.levelTier==0)
						game.player.shotSpeed--;
					else if(game.levelTier==1)
						game.player.shotSpeed-=2;
					else if(game.levelTier==2)
						game.player.shotSpeed-=3;
					advanceOrExplode();
				}
			}//END PROJECTILE vs PLAYER
		}
	}//END tiles and players hit

}//END
