/*
 * Runs the game's TextRenderer on the shipped data and checks its buffers, indexes and line
 * fields, and the pixels it draws on the screen images. It covers the loaded level texts, the
 * scroll position's page loading, aligned text lines, rising value lines, wrapping in glyph and
 * device-font modes, and value codes. Every test starts from the state GameTest sets up: scroll
 * position 0 and a white screen image.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Level texts, scroll position, text lines, rising values and scroll text, through
 * the game's TextRenderer with the shipped data.
 */
public class TextRendererTest extends GameTest
{
  static final int FONT = 0x50210D, MARKER = 0xF4A513, BLACK = 0;
  
  /**
   * Text l runs from contentIndex[l] up to where text l + 1 starts.
   */
  byte[] text(int l)
  {
    return Arrays.copyOfRange(renderer.contentBuf, renderer.contentIndex[l], renderer.contentIndex[l + 1]);
  }
  
  /** Wraps the text as text 200, whose number the scroll position 0 leaves as it is. */
  int wrap(String s, int w, int mode)
  {
    // Putting the codes at 10000 makes each line start in the wrapping tests 10000 plus a
    // character index.
    byte[] codes = glyphs(s);
    System.arraycopy(codes, 0, renderer.contentBuf, 10000, codes.length);
    renderer.contentIndex[200] = 10000;
    renderer.contentIndex[201] = (short)(10000 + codes.length);
    renderer.wrapText(0, 0, w, 100, 200, mode);
    return renderer.lineTotal;
  }
  
  @Test
  public void levelTextsMapBytesToGlyphsAndPutInNamesAndLabel() throws Exception
  {
    // textIndex 98 and 168 are equal, so no title bytes lie between them.
    assertArrayEquals(glyphs("THE CHRONICLE"), Arrays.copyOfRange(renderer.textBuf, renderer.textIndex[97], renderer.textIndex[98]));
    assertEquals(renderer.textIndex[98], renderer.textIndex[168]);
    
    // GameState's player, tribe, city, unit and label names fill the placeholders.
    assertArrayEquals(glyphs("Welcome, Ayla of the Wolf tribe! \u0080 Your city Stone Hill has grown, and the Hunter stands ready.\nThe Elder awaits your word."), text(76));
    
    // text 72 keeps its raw bytes for the device font
    assertArrayEquals("Tribe - Племя. Device font text.".getBytes("Cp1251"), text(72));
  }
  
  @Test
  public void scrollPositionPicksThePageFileAndLoadsItOnlyOnAPageChange()
  {
    // Setting lastPage to 0 first shows that scrollTo resets it to -1.
    game.lastPage = 0;
    renderer.scrollTo(3);
    assertEquals(1, renderer.pageIndex);
    assertEquals(-1, game.lastPage);
    assertArrayEquals(glyphs("The last scroll. Fire returns to the first."), text(77));
    
    // Position 4 uses the same page as 3, so the zeroed byte survives and shows that the page file
    // was not read again.
    renderer.contentBuf[renderer.contentIndex[77]] = 0;
    renderer.scrollTo(4);
    assertEquals(0, renderer.contentBuf[renderer.contentIndex[77]]);
    
    // the scroll text is the position's text on its page
    renderer.wrapText(0, 0, 124, 100, 76, 0);
    assertEquals(renderer.contentIndex[77], renderer.lineStarts[0]);
    
    // Going back to page 0 reloads text 77 with that page's text.
    renderer.scrollTo(2);
    assertEquals(0, renderer.pageIndex);
    assertArrayEquals(glyphs("The tribes compare:\n\u0096 Food\n\u0097 Wood\n\u009b Gold"), text(77));
  }
  
