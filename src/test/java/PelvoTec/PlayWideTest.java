package PelvoTec;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Play on a screen wider than 240: a touch on the right half, past x 240, steers the ball right. */
public class PlayWideTest
{
    @Test
    public void touchOnTheRightHalfSteersRight()
    {
        // Set before toMenu, as start reads it for the device width.
        Phone.width = "360";
        Phone.toMenu();
        Phone.play();
        Phone.touch(300, 100);
        assertTrue("a touch on the right half steers it right", PlayTest.moved() > 0);
    }
}
