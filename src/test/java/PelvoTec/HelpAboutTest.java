/*
 * Opens Help, then About, three times each from the menu, checking the colour at the screen's
 * centre. Each screen is left by FIRE, by the right soft key and by a touch at the bottom right,
 * and each way must bring back menu state 0.
 */
package PelvoTec;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/* Help and About open from the menu and go back with FIRE, the right soft key or Home. */
public class HelpAboutTest
{
    static final int HELP = 8, ABOUT = 7;

    @Test
    public void openAndGoBack()
    {
        Phone.toMenu();
        for (int screen : new int[] { HELP, ABOUT })
        {
            // Counted from Start: two DOWNs reach Help and three reach About.
            int downs = screen == HELP ? 2 : 3;
            int shown = screen == HELP ? 0xE0FFFF : 0xF5DEB3;

            open(downs, screen);
            assertEquals(shown, Phone.pixel(120, 160));
            Phone.action(Canvas.FIRE);
            assertEquals("back with FIRE", 0, GameConfig.state);

            open(downs, screen);
            Phone.key(Phone.RIGHT_SOFT);
            assertEquals("back with the right soft key", 0, GameConfig.state);

            open(downs, screen);
            Phone.touch(220, 300);
            assertEquals("back with Home", 0, GameConfig.state);
        }
    }

    static void open(int downs, int screen)
    {
        for (int i = 0; i < downs; i++)
        {
            Phone.action(Canvas.DOWN);
        }
        Phone.action(Canvas.FIRE);
        assertEquals(screen, GameConfig.state);
    }
}
