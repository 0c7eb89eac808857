package PelvoTec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* Home in play: the Home button or the right soft key leaves a game for the menu. */
public class HomeTest
{
    @Test
    public void homeLeavesTheGame()
    {
        Phone.toMenu();
        Phone.play();
        Phone.touch(220, 300);
        assertEquals(0, GameConfig.state);
        // Leaving a game puts the highlight back on Start.
        MenuTest.assertHighlighted(0);

        Phone.play();
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(0, GameConfig.state);
        MenuTest.assertHighlighted(0);
    }
}
