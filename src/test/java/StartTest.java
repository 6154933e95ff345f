import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * The host starts the MIDlet, whose splash fills the screen and then hands on to the game.
 */
public class StartTest
{
  @Test
  public void hostStartsSplashThenGameAndExitEndsIt() throws Exception
  {
    Headless.main(new String[] {"--appclassloader", "system", "tribes"});
    
    tribes app = (tribes)MIDletBridge.getCurrentMIDlet();
    for (int n = 0; n < 100 && Display.getDisplay(app).getCurrent() == null; n++)
    {
      Thread.sleep(50);
    }
    assertSame(app.canvas, Display.getDisplay(app).getCurrent());
    assertTrue(DeviceFactory.getDevice().getDeviceDisplay().isFullScreenMode());
    
    // after the five logos the game runs its frames
    for (int n = 0; n < 200 && (app.game == null || app.game.frameTick < 2); n++)
    {
      Thread.sleep(50);
    }
    assertTrue(app.game.frameTick >= 2);
    
    // the right soft key ends the MIDlet, and the host goes back to its launcher
    app.canvas.keyPressed(-7);
    for (int n = 0; n < 100 && MIDletBridge.getCurrentMIDlet() == app; n++)
    {
      Thread.sleep(50);
    }
    assertNotSame(app, MIDletBridge.getCurrentMIDlet());
  }
}
