package PelvoTec;

import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/* A green clock that the ball reaches sets it fast and shows the speed-up sign; a red one slow, with the speed-down sign. */
public class ClockTest
{
    /**
     * Written into each platform's radius field to give it that clock.
     */
    static final int GREEN = 0, RED = 1;

    @Test
    public void clocksSetTheSpeed() throws Exception
    {
        Phone.toMenu();
        int normal = reachClock(GREEN, 0x00C000);
        int fast = rise();
        // The right soft key leaves the game for the menu, so the red clock is tried in a fresh
        // game.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(0);
        reachClock(RED, 0xC00000);
        int slow = rise();
        // Fast must rise over 1.5 times and slow under 0.75 times the normal rise, in integer
        // steps; e.g. normal 10 needs fast above 15 and slow below 7.
        assertTrue("fast " + fast + " normal " + normal, fast > normal * 3 / 2);
        assertTrue("slow " + slow + " normal " + normal, slow < normal * 3 / 4);
    }

    /*
     * Plays until the ball reaches a clock: every platform of the game is given the clock (the game places
     * them at random), and the ball is steered to the nearest one below it that has a platform under it
     * to land on. Returns how far the platforms rose in a few frames before, at the normal speed.
     */
    static int reachClock(int clock, int sign) throws Exception
    {
        // Up to five games, since a game can end before the ball reaches a clock.
        for (int game = 0; game < 5; game++)
        {
            Phone.play();
            Field platforms = GameCanvas.class.getDeclaredField("bubble");
            platforms.setAccessible(true);
            // Every platform gets the clock, so whichever one the ball reaches is of the wanted
            // kind.
            for (Bubble platform : (Bubble[]) platforms.get(Phone.canvas()))
            {
                platform.radius = clock;
            }
            int normal = rise();
            int clockColour = clock == GREEN ? 0x00FF00 : 0xFF0000;
            while (GameConfig.state == 1)
            {
                // The sign shows only once the ball has reached a clock.
                if (Phone.find(sign) != null)
                {
                    return normal;
                }
                Point ball = Phone.ball();
                Point target = Phone.find(clockColour);
                List<Integer> tops = stripTops();
                // Steers only towards a clock below the ball whose lowest strip top lies more than
                // 20 px under it, so the ball has a platform to land on.
                if (ball != null && target != null && target.y > ball.y && target.x != ball.x && tops.get(tops.size() - 1) > target.y + 20)
                {
                    Phone.action(target.x < ball.x ? Canvas.LEFT : Canvas.RIGHT);
                }
                Phone.frames(1);
            }
            // FIRE on game over goes back to the menu for the next try.
            Phone.action(Canvas.FIRE);
            Phone.waitFor(0);
        }
        throw new AssertionError("the ball reached no clock in five games");
    }

    /* How far the platforms rise in five frames. */
    static int rise()
    {
        // The smallest upward shift of any strip top; e.g. tops 200 and 280 becoming 190 and 270
        // give 10. Gives Integer.MAX_VALUE when no top moved up.
        List<Integer> before = stripTops();
        Phone.frames(5);
        int rise = Integer.MAX_VALUE;
        for (int was : before)
        {
            for (int now : stripTops())
            {
                if (now < was && was - now < rise)
                {
                    rise = was - now;
                }
            }
        }
        return rise;
    }

    /**
     * The first row of each band of STRIP rows, top to bottom; a row counts if any of its pixels
     * has that colour.
     */
    static List<Integer> stripTops()
    {
        List<Integer> tops = new ArrayList<Integer>();
        boolean above = false;
        for (int y = 0; y < 320; y++)
        {
            boolean row = false;
            for (int x = 0; x < 240 && !row; x++)
            {
                row = Phone.pixel(x, y) == PlayTest.STRIP;
            }
            if (row && !above)
            {
                tops.add(y);
            }
            above = row;
        }
        return tops;
    }
}
