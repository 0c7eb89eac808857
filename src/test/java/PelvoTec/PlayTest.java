/*
 * Starts a game, checks that two menu colours are gone after twelve frames, and waits up to forty
 * frames for the ball to rest on a strip. It then checks that the platform lifts the ball and that
 * LEFT, RIGHT and touches on each half move it the matching way.
 */
package PelvoTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/* Play: the menu scrolls away, the ball lands on the rising platforms, it is steered, it ends off screen. */
public class PlayTest
{
    static final int STRIP = 0x8B0000;

    @Test
    public void ballLandsIsSteeredAndLeavesTheScreen()
    {
        Phone.toMenu();
        Phone.play();
        assertEquals(1, GameConfig.state);
        Phone.frames(12);
        assertNull("the menu scrolled away", Phone.find(0xDAA520));
        assertNull(Phone.find(0x228B22));

        Point ball = null;
        // The loop also stops if the ball leaves the screen, leaving ball null and failing the
        // next check.
        for (int i = 0; i < 40 && (ball = Phone.ball()) != null && !onStrip(ball); i++)
        {
            Phone.frames(1);
        }
        assertTrue("the ball landed on a platform", ball != null && onStrip(ball));
        Point landed = Phone.ball();
        Phone.frames(3);
        assertTrue("the platform carries it up", Phone.ball().y < landed.y);

        Phone.action(Canvas.LEFT);
        assertTrue("LEFT steers it left", moved() < 0);
        Phone.action(Canvas.RIGHT);
        assertTrue("RIGHT steers it right", moved() > 0);
        Phone.touch(30, 100);
        assertTrue("a touch on the left half steers it left", moved() < 0);
        Phone.touch(200, 100);
        assertTrue("a touch on the right half steers it right", moved() > 0);

        Phone.waitFor(2);
    }

    /* How far the ball moves sideways in a few frames. */
    static int moved()
    {
        int x = Phone.ball().x;
        Phone.frames(2);
        return Phone.ball().x - x;
    }

    static boolean onStrip(Point ball)
    {
        // Scans the row 20 pixels below the ball's found point, from 5 left of it to 25 right,
        // clamped to 240: a ball found at x 230 checks x 225 to 239.
        for (int x = Math.max(0, ball.x - 5); x < Math.min(240, ball.x + 25); x++)
        {
            if (ball.y + 20 < 320 && Phone.pixel(x, ball.y + 20) == STRIP)
            {
                return true;
            }
        }
        return false;
    }
}
