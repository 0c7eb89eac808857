package PelvoTec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* The menu by touch: pressing a button highlights it, releasing on it opens it, releasing elsewhere does not. */
public class MenuTouchTest
{
    @Test
    public void pressHighlightsAndReleaseOnItOpens()
    {
        Phone.toMenu();
        Phone.press(MenuTest.X, MenuTest.Y[3]);
        MenuTest.assertHighlighted(3);
        // (20, 20) is off every button, so this release opens nothing.
        Phone.release(20, 20);
        assertEquals("released off the button", 0, GameConfig.state);

        Phone.press(MenuTest.X, MenuTest.Y[2]);
        MenuTest.assertHighlighted(2);
        // Press and release on the same button open it.
        Phone.release(MenuTest.X, MenuTest.Y[2]);
        assertEquals("Help opened", 8, GameConfig.state);
    }
}
