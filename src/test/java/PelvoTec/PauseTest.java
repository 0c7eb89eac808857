/*
 * Starts a game, then stops and resumes it by the left soft key, by a touch at the bottom left and
 * by the emulator's pauseApp. Each time it judges by whether the ball's painted position changes
 * over a few frames.
 */
package PelvoTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Point;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/* Pause: the left soft key or the pause button stops and restarts play; so do the phone's pauseApp and, after startApp, the next key. */
public class PauseTest
{
    @Test
    public void pauseAndResume() throws Exception
    {
        Phone.toMenu();
        Phone.play();

        Phone.key(Phone.LEFT_SOFT);
        assertStopped();
        Phone.key(Phone.LEFT_SOFT);
        assertGoesOn();

        Phone.touch(20, 300);
        assertStopped();
        Phone.touch(20, 300);
        assertGoesOn();

        MIDletBridge.getMIDletAccess().pauseApp();
        assertStopped();
        MIDletBridge.getMIDletAccess().startApp();
        // After startApp the game stays stopped; only the next key, UP here, sets it going.
        assertStopped();
        Phone.action(Canvas.UP);
        assertGoesOn();
        // Lets the game reach game over before the test ends.
        Phone.waitFor(2);
    }

    static void assertStopped()
    {
        Point ball = Phone.ball();
        Phone.frames(5);
        assertEquals(1, GameConfig.state);
        assertEquals("the ball stands still", ball, Phone.ball());
    }

    static void assertGoesOn()
    {
        Point ball = Phone.ball();
        Phone.frames(3);
        assertNotEquals("the ball moves", ball, Phone.ball());
    }
}
