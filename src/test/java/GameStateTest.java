/*
 * Drives the scroll screen through the canvas's keyPressed on a game built the way GameTest builds
 * it, then checks the game's menu state, paging fields and scroll position. The first test covers
 * the keys that end or confirm, and the second pages through the two-page text at position 2 and
 * then steps through every scroll position back to 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The scroll screen: keys from the canvas reaching the game, paging and confirming.
 */
public class GameStateTest extends GameTest
{
  /**
   * The key codes as keyPressed receives them; GameState.keyPressed treats -7 as the exit key.
   */
  static final int FIRE = -5, UP = -1, DOWN = -2, RIGHT_SOFT = -7;
  
  @Test
  public void closingOrExitingGivesMenuStateTwoAndConfirmingZero()
  {
    app.canvas.keyPressed(FIRE);
    assertEquals(0, game.menuState);
    assertTrue(app.canvas.skipRequested);
    assertFalse(GameState.confirmRequested);
    
    app.canvas.skipRequested = false;
    app.canvas.keyPressed(RIGHT_SOFT);
    assertEquals(2, game.menuState);
    assertTrue(app.canvas.skipRequested);
    assertFalse(GameState.exitRequested);
    
    game.menuState = 0;
    game.menuOpen = true;
    app.canvas.keyPressed(UP);
    // With the menu open, UP closes it and also leaves menu state 2.
    assertEquals(2, game.menuState);
    assertFalse(game.menuOpen);
    
    // the game loop ends on menu state 2
    game.run();
  }
  
  @Test
  public void upAndDownPageTheScrollAndFireGoesOnToTheNextText()
  {
    // position 2 holds the longest text: two pages
    app.canvas.keyPressed(FIRE);
    app.canvas.keyPressed(FIRE);
    assertEquals(2, renderer.scrollPos);
    game.drawFrame();
    assertTrue(game.atTop);
    assertFalse(game.atBottom);
    
    // UP at the top and DOWN at the bottom leave page as it is, and any other move is one page of
    // linesPerPage lines.
    app.canvas.keyPressed(UP);
    assertEquals(0, game.page);
    app.canvas.keyPressed(DOWN);
    assertEquals(renderer.linesPerPage, game.page);
    game.drawFrame();
    assertEquals(game.page, game.lastPage);
    assertFalse(game.atTop);
    assertTrue(game.atBottom);
    app.canvas.keyPressed(DOWN);
    assertEquals(renderer.linesPerPage, game.page);
    app.canvas.keyPressed(UP);
    assertEquals(0, game.page);
    game.drawFrame();
    app.canvas.keyPressed(DOWN);
    assertEquals(renderer.linesPerPage, game.page);
    
    // positions 3 and 4, each from its top, then back to the first
    app.canvas.keyPressed(FIRE);
    assertEquals(0, game.page);
    // lastPage is back at -1, so the next drawFrame draws the new text.
    assertEquals(-1, game.lastPage);
    app.canvas.keyPressed(FIRE);
    app.canvas.keyPressed(FIRE);
    assertEquals(0, renderer.scrollPos);
    assertEquals(0, renderer.pageIndex);
  }
}
