/*
 * Runs the game engine. The constructor loads level paths, tank images, tile sprites and level 1,
 * then starts a thread whose loop steps the game about forty times a second while running is true.
 * Each pass checks progress, then moves the player, its shots, the enemy ghosts and their shots,
 * and asks the battle view to repaint once its last paint is done. loadLevel parses a map resource
 * into the tile map and sizes the tile health grids and the enemy list from the level number and
 * tiers. checkProgress handles cleared levels, the final win and lost lives, writes to the high
 * score store and returns to the menu.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Game implements Runnable
{
	public Display display;
	public MIDlet midlet;
	public GameMenu menu;
	public GameView battleScreen;
	public NameInputBox nameScreen;
	/**
	 * Cleared together with running when play stops; run only repaints the battle view while it is
	 * true.
	 */
	public boolean playing=true;
	/**
	 * Written from the menu's thread and read by the game thread, hence volatile; run only steps
	 * the game while it is true.
	 */
	public volatile boolean running=false;
	/**
	 * Lets run switch the display to the battle view once per start; the menu clears it before
	 * setting running.
	 */
	public boolean screenShown;
	public Thread thread;
	public Random random=new Random();

	public TileMap map;
	public int mapWidth=0;
	public int mapHeight=0;
	public String levelPaths[];
	public Image tankImagesBlue[];
	public Image tankImagesRed[];
	public Image appIcon;
	public int homeX,homeY;
	public int tileMaxHealth[][];
	public int tileHealth[][];
	/**
	 * Enemies a level must spawn before it counts as cleared; loadLevel recomputes it from the
	 * level number.
	 */
	public int totalEnemies=3;
	public Ghost ghosts[];
	public Player player;
	/**
	 * checkProgress ends the level as soon as this equals totalEnemies.
	 */
	public int spawnedEnemies=0;
	public int level=1;
	/**
	 * Raised only for the pause around the reload in checkProgress, so a paint during that pause
	 * sees it.
	 */
	public boolean inLevelTransition=false;
	public boolean gameOver=false;
	public boolean gameWon=false;
	public int mapTheme=1;

	public int score=0;
	/**
	 * Number of level files; also the divisor for level tiers and the bound past which the run is
	 * won.
	 */
	public int levelCount=14;
	/**
	 * Filled in the constructor with 300 and 700; updateTiers maps the score onto tiers 0, 1 and 2
	 * with them.
	 */
	public int scoreThresholds[];
	public int scoreTier=0;
	public int levelTier=0;
	/**
	 * Enemies above the 40 ghost slots; zero whenever totalEnemies is 40 or less.
	 */
	public int extraEnemies=0;
	public int ghostCount=0;
	public int unitStats[][];
	public int lives=3;
	public String playerName="";

  	public Sound soundPlayer=null;
	/**
	 * Priority value of the melody now playing. Lower values win, and 10 is the value restored
	 * after a sound error.
	 */
	public int currentSoundPriority=10;

    /**
     * Tone data played when a life is lost.
     */
    public byte gong_d[] = {
    	(byte)0x02,(byte)0x4A,(byte)0x3A,(byte)0x40,(byte)0x04,(byte)0x00,(byte)0x1F,(byte)0x1C,(byte)0xC2,(byte)0x28,
    	(byte)0x22,(byte)0x82,(byte)0x2C,(byte)0x22,(byte)0x82,(byte)0x88,(byte)0x26,(byte)0xC2,(byte)0x68,(byte)0x22,
    	(byte)0xC2,(byte)0x28,(byte)0x41,(byte)0xC6,(byte)0x24,(byte)0x8A,(byte)0x00,(byte)0x00 };

    /**
     * Tone data played when a level is cleared.
     */
    public byte l_d[] = {
    	(byte)0x02,(byte)0x4A,(byte)0x3A,(byte)0x4C,(byte)0xD8,(byte)0xCC,(byte)0xCC,(byte)0x0C,(byte)0x00,(byte)0x67,
    	(byte)0x24,(byte)0xCB,(byte)0xC4,(byte)0x60,(byte)0x42,(byte)0x04,(byte)0x60,(byte)0x42,(byte)0x04,(byte)0x60,
    	(byte)0x42,(byte)0x05,(byte)0xA0,(byte)0x42,(byte)0x06,(byte)0x20,(byte)0x42,(byte)0x06,(byte)0xE0,(byte)0x42,
    	(byte)0x06,(byte)0x9A,(byte)0x42,(byte)0x17,(byte)0x14,(byte)0x44,(byte)0x44,(byte)0x11,(byte)0x79,(byte)0x24,
    	(byte)0x60,(byte)0x42,(byte)0x04,(byte)0x60,(byte)0x42,(byte)0x04,(byte)0x60,(byte)0x42,(byte)0x05,(byte)0xA0,
    	(byte)0x42,(byte)0x06,(byte)0x20,(byte)0x42,(byte)0x06,(byte)0xE0,(byte)0x42,(byte)0x17,(byte)0x0D,(byte)0x08,
    	(byte)0x82,(byte)0x08,(byte)0x22,(byte)0xF1,(byte)0x18,(byte)0x10,(byte)0x81,(byte)0x18,(byte)0x10,(byte)0x81,
    	(byte)0x18,(byte)0x10,(byte)0x81,(byte)0x68,(byte)0x10,(byte)0x81,(byte)0x88,(byte)0x10,(byte)0x81,(byte)0xB8,
    	(byte)0x00,(byte)0x42,(byte)0x08,(byte)0x40,(byte)0xD3,(byte)0x48,(byte)0x40,(byte)0xB3,(byte)0x08,(byte)0x30,
    	(byte)0xC4,(byte)0x08,(byte)0x40,(byte)0xDC,(byte)0x00,(byte)0x01,(byte)0x84,(byte)0x20,(byte)0x69,(byte)0xA4,
    	(byte)0x20,(byte)0x59,(byte)0x84,(byte)0x18,(byte)0x6A,(byte)0x04,(byte)0x20,(byte)0xA2,(byte)0x30,(byte)0x21,
    	(byte)0x0B,(byte)0x64,(byte)0xC0,(byte)0x00 };

    /**
     * Tone data loaded into the Sound object at construction.
     */
    public byte s_d[] = {
    	(byte)0x02,(byte)0x4A,(byte)0x3A,(byte)0x40,(byte)0x04,(byte)0x00,(byte)0x11,(byte)0x1C,(byte)0xCB,(byte)0x6A,
    	(byte)0x39,(byte)0x42,(byte)0xD4,(byte)0x2B,(byte)0x42,(byte)0x74,(byte)0x00 };

    public byte spare_d[] = {
    	(byte)0x02,(byte)0x4A,(byte)0x3A,(byte)0x40,(byte)0x04,(byte)0x00,(byte)0x1D,(byte)0x1C,(byte)0xC2,(byte)0xD0,
    	(byte)0x2D,(byte)0x02,(byte)0xD0,(byte)0x2D,(byte)0x02,(byte)0xCC,(byte)0x21,(byte)0x02,(byte)0xCC,(byte)0x21,
    	(byte)0x02,(byte)0xD0,(byte)0x2D,(byte)0x02,(byte)0xD0,(byte)0x2D,(byte)0x00,(byte)0x00 };

    public byte short_d[] = {
    	(byte)0x02,(byte)0x4A,(byte)0x3A,(byte)0x40,(byte)0x04,(byte)0x00,(byte)0x0F,(byte)0x1C,(byte)0xCB,(byte)0x66,
    	(byte)0x20,(byte)0x5E,(byte)0x05,(byte)0xA0,(byte)0x4C,(byte)0x80,(byte)0x00 };

	public Game(Display d,MIDlet m,GameMenu menu)
	{
		// Sets light 0 to level 100 while the game is being created.
		DeviceControl.setLights(0,100);

		this.display=d;
		this.midlet=m;
		this.menu=menu;
        this.screenShown=false;
		levelPaths=new String[this.levelCount];
		scoreThresholds=new int[2];
		scoreThresholds[0]=300;
		scoreThresholds[1]=700;
		unitStats=new int[10][3];
		this.initUnitStats();

    	try
    	{
			// Builds /maps/level1.map up to /maps/level14.map; loadLevel reads them by level minus
			// one.
			for (int i=0; i<this.levelCount; i++)
				levelPaths[i]="/maps/level"+(i+1)+".map";
    		// An image that fails to load ends this block silently, so every image after it stays
    		// null.
    		appIcon=Image.createImage("/icon.png");

    		tankImagesBlue=new Image[3];
    		tankImagesBlue[0]=Image.createImage("/icons/TANK-0-blue-Rite.png");
    		tankImagesBlue[1]=Image.createImage("/icons/TANK-blue---Rite.png");
    		tankImagesBlue[2]=Image.createImage("/icons/TANK-2--blue-Rite.png");

    		tankImagesRed=new Image[3];
    		tankImagesRed[0]=Image.createImage("/icons/TANK-0--red-Rite.png");
    		tankImagesRed[1]=Image.createImage("/icons/TANK-Red---Rite.png");
    		tankImagesRed[2]=Image.createImage("/icons/TANK-2-Red-Rite.png");

		}
    	catch (Exception ex)
    	{
		}

		// The only Sound object; playMelody re-initialises it for each melody instead of creating
		// new ones.
		soundPlayer=new Sound(s_d,Sound.FORMAT_TONE);
		soundPlayer.setGain(255);

		// battleScreen must exist before loadSprites, which sizes the map from its width and
		// height. player and map must exist before loadLevel resets and fills them.
		this.battleScreen=new GameView(this);
		this.nameScreen=new NameInputBox(this);

		player=new Player(this);

		loadSprites();

		loadLevel(this.level);

		// The thread starts only after the level is loaded. Until the menu sets running, its loop
		// just keeps polling the flag.
		thread=new Thread(this);
		thread.start();
	}

	public void run()
	{
		while (true)
		{
			if (running)
			{
				// While the menu's gameInProgress flag is true, the loop stops the sound, halts
				// itself and shows the menu instead of stepping.
				if (menu.gameInProgress)
				{
					soundPlayer.stop();
					running=false;
					playing=false;
					display.setCurrent(menu);
				}
				else
				{
					// Progress is checked before anything moves, so a cleared level or lost life
					// is handled before this pass's updates.
					checkProgress();

					if (!screenShown)
					{
						screenShown=true;
						display.setCurrent(battleScreen);
					}

					// A pass lasts 25 ms, about 40 a second: the pace every count in passes is sized for.
					try
					{
						Thread.sleep(25);
					} catch (Exception ex)
					{
					}

					player.update();

					for (int i = 0; i < player.maxShots; i++)
					{
						player.shots[i].tick();
					}

					for (int i = 0; i < this.ghostCount; i++)
					{
						// Only live ghosts tick, but the shots of dead ghosts still do.
						if (!this.ghosts[i].dead) this.ghosts[i].tick();
						for (int j = 0; j < this.ghosts[i].shotCount; j++)
						{
							this.ghosts[i].shots[j].tick();
						}
					}

					// painting is cleared before each repaint, so at most one repaint is requested
					// at a time. The next one waits until the flag is true again.
					if (playing && battleScreen.painting)
					{
						display.setCurrent(battleScreen);
						battleScreen.painting=false;
						battleScreen.repaint();
					}
				}
			}
		}
	}

	public void loadLevel(int num)
	{
		// Polls every millisecond until any playing melody finishes before the level is replaced.
		while (soundPlayer.getState()==Sound.SOUND_PLAYING)
		{
			try
			{
				Thread.sleep(1);
			} catch (Exception ex)
			{
			}
		}

		level=num;

		this.extraEnemies=0;
		this.ghostCount=0;

		// Tiers use the current score and the new level. The player is reset with 3,4 below 300
		// points, with 4,5 below 700 and with 5,6 from 700 on.
		this.updateTiers();
		if (scoreTier==0) player.reset(3,4);
		else if (scoreTier==1) player.reset(4,5);
		else if (scoreTier==2) player.reset(5,6);

		byte[] mapBuf=new byte[4];
		try
		{
			// header holds width and height as two ASCII digits each; every row is preceded by two separator bytes
			DataInputStream dis=new DataInputStream(this.getClass().getResourceAsStream(levelPaths[level - 1]));
			dis.read(mapBuf);
			// Header bytes '1','5','1','2' give width 15 and height 12.
			this.mapWidth=(mapBuf[0]-48)*10+(mapBuf[1]-48);
			this.mapHeight=(mapBuf[2]-48)*10+(mapBuf[3]-48);

			byte[] mapLine=new byte[this.mapWidth];
			// The map is resized before any row is read, so tiles has a cell for each byte that
			// follows.
			map.resize(this.mapWidth,this.mapHeight);
			for (int j=0; j<this.mapHeight; j++)
			{
				dis.read();
				dis.read();
				dis.read(mapLine);
				for (int i=0; i<this.mapWidth; i++)
				{
					// Each byte minus 48 is the tile number, so the character '6' becomes tile 6.
					map.tiles[i][j]=mapLine[i]-48;
				}
			}
			dis.close();
			map.viewX=battleScreen.width/2+1;
			map.viewY=battleScreen.height/2+1;
		}
		catch (Exception ex)
		{
		}

		// Tile 0 is open ground, tile 6 gets max health 13 and every other tile max health 12. All
		// non-empty tiles start with 12 health.
		tileMaxHealth=new int[this.mapWidth][this.mapHeight];
		// If reading failed, these grids are built from whatever width, height and tiles the map
		// still holds.
		tileHealth=new int[mapWidth][mapHeight];
		for (int i = 0; i < mapWidth; i++)
		{
			for (int j = 0; j < mapHeight; j++)
			{
				if (map.tiles[i][j] == 0)
				{
					tileMaxHealth[i][j] = 0;
					tileHealth[i][j] = 0;
				}
				else if (map.tiles[i][j] == 6)
				{
					tileMaxHealth[i][j] = 13;
					tileHealth[i][j] = 12;
				}
				else
				{
					tileMaxHealth[i][j] = 12;
					tileHealth[i][j] = 12;
				}

				// Tile 1 marks the base the enemies head for. Tiles are 20 px, so column 3, row 5
				// gives (60, 100).
				if (map.tiles[i][j] == 1)
				{
					homeX=i*20;
					homeY=j*20;
				}
			}
		}

		// Level 1 gives 0+3=3 enemies, level 7 gives 30+9=39, level 8 gives 35+10=45.
		totalEnemies=5*(this.level-1)+(this.level+2);

    	// At most 40 ghosts exist; level 8's 45 gives 40 ghosts and extraEnemies 5.
    	if (totalEnemies>40)
    	{
    		this.extraEnemies=totalEnemies-40;
    		this.ghostCount=40;
    	}
    	else
    	{
    		this.ghostCount=totalEnemies;
    	}

    	ghosts=new Ghost[this.ghostCount];

		// Spawn times are staggered by summing: ghost 0 gets 0, and each later ghost gets the
		// running sum of its own timer. With spawned timers 40, 50 and 30 the ghosts wait 0, 50
		// and 80.
		int nextSpawn=0;
    	for (int i=0; i<this.ghostCount; i++)
		{
    		ghosts[i]=new Ghost(this,i);
    			if (this.levelTier==0) ghosts[i].spawn(3,3);
    			if (this.levelTier==1) ghosts[i].spawn(4,4);
    			if (this.levelTier==2) ghosts[i].spawn(5,5);
			if (i>0) nextSpawn=nextSpawn+ghosts[i].stateTimer;
			ghosts[i].stateTimer=nextSpawn;
		}

		spawnedEnemies=0;
	}

	/**
	 * With 14 levels, levels 1 to 4 are tier 0, 5 to 9 tier 1 and 10 to 14 tier 2. Scores below
	 * 300 are score tier 0, below 700 tier 1, and from 700 tier 2.
	 */
	public void updateTiers()
	{
		if ((this.score>=this.scoreThresholds[0]) && (this.score<this.scoreThresholds[1])) this.scoreTier=1;
		else if (this.score>=this.scoreThresholds[1]) this.scoreTier=2;
		else this.scoreTier=0;

		if (this.level<=this.levelCount/3) this.levelTier=0;
		else if ((this.level>this.levelCount/3) && (this.level<=2*this.levelCount/3)) this.levelTier=1;
		else if (this.level>2*this.levelCount/3) this.levelTier=2;
	}

	public void checkProgress() {
		if (this.totalEnemies==this.spawnedEnemies)
		{
			// Priority 0 always replaces whatever melody is playing.
			playMelody(0,l_d);
			this.level++;
			if (this.level<=this.levelCount)
			{
				this.inLevelTransition=true;
				sleepAfterRepaint(500);
				// Saves the reached level and the current score while keeping the stored name and
				// best score.
				this.menu.highScores.loadScore();
				this.menu.highScores.updateScore(this.menu.highScores.playerName,this.menu.highScores.score,this.level,this.score);
				loadLevel(this.level);
				this.inLevelTransition=false;
				sleepAfterRepaint(500);
			}
			// Once level passes levelCount the run ends. Level 1 is reloaded and the score is
			// offered to the high score table.
			if (this.level>this.levelCount)
			{
				running=false;
				playing=false;
				gameWon=true;
				sleepAfterRepaint(500);
				gameWon=false;
				loadLevel(1);
				this.menu.highScores.loadScore();
				// A score equal to the stored best also lets the player enter a name.
				if (this.menu.highScores.score<=this.score)
				{
					display.setCurrent(nameScreen);
					// Blocks the game thread, polling every millisecond, until the name screen
					// sets nameEntered.
					while (!nameScreen.nameEntered)
						try {Thread.sleep(1);} catch (Exception ex) {}
					this.menu.highScores.updateScore(this.playerName,this.score,1,0);
					nameScreen.nameEntered=false;
				}
				else
					this.menu.highScores.updateScore(this.menu.highScores.playerName,this.menu.highScores.score,1,0);

				this.score=0;
				this.lives=3;
				menu.display.setCurrent(menu);
			}
		}
		// A shotSpeed at or below zero counts as a lost life.
		if (player.shotSpeed<=0)
		{
			lives--;
			playMelody(0, gong_d);
			if (lives<=0)
			{
				gameOver=true;
				sleepAfterRepaint(500);
				this.menu.highScores.loadScore();
				if (this.menu.highScores.score<=this.score)
				{
					display.setCurrent(nameScreen);
					while (!nameScreen.nameEntered) 
						try {Thread.sleep(1);} catch (Exception ex) {}
					this.menu.highScores.updateScore(this.playerName,this.score,this.level,0);
					nameScreen.nameEntered=false;
				}
				else
					this.menu.highScores.updateScore(this.menu.highScores.playerName,this.menu.highScores.score,this.level,0);
				this.score=0;
				this.level=1;
				this.lives=3;

				gameOver=false;
				loadLevel(1);
				running=false;
				playing=false;
				menu.display.setCurrent(menu);
			}
			else
			{
				// With lives left, the same level is reloaded, which resets the player and
				// respawns the ghosts.
				this.inLevelTransition=true;
				sleepAfterRepaint(500);
				loadLevel(this.level);
				this.inLevelTransition=false;
				sleepAfterRepaint(1);
			}
		}
	}

	/**
	 * Requests a repaint and polls every millisecond until battleScreen.painting is true, then
	 * sleeps time milliseconds. A transition flag set before this call is therefore up when that
	 * paint runs.
	 */
	public void sleepAfterRepaint(int time)
	{
		try 
		{
			battleScreen.repaint();
			while (!battleScreen.painting) Thread.sleep(1);
			Thread.sleep(time);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Fills a fixed 10 by 3 table. In every row, values never fall from column 0 to column 2. Rows
	 * 0 and 6 are all zero, and rows 5 and 9 are all 12.
	 */
	public void initUnitStats()
	{
		unitStats[0][0]=0;
		unitStats[1][0]=3;
		unitStats[2][0]=6;
		unitStats[3][0]=4;
		unitStats[4][0]=3;
		unitStats[5][0]=12;
		unitStats[6][0]=0;
		unitStats[7][0]=3;
		unitStats[8][0]=2;
		unitStats[9][0]=12;
		unitStats[0][1]=0;
		unitStats[1][1]=3;
		unitStats[2][1]=12;
		unitStats[3][1]=6;
		unitStats[4][1]=6;
		unitStats[5][1]=12;
		unitStats[6][1]=0;
		unitStats[7][1]=4;
		unitStats[8][1]=3;
		unitStats[9][1]=12;
		unitStats[0][2]=0;
		unitStats[1][2]=3;
		unitStats[2][2]=12;
		unitStats[3][2]=12;
		unitStats[4][2]=12;
		unitStats[5][2]=12;
		unitStats[6][2]=0;
		unitStats[7][2]=6;
		unitStats[8][2]=6;
		unitStats[9][2]=12;
	}

	public void loadSprites()
	{
		// The map is built with 13 tile images and a viewport centred at half the view's size.
		// mapTheme picks which background is tile 0.
		int numTiles=13;
		try
		{
			map=new TileMap(10,10,20,20,numTiles,battleScreen.width,battleScreen.height,this);
			map.setViewport(battleScreen.width/2,battleScreen.height/2,battleScreen.width/2,battleScreen.height/2);
			if (this.mapTheme==0)
				map.loadImage(0,"/icons/sprites/BG.png");
			else
				map.loadImage(0,"/icons/sprites/BG-2.png");
			map.loadImage(1,"/icons/sprites/1-baza.png");
			map.loadImage(2,"/icons/sprites/Derev-korobka-1.png");
			map.loadImage(3,"/icons/sprites/Derev---korobka---2.png");
			map.loadImage(4,"/icons/sprites/Derev-korobka-3.png");
			map.loadImage(5,"/icons/sprites/KAKTUS.png");
			map.loadImage(6,"/icons/sprites/Kamennaya-stena-1.png");
			map.loadImage(7,"/icons/sprites/Kamennaya-stena-2.png");
			map.loadImage(8,"/icons/sprites/Kirpichnaya-stena-1.png");
			map.loadImage(9,"/icons/sprites/Tipa-DEREVO-1.png");
			map.loadImage(10,"/icons/sprites/Vzrv-Fire-1.png");
			map.loadImage(11,"/icons/sprites/treschina-1.png");
			map.loadImage(12,"/icons/sprites/treschina-2.png");
			map.viewX=battleScreen.width/2+1;
			map.viewY=battleScreen.height/2+1;
		} catch (Exception ex)
		{
		}
	}

	// a melody interrupts the current one only if its priority value is not higher or nothing is playing
	public void playMelody(int priority, byte[] melody)
	{
		// Nothing plays while the menu's soundOn is false.
		String errorText="";
		boolean skip=false;

		if (menu.soundOn)
		{
			try
			{
		  		// A priority 5 melody replaces another priority 5 one, but not a priority 0 one
		  		// that is still playing.
		  		if (priority<=currentSoundPriority || soundPlayer.getState()!=Sound.SOUND_PLAYING)
		  		{
		  			soundPlayer.stop();
		  			soundPlayer.init(melody,Sound.FORMAT_TONE);
			    	soundPlayer.play(1);
			    	currentSoundPriority=priority;
		  		}
	   		}
		  	catch (Exception ex)
			{
		  		// Any failure stops the game and shows the error text in an alert that stays until
		  		// dismissed.
		  		currentSoundPriority=10;
		  		skip=true;
		  		errorText=ex+"";
			}

	   		if (skip)
			{
				running=false;
				playing=false;
		  		Alert a=new Alert("error");
		  		a.setString(errorText);
		  		a.setTimeout(Alert.FOREVER);
		  		display.setCurrent(a);
		  	}
		}
	}
}