  @Test
  public void linesAreAlignedSideBySideAndDrawnForOneFrame()
  {
    // "THE CHRONICLE" is 51 px wide; markers 911 and 917 come with it
    renderer.addLine(64, 20, 0, 97, 0);
    renderer.addLine(64, 40, 1, 97, 0);
    renderer.addLine(64, 60, 2, 97, 0);
    assertEquals(64, renderer.lineX[0]);
    assertEquals(39, renderer.lineX[1]);
    assertEquals(13, renderer.lineX[2]);
    assertEquals(80, count(GameState.screens[0], MARKER, 14, 58, 8, 10));
    assertEquals(80, count(GameState.screens[0], MARKER, 110, 58, 8, 10));
    
    renderer.addAlignedLines(64, 80, 1, 97, 97, 97, 0);
    assertEquals(-13, renderer.lineX[3]);
    assertEquals(39, renderer.lineX[4]);
    assertEquals(91, renderer.lineX[5]);
    
    GameState.buffers[0].setColor(WHITE);
    GameState.buffers[0].fillRect(0, 0, 132, 182);
    // drawLines draws every queued line and empties the queue.
    renderer.drawLines(GameState.buffers[0]);
    assertEquals(0, renderer.lineCount);
    // The right-aligned line fills the whole 51 by 8 block from 13, 60. The rows just above and
    // below it, and the band to its right, stay free of font colour.
    assertEquals(51 * 8, count(GameState.screens[0], FONT, 13, 60, 51, 8));
    assertEquals(0, count(GameState.screens[0], FONT, 0, 59, 132, 1) + count(GameState.screens[0], FONT, 0, 68, 132, 1));
    assertEquals(0, count(GameState.screens[0], FONT, 64, 60, 68, 8));
  }
  
  @Test
  public void deltasTurnIntoLinesStaggeredByFrameTickAndDrawnInTheirColour()
  {
    // pendingDeltas is indexed by value id, and the rising lines go into slots from 13 on with the
    // id in lineX.
    renderer.pendingDeltas[60] = -2;
    renderer.pendingDeltas[4] = 3;
    renderer.pendingDeltas[10] = -1;
    game.frameTick = 0;
    // At frameTick 0 only id 60 is taken, and id 4 waits for the next tick.
    renderer.animate();
    assertEquals(0, renderer.pendingDeltas[60]);
    assertEquals(3, renderer.pendingDeltas[4]);
    
    game.frameTick = 1;
    renderer.animate();
    assertEquals(60, renderer.lineX[13]);
    assertEquals(4, renderer.lineX[14]);
    assertEquals(10, renderer.lineX[15]);
    
    // colours: negative above id 50, positive, negative
    assertArrayEquals(new byte[] {0, 2, 1}, Arrays.copyOfRange(renderer.lineColor, 13, 16));
    
    // "+3" drawn from the small font's third colour, centred over 64, 95
    Image bands = Image.createImage(227, 15);
    Graphics g = bands.getGraphics();
    int[] colours = {0x0000FF, 0x00FF00, 0xFF0000};
    for (int n = 0; n < 3; n++)
    {
      g.setColor(colours[n]);
      g.fillRect(0, n * 5, 227, 5);
    }
    game.sprites[0][19] = bands;
    renderer.drawLineMatch(4, 64, 100);
    // 40 red pixels and no blue or green ones in the 20 px window around x 64 show the positive
    // value drawn from the third colour.
    assertEquals(40, count(GameState.screens[1], colours[2], 54, 95, 20, 5));
    assertEquals(0, count(GameState.screens[1], colours[0], 54, 90, 20, 15) + count(GameState.screens[1], colours[1], 54, 90, 20, 15));
  }
  
  @Test
  public void risingLinesExpireAfterNineStepsAndResetClearsThem()
  {
    // The first animate starts the line, and each of the next eight raises its lineY by 1, 1, 1,
    // 1, 2, 2, 3, 3.
    renderer.pendingDeltas[0] = 1;
    renderer.animate();
    
    for (int y : new int[] {1, 2, 3, 4, 6, 8, 11, 14})
    {
      renderer.animate();
      assertEquals(y, renderer.lineY[13]);
    }
    assertEquals(0, renderer.lineX[13]);
    assertEquals(0, renderer.readSlot);
    
    // The tenth call retires the line and moves readSlot on to 1.
    renderer.animate();
    assertEquals(0, renderer.lineX[13]);
    assertEquals(1, renderer.readSlot);
    
    renderer.pendingDeltas[3] = 5;
    renderer.animate();
    renderer.resetFlags();
    // None of these can be negative here, so a zero sum means that each of them is back at zero.
    assertEquals(0, renderer.pendingDeltas[3] + renderer.lineX[14] + renderer.writeSlot + renderer.readSlot);
  }
  
