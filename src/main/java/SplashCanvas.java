/*
 * Full-screen canvas that shows a sequence of logo images and passes key presses on to the game.
 * The first showSplash call allocates the two 132×182 off-screen images and their Graphics in
 * GameState and fills several GameState tables. Each call then draws the logo chosen by
 * splashIndex into screen 0, and paint copies that image to the display. Key input reaches the
 * game only once the game exists and screenState equals expectedState.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas
{
  public SplashCanvas(tribes m)
  {
    setFullScreenMode(true);
    
    app = m;
	}		  
    

  public final void paint(Graphics g) 
  {
    // paint relies on showSplash having already created screens[0].
    g.drawImage(GameState.screens[0], 0, 0, 0);
  }
  
  
  final void showSplash()
  {
    if (!initialized)
    {
      initialized = true;             
    
      // The first call creates the two screen images and the piece layout of logo 4.
      GameState.screens[0] = Image.createImage(132, 182);
      GameState.buffers[0] = GameState.screens[0].getGraphics();
      GameState.screens[1] = Image.createImage(132, 182);
      GameState.buffers[1] = GameState.screens[1].getGraphics();
      
      spriteSrcX = new byte[] {0, 84, 98};
      spriteSrcY = new byte[] {0, 0, 0};
      spriteWidth = new byte[] {84, 14, 14};
      spriteHeight = new byte[] {20, 13, 13};
      spriteDstX = new short[] {22, 0, 114};
      spriteDstY = new short[] {59, 136, 136};
        
      GameState.colors = new int[] {0x000000, 0x50210D, 0xFEE534, 0xF4A513, 0xB74400};
      GameState.modes = new byte[] {0, 1, 1, 1, 1};
      
      GameState.steps = new byte[] {0, 1, 1, 2, 3};
      
      GameState.biasX = new byte[] {100, 98, 0, 0, 0};
    
      GameState.counts = new byte[] {5, 3, 1, 1, 1};
    
      
    }
    
    try
    {
    	// Indexes 0 to 3 are whole centered logos, index 4 is assembled from pieces, and above 4
    	// nothing is drawn.
    	if (splashIndex < 4)
    	{
              GameState.buffers[0].setColor(0xFFFFFF);
              
              clearScreen();
              
              // clear with white and draw the logo centered
              GameState.buffers[0].drawImage(Image.createImage("/l" + splashIndex), 64, 74, Graphics.HCENTER | Graphics.VCENTER);
    	}
    	else if (splashIndex == 4)
    	{
    	    GameState.buffers[0].setColor(0xC2B651);

    	  clearScreen();
        
        // draw parts of the last logo image as sprites
    	  Image splashImage = Image.createImage("/l" + splashIndex);
    	  
      	// Copies three rectangles of image l4 to their destinations; for example, piece 0 is 84×20
      	// from source (0,0), drawn at (22,59).
      	for (int n = 0; n < spriteSrcX.length; n++) 
      	{
      	  GameState.drawSprite(GameState.buffers[0], splashImage, spriteSrcX[n], spriteSrcY[n], 
      	        spriteWidth[n], spriteHeight[n], spriteDstX[n], spriteDstY[n], 0);
      	}             		
    	}
    	  }
    	  catch (Exception ex) 
    	  { 
    	    // try the next logo
    	    splashIndex++; 
    	    // A missing or unreadable logo moves on to the next index. Once splashIndex passes 4,
    	    // no branch can throw, so the recursion stops.
    	    showSplash();
    	  }
        
    	repaint();
    }
    
    private static void clearScreen()
    {
    	// Fills only 128×150 of the 132×182 image, using the colour set just before the call.
    	GameState.buffers[0].fillRect(0, 0, 128, 150);
    }
    
    protected final void keyPressed(int code) 
    {
      // the game may not exist yet
      if (app.game != null && screenState == expectedState) 
      {
        app.game.keyPressed(code);
        
        app.game.keyHeld = false;
        
        // Both flag branches set skipRequested and choose a menuState: 2 when a menu was open or
        // an exit was requested, 0 on confirmation.
        if (app.game.menuOpen || GameState.exitRequested)
        {
          app.game.menuOpen = false;
          GameState.exitRequested = false;
          skipRequested = true;
          
          app.game.menuState = 2;
        }
        else if (GameState.confirmRequested)
        {
          GameState.confirmRequested = false;
          skipRequested = true;

          app.game.menuState = 0;
          
        }
        
        tribes.pause(100);
      
      }
    }
  	
    /**
     * Keys are passed on only while these two values are equal.
     */
    byte screenState;
    byte expectedState;
    tribes app;
  	
  	byte splashIndex = 0;
  	
  	boolean initialized, skipRequested;
  	
    byte[] spriteSrcX, spriteSrcY, spriteWidth, spriteHeight;
    
    short[] spriteDstX, spriteDstY;
}
