package PelvoTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/* Exit: chosen with keys it shows the exit ad, where the right soft key ends the MIDlet; touched, it ends it at once. */
public class ExitTest
{
    @Test
    public void exitEndsTheMidlet()
    {
        Phone.toMenu();
        // UP from Start wraps to Exit, the last button.
        Phone.action(Canvas.UP);
        Phone.action(Canvas.FIRE);
        assertEquals("the exit ad", 10, GameConfig.state);
        assertEquals(0xDC143C, Phone.pixel(210, 305));
        MIDlet game = MIDletBridge.getCurrentMIDlet();
        // A running MIDlet has a context; the asserts rely on it being null once the MIDlet ended.
        assertNotNull(MIDletBridge.getMIDletContext(game));
        Phone.key(Phone.RIGHT_SOFT);
        assertNull("the MIDlet ended", MIDletBridge.getMIDletContext(game));

        // The ended MIDlet starts again in the same emulator, so the current MIDlet is read anew.
        Phone.restart();
        Phone.waitFor(9);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(0);
        game = MIDletBridge.getCurrentMIDlet();
        // Exit's button, touched this time rather than chosen by keys.
        Phone.touch(MenuTest.X, MenuTest.Y[4]);
        assertNull("the MIDlet ended at once", MIDletBridge.getMIDletContext(game));
    }
}