  @Test
  public void scrollTextBreaksAtSpacesAfterBreakGlyphsAndAtForcedBreaks()
  {
    // a 32 px box holds 30 px of 4 px glyphs and 3 px spaces
    assertEquals(2, wrap("AAA BBB CCC", 32, 0));
    assertEquals(10008, renderer.lineStarts[1]);
    // AAAA- is 20 px and BBBB would make 36, so the break falls after the hyphen, at index 5, and
    // after the slash in the same way.
    assertEquals(2, wrap("AAAA-BBBB", 32, 0));
    assertEquals(10005, renderer.lineStarts[1]);
    assertEquals(2, wrap("AAAA/BBBB", 32, 0));
    assertEquals(10005, renderer.lineStarts[1]);
    assertEquals(2, wrap("A\nB", 32, 0));
    assertEquals(10002, renderer.lineStarts[1]);
    
    // a space before an icon holds them together
    assertEquals(2, wrap("AAA BBB \u0080", 32, 0));
    // The break moves back from index 8 to 4, so BBB goes down with the icon.
    assertEquals(10004, renderer.lineStarts[1]);
  }
  
  @Test
  public void modesAlignTheLinesAndModeThreeCentresThemVertically()
  {
    // Mode 0 starts 1 px in; mode 1 centres AAA (12 px) in 30 px: 1 + (30 - 12) / 2 = 10.
    wrap("AAA", 32, 0);
    assertEquals(1, renderer.lineXs[0]);
    assertEquals(4, renderer.originY);
    wrap("AAA", 32, 1);
    assertEquals(10, renderer.lineXs[0]);
    assertEquals(4, renderer.originY);
    wrap("AAA", 32, 3);
    assertEquals(10, renderer.lineXs[0]);
    // Mode 3 also centres the 12 px line block in the box's 96 px height below 4.
    assertEquals(4 + (96 - 12) / 2, renderer.originY);
  }
  
  @Test
  public void valueCodesShowBothPlayersValues()
  {
    // Value 19 has one number for each player; the first goes on the left, and the second
    // right-aligned.
    game.stats[0][19] = 5;
    game.stats[1][19] = 17;
    game.stats[0][24] = 3;
    renderer.scrollTo(1);
    renderer.wrapText(4, 16, 124, 112, 76, 3);
    renderer.drawWrapped(GameState.buffers[0], 0);
    
    // "5" at x 12, "17" right aligned at 115, on the value's row
    assertEquals(6, renderer.lineCount);
    assertEquals(12, renderer.lineX[0]);
    // Two 4 px digits end at 115, so they start at 107, one row of 12 px below the first.
    assertEquals(115 - 8, renderer.lineX[1]);
    assertEquals(renderer.originY + 12, renderer.lineY[1]);
    assertArrayEquals(new byte[] {1, 7}, Arrays.copyOf(renderer.glyphCol[1], 2));
    
    // value 24 gets a jitter digit
    assertEquals(2, renderer.lineLength[4]);
    // The line holds the value 3 and a second digit, so it is two glyphs long.
    assertEquals(3, renderer.glyphCol[4][0]);
  }
  
  @Test
  public void textSeventyTwoUsesTheDeviceFontWithTheCyrillicShift()
  {
    String shown = "Tribe - Племя. Device font text.";
    // In the device-font mode, a 302 px box centres the one line in 300 px, using the device
    // font's own string width.
    renderer.wrapText(0, 0, 302, 100, 72, 1);
    assertTrue(renderer.fontMode);
    assertEquals(1, renderer.lineTotal);
    assertEquals(1 + (300 - renderer.font.stringWidth(shown)) / 2, renderer.lineXs[0]);
    
    // a narrow box breaks after spaces, hyphens and full stops
    renderer.wrapText(0, 0, 50, 100, 72, 0);
    assertTrue(renderer.lineTotal > 2);
    for (int n = 1; n < renderer.lineTotal; n++)
    {
      // The byte before each line start shows where the break fell.
      assertTrue(" -.".indexOf(renderer.contentBuf[renderer.lineStarts[n] - 1]) >= 0);
    }
    
    renderer.drawWrapped(GameState.buffers[0], 0);
    // Black pixels in the top-left 50 by 12 show the text drawn with the device font.
    assertTrue(count(GameState.screens[0], BLACK, 0, 4, 50, 12) > 0);
  }
}
