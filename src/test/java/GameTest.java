import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * The game joined as the MIDlet joins it, in a headless MicroEmulator host.
 */
public abstract class GameTest
{
  static final int WHITE = 0xFFFFFF;
  
  tribes app;
  GameState game;
  TextRenderer renderer;
  
  @BeforeClass
  public static void startHost()
  {
    Headless.main(new String[0]);
  }
  
  @Before
  public void startGame() throws Exception
  {
    // as startApp and the splash thread join them
    app = new tribes();
    app.canvas = new SplashCanvas(app);
    app.canvas.showSplash();
    game = app.game = new GameState(app);
    renderer = game.renderer;
    
    GameState.buffers[0].setColor(WHITE);
    GameState.buffers[0].fillRect(0, 0, 132, 182);
  }
  
  /** The glyph codes of the given text bytes, as the data table maps them. */
  byte[] glyphs(String s)
  {
    byte[] codes = new byte[s.length()];
    for (int n = 0; n < codes.length; n++)
    {
      codes[n] = game.charTable[game.offsets[281] + s.charAt(n)];
    }
    return codes;
  }
  
  /** How many pixels of the colour lie in the rectangle. */
  static int count(Image img, int colour, int x, int y, int w, int h)
  {
    int[] rgb = new int[w * h];
    img.getRGB(rgb, 0, w, x, y, w, h);
    int found = 0;
    for (int n = 0; n < rgb.length; n++)
    {
      found += (rgb[n] & 0xFFFFFF) == colour ? 1 : 0;
    }
    return found;
  }
}
