import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Grid of tile ids drawn through an off-screen buffer the size of the canvas. viewX and viewY are
 * map pixels at the screen centre.
 */
public class TileMap {
	public int
	width,height,//strictly for creating 2d array of tiles
	tileWidth,tileHeight,//all tiles,,,drawn images,,, are the same w:h
	viewX,viewY,//center of viewport
	//~be careful with setting this! check last Image.getWidth (not yet)! (MAY CAUSE CRASH)
	//~for now it is silently assumed that final node in viewport is at or before getWidth
	halfViewWidth,halfViewHeight,//set automatically in setViewport
	offsetX,offsetY,//in case of translation
	firstCol,lastCol,firstRow,lastRow,//set automatically in paint
	startX,startY,//set automatically in paint
	viewWidthPx,viewHeightPx,//viewWidth+tileWidth,height
	tileImageCount;
	public Image buffer,tileImages[];//the images
	public Graphics bufferGraphics;
	public int[][] tiles;//just ID's of images
	public Game game;
	public TileMap(int mapWidth,int mapHeight,//the number of tiles that a map is w,h
			int twidth,int theight,
			int tic,
			int cvsw,int cvsh,
			Game g)
	{
		game=g;
		width=mapWidth; height=mapHeight;
		tileWidth=twidth;tileHeight=theight;
		tiles=new int[width][height];
		tileImageCount=tic;

		tileImages=new Image[tileImageCount];
		offsetX=0;offsetY=0;
		// One extra tile in each direction covers a partly visible column or row at the edge.
		viewWidthPx=cvsw+tileWidth;viewHeightPx=cvsh+tileHeight;
		buffer=Image.createImage(cvsw,cvsh);

		bufferGraphics=buffer.getGraphics();
	}
	public void setViewport(int hvw,int hvh,int vx,int vy)
	{
		viewX=vx;viewY=vy;
		halfViewWidth=hvw;halfViewHeight=hvh;
	}

	public void loadImage(int ii,String location)
	{
		try{
			tileImages[ii]=Image.createImage(location);
		}
		catch(Exception e){System.out.println("Image error");}
	}
	public void paint(Graphics g)
	{
		bufferGraphics=buffer.getGraphics();
		// Integer division rounds toward zero, so a negative left edge gives column 0 rather than
		// -1. The bounds check in the loop skips anything off the map.
		firstCol=(viewX-halfViewWidth)/tileWidth;
		lastCol=((viewX+halfViewWidth)/tileWidth)+1;

		firstRow=(viewY-halfViewHeight)/tileHeight;
		lastRow=((viewY+halfViewHeight)/tileHeight)+1;
		//MAYBE I SHOULD USE "SEGMENTED IMAGES" !!!
		startX=(firstCol*tileWidth)-(viewX-halfViewWidth)+offsetX;//offx insures that draw beginning at that point in mapspace
		startY=(firstRow*tileHeight)-(viewY-halfViewHeight)+offsetY;//offy insures that draw beginning at that point in mapspace

		/*Drawing! takes the screen size as the first and last column*/
		for(int x=0;x<lastCol-firstCol;x++)
		{
			for(int y=0;y<lastRow-firstRow;y++)
			{
				// bounds checking
				if(x+firstCol>=0 && x+firstCol< width && y+firstRow >=0 && y+firstRow <  height)
				{
					// Image 0 is drawn under every tile, so tiles with transparency show it
					// through.
					bufferGraphics.drawImage(
							tileImages[0],
							(x*tileWidth)+startX,
							(y*tileHeight)+startY,Graphics.TOP|Graphics.LEFT);
					bufferGraphics.drawImage(
							tileImages[tiles[x+firstCol][y+firstRow]],
							(x*tileWidth)+startX,
							(y*tileHeight)+startY,Graphics.TOP|Graphics.LEFT);//tiles is a portion of all tiles
					//damage image overlay!!!
					if(game.tileHealth[x+firstCol][y+firstRow]>0 &&
							game.tileMaxHealth[x+firstCol][y+firstRow]-game.tileHealth[x+firstCol][y+firstRow] > 0 &&
							game.tileMaxHealth[x+firstCol][y+firstRow]-game.tileHealth[x+firstCol][y+firstRow] <=
							game.tileMaxHealth[x+firstCol][y+firstRow]/2

					)
						bufferGraphics.drawImage(
								tileImages[11],
								(x*tileWidth)+startX,
								(y*tileHeight)+startY,Graphics.TOP|Graphics.LEFT);
					else if(game.tileHealth[x+firstCol][y+firstRow]>0 &&
							game.tileMaxHealth[x+firstCol][y+firstRow]-game.tileHealth[x+firstCol][y+firstRow] > 0 &&
							game.tileMaxHealth[x+firstCol][y+firstRow]-game.tileHealth[x+firstCol][y+firstRow] >
							game.tileMaxHealth[x+firstCol][y+firstRow]/2

					)
						bufferGraphics.drawImage(
								tileImages[12],
								(x*tileWidth)+startX,
								(y*tileHeight)+startY,Graphics.TOP|Graphics.LEFT);
				}
			}
		}//end drawing

		g.drawImage(buffer,0,0,Graphics.TOP|Graphics.LEFT);
	}
	/**
	 * Moves the view only while it stays within the map. The right and bottom checks test the edge
	 * before moving, so the view can overshoot by one step of dx or dy.
	 */
	public void scroll(int dx,int dy)
	{
		if(dx<0)// play padding
		{
			if(viewX>=(halfViewWidth+Math.abs(dx)))//>= so it scrolls !
				viewX+=dx;
		}
		else if(dx>0)
		{
			if((viewX+halfViewWidth)<=width*tileWidth)
				viewX+=dx;
		}
		if(dy<0)
		{
			if(viewY>=(halfViewHeight+Math.abs(dy)))//>= so it scrolls !
				viewY+=dy;
		}
		else if(dy>0)
		{
			if((viewY+halfViewHeight)<=height*tileHeight)
				viewY+=dy;
		}
	}

	/**
	 * The new tile array is all zeros. tileHealth in game is not resized here.
	 */
	public void resize(int mWidth,int mHeight)
	{
		width=mWidth;height=mHeight;
		tiles=new int[width][height];
		offsetX=0;offsetY=0;
	}

}
