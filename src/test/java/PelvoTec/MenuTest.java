package PelvoTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/* The menu by keys: UP and DOWN move the highlight, wrapping at both ends; FIRE opens the highlighted one. */
public class MenuTest
{
    /* Where the menu's buttons show: Start, Score, Help, About, Exit, and their highlighted colours. */
    static final int X = 190;
    /**
     * One y per button, top to bottom; X falls on every one.
     */
    static final int[] Y = { 185, 215, 245, 275, 305 };
    static final int[] HIGHLIGHT = { 0x7FFF00, 0x00FFFF, 0xFFA500, 0xFFD700, 0xFF69B4 };

    @Test
    public void keysMoveTheHighlightAndFireOpens()
    {
        Phone.toMenu();
        assertHighlighted(0);
        // UP from the first button wraps to the last.
        Phone.action(Canvas.UP);
        assertHighlighted(4);
        Phone.action(Canvas.DOWN);
        assertHighlighted(0);
        Phone.action(Canvas.DOWN);
        assertHighlighted(1);
        Phone.action(Canvas.FIRE);
        assertEquals("Score opened", 3, GameConfig.state);
    }

    static void assertHighlighted(int button)
    {
        for (int i = 0; i < Y.length; i++)
        {
            // Only the given button may show its highlighted colour; every other must not.
            assertEquals("button " + i, i == button, Phone.pixel(X, Y[i]) == HIGHLIGHT[i]);
        }
    }
}
