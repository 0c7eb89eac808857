/*
 * Plays an unsteered game to game over, checks that its score shows and is db1's only record, then
 * adds 99999 by hand. The next, lower score must not be added. The Score screen must show five
 * digits, both in this run and after a restart in the same emulator.
 */
package PelvoTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/* Game over shows the score; only a score above the best is added to db1; the Score screen shows the best, also in a new run. */
public class HighScoreTest
{
    static final int DIGITS_ROW = 218;

    @Test
    public void bestScoreIsKeptAndShown() throws Exception
    {
        Phone.toMenu();
        Phone.action(Canvas.FIRE);
        Phone.waitFor(2);
        assertTrue("the score shows", digitsWidth() > 0);
        assertEquals(1, Phone.records().length);
        assertTrue(Integer.parseInt(Phone.records()[0]) > 0);
        Phone.action(Canvas.FIRE);
        assertEquals("the menu scrolls back in", 4, GameConfig.state);
        Phone.waitFor(0);

        byte[] best = "99999".getBytes();
        RecordStore.openRecordStore("db1", false).addRecord(best, 0, best.length);
        Phone.action(Canvas.FIRE);
        Phone.waitFor(2);
        // The second game scores under 99999, so db1 keeps just the first score and the added
        // record.
        assertEquals("a lower score is not added", 2, Phone.records().length);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(4, GameConfig.state);
        Phone.waitFor(0);
        assertBestShown();

        Phone.action(Canvas.FIRE);
        Phone.waitFor(2);
        Phone.touch(220, 300);
        assertEquals("Home on game over", 4, GameConfig.state);
        Phone.waitFor(0);

        Phone.restart();
        Phone.waitFor(9);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(0);
        assertBestShown();
    }

    static void assertBestShown()
    {
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals(3, GameConfig.state);
        // The width runs from the first to the last black pixel on the row, plus one: black from x
        // 95 to x 144 gives 145 - 95 = 50.
        assertEquals("five digits", 50, digitsWidth());
        Phone.action(Canvas.FIRE);
        assertEquals(0, GameConfig.state);
    }

    /* How wide the score's digits show. */
    static int digitsWidth()
    {
        int from = -1, to = -1;
        for (int x = 0; x < 240; x++)
        {
            if (Phone.pixel(x, DIGITS_ROW) == 0)
            {
                from = from < 0 ? x : from;
                to = x + 1;
            }
        }
        // With no black pixel on the row, both stay -1 and the width is 0.
        return to - from;
    }
}
