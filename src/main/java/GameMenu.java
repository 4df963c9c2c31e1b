/*
 * Draws and drives the menu canvas and its option screens, and starts or resumes the game. The
 * constructor creates the Game engine, whose thread starts at once, then opens the high score
 * store and adds a default record when the store is empty. Key presses move the highlight or
 * change an option and always repaint; the Select and Back commands act on what is highlighted.
 * inSubMenu, levelSelect and soundSelect together choose one of four screens: the main list, the
 * options list, the level picker or the sound picker. Starting or continuing a game loads a level
 * and then sets the engine's running flag.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class GameMenu extends Canvas implements CommandListener
{
    private Command selectCommand = new Command("Select", Command.SCREEN, 99);
    private Command backCommand = new Command("Back", Command.EXIT, 99);

    public Display display;
	public MIDlet midlet;
	public Game engine;
	public String menuItems[];
	public int selectedItem=0;
	public int width,height;
	/**
	 * While true, the engine's loop returns to this menu instead of stepping; both start paths
	 * clear it before setting running.
	 */
	public boolean gameInProgress;
	public ScoreStore highScores;
    public String aboutText;
	public Image iconNormal,iconSelected;
	/**
	 * Vertical shift of the 16 px rows, zero or negative, so the last item stays visible on short
	 * screens.
	 */
	public int scrollOffset=0;
	public boolean inSubMenu=false;
	public boolean levelSelect=false,soundSelect=false;
	public int focusedOption=0;
	/**
	 * Level a new game starts on, kept between 1 and the engine's levelCount.
	 */
	public int selectedLevel=1;
	public boolean soundOn=true;

    public GameMenu(Display display,MIDlet midlet)
    {
    	this.display=display;
    	this.midlet=midlet;
        width=getWidth();
        height=getHeight();

		this.engine=new Game(this.display,this.midlet,this);
		this.highScores=new ScoreStore();
		// An empty store gets a first record with score 0 and level 1, so later loads have
		// something to read.
		if (this.highScores.getRecordCount()==0) this.highScores.saveScore("unkown",0,1,0);

    	try
    	{
    		iconNormal=Image.createImage("/icons/piktogramka-1.png");
    		iconSelected=Image.createImage("/icons/piktogramka-2.png");
    	}
    	catch (Exception e)
    	{
		}

        menuItems = new String[7];
        menuItems[0] = "New game";
        menuItems[1] = "Continue game";
        menuItems[2] = "Options";
        menuItems[3] = "High score";
        menuItems[4] = "Instructions";
        menuItems[5] = "About";
        menuItems[6] = "Exit";

        addCommand(selectCommand);
        setCommandListener(this);
    }

	public void paint(Graphics g)
	{
		if (!inSubMenu)
		{
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, width, height);

			g.setColor(0x000000);

			// Rows are 16 px apart; the highlight bar drawn after them is 15 px tall and redraws
			// the selected row on top.
			for (int i=0; i<7; i++)
			{
				g.drawImage(iconNormal,0,i*16+scrollOffset,Graphics.LEFT | Graphics.TOP);
				g.drawString(menuItems[i], 20,i*16+scrollOffset, Graphics.LEFT | Graphics.TOP);
			}
			g.setColor(0xE0E2E3);
			g.fillRect(0, selectedItem*16+scrollOffset, width, 15);

			g.setColor(0x000000);
			g.drawImage(iconSelected,0,selectedItem*16+scrollOffset,Graphics.LEFT | Graphics.TOP);
			g.drawString(menuItems[selectedItem], 20,selectedItem*16+scrollOffset, Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			if (levelSelect)
			{
				g.setColor(0xE0E2E3);
				g.fillRect(0, 0, width, height);
				g.setColor(0);
				g.drawString("Level:",width/2,0,Graphics.TOP | Graphics.HCENTER);
				// Rounds width down to a multiple of levelCount so the bars share it evenly: 128
				// becomes 126, with 9 px bars. commandAction restores width from getWidth when the
				// picker closes.
				width=width/engine.levelCount*engine.levelCount;
				for (int i=0; i<engine.levelCount; i++)
					g.fillRect(i*width/engine.levelCount,height-(i+1)*height/engine.levelCount,width/engine.levelCount,(i+1)*height/engine.levelCount);
				g.setColor(0xFFFFFF);
				for (int i=0; i<engine.levelCount; i++)
				{
					// Bars for levels up to selectedLevel are hollowed out in white.
					if (i<selectedLevel)
						g.fillRect(i*width/engine.levelCount+1,height-(i+1)*height/engine.levelCount+1,width/engine.levelCount-2,(i+1)*height/engine.levelCount-2);
				}
			}
			else if (soundSelect)
			{
				g.setColor(0xE0E2E3);
				g.fillRect(0, 0, width, height);
				g.setColor(0);
				g.drawString("Sound:",width/2,0,Graphics.TOP | Graphics.HCENTER);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE));
				g.drawString("ON",width/3,height/2,Graphics.TOP | Graphics.HCENTER);
				g.drawString("OFF",2*width/3,height/2,Graphics.TOP | Graphics.HCENTER);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
				// A 40 px box marks whichever of ON and OFF is chosen.
				if (soundOn) g.drawRect(width/3-20,height/2-10,40,40);
				else g.drawRect(2*width/3-20,height/2-10,40,40);
			}
			else
			{
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, width, height);

				g.setColor(0x000000);

				g.drawImage(iconNormal,0,0,Graphics.LEFT | Graphics.TOP);
				g.drawString("Level", 20,0, Graphics.LEFT | Graphics.TOP);
				g.drawImage(iconNormal,0,16,Graphics.LEFT | Graphics.TOP);
				g.drawString("Sound", 20,16, Graphics.LEFT | Graphics.TOP);
				g.setColor(0xE0E2E3);
				g.fillRect(0, focusedOption*16, width, 15);

				g.setColor(0x000000);
				g.drawImage(iconSelected,0,focusedOption*16,Graphics.LEFT | Graphics.TOP);
				if (focusedOption==0)
					g.drawString("Level", 20,0, Graphics.LEFT | Graphics.TOP);
				else
					g.drawString("Sound", 20,16, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	public void commandAction(Command c, Displayable d) {
        if (!inSubMenu)
		{
			if (c == selectCommand || c == List.SELECT_COMMAND)
			{
				// getSelectedItem returns this same field, so the item highlighted by the keys is
				// the one acted on.
				selectedItem=getSelectedItem();
			}

			switch (selectedItem)
			{
				case 0:
					startNewGame();
					break;
				case 1:
					continueGame();
					break;
				case 2:
					// Back is only offered on the options list, so opening it adds the command.
					addCommand(backCommand);
					inSubMenu=true;
					repaint();
					break;
				case 3:
					showHighScore();
					break;
				case 4:
					showHelp();
					break;
				case 5:
					showAbout();
					break;
				case 6:
					midlet.notifyDestroyed();
					break;
			}
		}
		else
		{
			if (levelSelect)
			{
				if (c==selectCommand)
				{
					// Closing the level picker restores the width that paint rounded down, and
					// brings back Back for the options list.
					width=getWidth();
					addCommand(backCommand);
					levelSelect=false;
					repaint();
				}
			}
			else if (soundSelect)
			{
				if (c==selectCommand)
				{
					addCommand(backCommand);
					soundSelect=false;
					repaint();
				}
			}
			else
			{
				// Opening either picker removes Back, so only Select leaves it.
				if (c == selectCommand || c == List.SELECT_COMMAND)
				{
					if (focusedOption==0)
						levelSelect=true;
					else
						soundSelect=true;
					removeCommand(backCommand);
					repaint();
				}
				if (c==backCommand)
				{
					inSubMenu=false;
					removeCommand(backCommand);
					repaint();
				}
			}
		}
	}

	public int getSelectedItem()
	{
		return selectedItem;
	}

	public void keyPressed(int keyCode)
	{
		int gameAction=getGameAction(keyCode);
		if (!inSubMenu)
		{
			switch (gameAction)
			{
				case UP:
					if (selectedItem!=0)
						selectedItem--;
					else selectedItem=6;
					break;
				case DOWN:
					if (selectedItem!=6)
						selectedItem++;
					else selectedItem=0;
					break;
			}
			// With 16 px rows, item 6 shifts the list up by 16 px. Screens 108 px or taller never
			// shift.
			if (selectedItem<6)
				scrollOffset=0;
			else
				scrollOffset=-(selectedItem-5)*16;
			if (height>=108)
				scrollOffset=0;
		}
		else
		{
			if (levelSelect)
			{
				switch (gameAction)
				{
					case LEFT:
						// The chosen level stops at 1 and at levelCount instead of wrapping.
						if (selectedLevel!=1)
							selectedLevel--;
						break;
					case RIGHT:
						if (selectedLevel!=engine.levelCount)
							selectedLevel++;
						break;
				}
			}
			else if (soundSelect)
			{
				// Either LEFT or RIGHT flips sound between on and off.
				if (gameAction==LEFT || gameAction==RIGHT)
					if (soundOn) soundOn=false;
					else soundOn=true;
			}
			else
			{
				if (gameAction==DOWN || gameAction==UP)
				{
					if (focusedOption==0) focusedOption=1;
					else focusedOption=0;
				}
			}

		}
		repaint();
	}

	public void showAbout()
	{
		// Shows the fixed about text in an alert that stays until dismissed.
		Alert a=new Alert("About");
		a.setTimeout(Alert.FOREVER);
		aboutText="Base Defender\nVersion 1.6.2\n(c) Example Games LLC, 2003. All rights reserved.\nwww.examplegames.example\nSupport: support@examplegames.example";
		a.setString(aboutText);
		display.setCurrent(a);
	}

	public void showHelp()
	{
		Alert a=new Alert("Help");
		a.setTimeout(Alert.FOREVER);
		aboutText="The aim of the game is to save the Base.\nBase is saved from destruction only after all the enemies on the level are defeated.\nDuring the gaming process you'll get score for every killed enemy, for every base damage the scores are decremented. After you collecte some scores you get a new tank, more powerful and dangerous.\n- UP or key 2 to move the tank up\n- LEFT or key 4 to move the tank left\n- RIGHT or key 6 to move the tank right\n- DOWN or key 8 to move the tank down\n- FIRE or key 5 to shoot";
		a.setString(aboutText);
		display.setCurrent(a);
	}

	public void showHighScore()
	{
		// The record is reloaded so the alert shows the stored best name and score.
		highScores.loadScore();
		Alert a=new Alert("High score");
		a.setTimeout(Alert.FOREVER);
		a.setString(highScores.playerName+": "+highScores.score);
		display.setCurrent(a);
	}

	/**
	 * Resets the score, loads the chosen level, then sets running last, so the game thread only
	 * steps once the level is ready. pendingMove is cleared so no earlier input carries over.
	 */
	public void startNewGame()
	{
		gameInProgress=false;
		engine.nameScreen.nameEntered=false;
		engine.score=0;
	    engine.loadLevel(selectedLevel);
		engine.lives=3;
		engine.screenShown=false;
		engine.playing=true;
		engine.running=true;
		engine.battleScreen.pendingMove=0;
	}

	public void continueGame()
	{
		// An interrupted game resumes as it stands, with no reload.
		if (gameInProgress)
		{
			gameInProgress=false;
			engine.screenShown=false;
			engine.playing=true;
			engine.nameScreen.nameEntered=false;
			engine.running=true;
			engine.battleScreen.pendingMove=0;
		}
		else
		{
			// resume from the level and score saved in the record store
			highScores.loadScore();
			// The score is taken from the store's lives field and the level from its level field.
			engine.score=highScores.lives;
			engine.loadLevel(highScores.level);
			engine.screenShown=false;
			engine.playing=true;
			engine.running=true;
			engine.battleScreen.pendingMove=0;
		}
		// Cleared on both paths so the engine's loop does not send play straight back to the menu.
		gameInProgress=false;
	}
}
