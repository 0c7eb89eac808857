/*
 * Tracks position, frame, score, velocity and a finish flag; reset moves to a position, zeroes
 * velocity and clears finished, leaving frame and score unchanged.
 */
package PelvoTec;

public final class GameState
{
    int x;
    int y;
    int frame = 1;
    int score = 0;
    int velocity;
    boolean finished = false;

    final void reset(int x, int y, int level, boolean isFinish)
    {
        this.x = x;
        this.y = y;
        velocity = 0;

        finished = false;
    }
}
