package PelvoTec;

public final class GameState
{
    int x;
    int y;
    int level = 1;
    int score = 0;
    int ticks;
    boolean finished = false;

    final void reset(int x, int y, int level, boolean isFinish)
    {
        this.x = x;
        this.y = y;
        ticks = 0;

        finished = false;
    }
}
