import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game: its data table, images, names and values, and the scroll screen that shows the level
 * texts page by page.
 */
public final class GameState
{
  // screen images and their graphics; index 0 is the one SplashCanvas paints
  static Image[] screens = new Image[2];
  static Graphics[] buffers = new Graphics[2];
  
  static int[] colors;
  static byte[] modes, steps, biasX, counts;
  
  static boolean exitRequested, confirmRequested;
  
  // the level whose texts load, from "/<levelNumber>/"
  static int levelNumber = 0;
  
  tribes app;
  
  TextRenderer renderer;
  
  /**
   * The data table: section k spans offsets[k] to offsets[k + 1] of charTable. Sections 518 to 917
   * hold marker frames as source x, source y, width and height.
   */
  byte[] charTable = new byte[1024];
  short[] offsets = new short[919];
  
  Image[][] sprites = new Image[1][21];
  
  // the two players' values
  int[][] stats = new int[2][33];
  
  String playerName = "Ayla";
  String tribeName = "Wolf";
  String cityName = "Stone Hill";
  String unitName = "Hunter";
  String labelText = "Elder";
  
  int frameTick;
  
  // the first wrapped line shown, and the one last drawn (-1 asks for a new drawing)
  int page;
  int lastPage = -1;
  
  boolean atTop, atBottom, keyHeld, menuOpen;
  
  int menuState;
  
  Random random = new Random();
  
  
  GameState(tribes m) throws IOException
  {
    app = m;
    
    loadTable();
    
    sprites[0][18] = Image.createImage("/font");
    sprites[0][19] = Image.createImage("/smallfont");
    sprites[0][20] = Image.createImage("/markers");
    
    renderer = new TextRenderer(this);
    renderer.resetFlags();
    renderer.loadResource(0);
    renderer.loadResource(1);
    renderer.scrollTo(0);
  }
  
  
  /**
   * Reads "/table": one section a line, its number first, then its values. Sections that the file
   * leaves out are empty.
   */
  private void loadTable() throws IOException
  {
    InputStream in = getClass().getResourceAsStream("/table");
    int section = -1, value = -1, count = 0, b;
    boolean lineStart = true;
    
    while ((b = in.read()) != -1)
    {
      if (b >= '0' && b <= '9')
      {
        value = (value < 0 ? 0 : value * 10) + b - '0';
        continue;
      }
      
      if (value >= 0 && lineStart)
      {
        // every section up to this one starts here
        while (section < value)
        {
          offsets[++section] = (short)count;
        }
        lineStart = false;
      }
      else if (value >= 0)
      {
        charTable[count++] = (byte)value;
      }
      
      value = -1;
      lineStart |= b == '\n';
    }
    
    in.close();
    
    while (section < offsets.length - 1)
    {
      offsets[++section] = (short)count;
    }
  }
  
  
  /**
   * Runs the scroll screen until a key ends the game.
   */
  final void run()
  {
    while (menuState != 2)
    {
      drawFrame();
      app.canvas.repaint();
      tribes.pause(50);
    }
  }
  
  
  synchronized final void drawFrame()
  {
    if (page != lastPage)
    {
      buffers[0].setColor(0xFFFFFF);
      buffers[0].fillRect(0, 0, 132, 182);
      
      renderer.wrapText(4, 16, 124, 112, 76, 3);
      renderer.drawWrapped(buffers[0], page);
      
      lastPage = page;
    }
    
    renderer.addLine(64, 4, 1, 97, 0);
    renderer.drawLines(buffers[0]);
    
    frameTick++;
  }
  
  
  /**
   * Up and down page through the scroll, fire goes on to the next scroll position, the right soft
   * key ends the game.
   */
  synchronized final void keyPressed(int code)
  {
    int action = app.canvas.getGameAction(code);
    
    if (code == -7)
    {
      exitRequested = true;
    }
    else if (action == Canvas.FIRE)
    {
      confirmRequested = true;
      
      // section 309 holds one entry a scroll position; after the last comes the first
      renderer.scrollTo((renderer.scrollPos + 1) % (offsets[310] - offsets[309]));
      page = 0;
    }
    else if (action == Canvas.UP && !atTop)
    {
      page -= renderer.linesPerPage;
    }
    else if (action == Canvas.DOWN && !atBottom)
    {
      page += renderer.linesPerPage;
    }
  }
  
  
  /**
   * Draws marker frame id of the marker image at x, y.
   */
  final void showMarker(int id, int x, int y)
  {
    drawSprite(buffers[0], sprites[0][20], charTable[offsets[id]], charTable[offsets[id] + 1],
        charTable[offsets[id] + 2], charTable[offsets[id] + 3], x, y, 0);
  }
  
  
  final int nextRandom(int mask, int range)
  {
    return (random.nextInt() & mask) % range;
  }
  
  
  static void drawSprite(Graphics g, Image img, int sx, int sy, int w, int h, int x, int y, int anchor)
  {
    g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, anchor);
  }
}
