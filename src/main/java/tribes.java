import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the splash logos, then creates the game and runs it until it ends.
 */
public final class tribes extends MIDlet implements Runnable
{
  GameState game;
  
  SplashCanvas canvas;
  
  
  protected final void startApp()
  {
    // startApp is called again after a pause, so the canvas and its thread start only once
    if (canvas == null)
    {
      canvas = new SplashCanvas(this);
      
      // the first logo makes the screen image that the canvas paints
      canvas.showSplash();
      Display.getDisplay(this).setCurrent(canvas);
      
      new Thread(this).start();
    }
  }
  
  
  public final void run()
  {
    // each logo stays a second and a half; showSplash skips a missing one by itself
    do
    {
      pause(1500);
      canvas.splashIndex++;
      canvas.showSplash();
    }
    while (canvas.splashIndex < 5);
    
    try
    {
      game = new GameState(this);
      game.run();
    }
    catch (IOException e)
    {
      // without its data table or images the game cannot run
    }
    
    notifyDestroyed();
  }
  
  
  protected final void pauseApp()
  {
  }
  
  
  protected final void destroyApp(boolean unconditional)
  {
  }
  
  
  static void pause(int ms)
  {
    try
    {
      Thread.sleep(ms);
    }
    catch (InterruptedException e)
    {
    }
  }
}
