/*
 * Checks the screen image that showSplash leaves in GameState.screens[0] by reading single pixels
 * at the edges of logo 0 and of the pieces of logo 4.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * The splash logos as showSplash draws them on the screen image.
 */
public class SplashCanvasTest
{
  static final int WHITE = 0xFFFFFF, BACKGROUND = 0xC2B651, LOGO = 0x50210D;
  
  @BeforeClass
  public static void startHost()
  {
    Headless.main(new String[0]);
  }
  
  /**
   * Reads one pixel of the screen image and drops its alpha byte, so it can be compared with the
   * plain RGB constants.
   */
  static int pixel(int x, int y)
  {
    int[] rgb = new int[1];
    GameState.screens[0].getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }
  
  @Test
  public void logosAreCentredOnWhiteThenLogoFourIsDrawnInPieces()
  {
    SplashCanvas canvas = new SplashCanvas(null);
    canvas.showSplash();
    
    // logo 0 is 100 by 40, centred at 64, 74
    assertEquals(LOGO, pixel(14, 54));
    assertEquals(LOGO, pixel(113, 93));
    assertEquals(WHITE, pixel(13, 54));
    assertEquals(WHITE, pixel(114, 93));
    assertEquals(WHITE, pixel(64, 53));
    
    canvas.splashIndex = 4;
    canvas.showSplash();
    
    // its three pieces: 84x20 at 22,59; 14x13 at 0,136 and at 114,136
    assertEquals(LOGO, pixel(22, 59));
    assertEquals(LOGO, pixel(105, 78));
    assertEquals(BACKGROUND, pixel(21, 59));
    assertEquals(BACKGROUND, pixel(106, 78));
    assertEquals(LOGO, pixel(0, 148));
    assertEquals(BACKGROUND, pixel(14, 148));
    assertEquals(LOGO, pixel(127, 136));
    assertEquals(BACKGROUND, pixel(113, 136));
    
    // only 128 by 150 is cleared
    assertEquals(BACKGROUND, pixel(127, 149));
    assertEquals(WHITE, pixel(128, 10));
    assertEquals(WHITE, pixel(10, 150));
  }
}
