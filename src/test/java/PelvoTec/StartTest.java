package PelvoTec;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* The game from its start, as MicroEmulator runs it: splash, default ad, menu, one game, its score stored. */
public class StartTest
{
    @Test
    public void startsPlaysAndStoresTheScore() throws Exception
    {
        // Taken before the start, so the five seconds include the launch.
        long start = System.currentTimeMillis();
        Phone.start();
        assertTrue("splash", Phone.shows(0xFFE4C4, 120, 160));
        Phone.waitFor(9);
        assertTrue("splash shown five seconds", System.currentTimeMillis() - start >= 5000);
        assertTrue("the default ad, no ad server here", Phone.shows(0x9932CC, 120, 160));
        // The left soft key on the default ad asks the phone to open its store page.
        Phone.key(Phone.LEFT_SOFT);
        assertTrue(Phone.requested("http://store.ovi.com/content/273111"));

        Phone.key(Phone.RIGHT_SOFT);
        Phone.play();
        Phone.waitFor(2);
        String[] records = Phone.records();
        // The last record is this game's score.
        assertTrue("the score is stored", Integer.parseInt(records[records.length - 1]) > 0);
    }
}
