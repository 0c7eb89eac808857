/*
 * Counts whole seconds. Start resumes from the stored elapsed time, so the count continues rather
 * than restarting.
 */
package PelvoTec;

public final class Stopwatch
{
    private long startMillis;
    private long elapsedMillis;

    public final void start()
    {
        startMillis = System.currentTimeMillis() - elapsedMillis;
    }

    public final int getElapsedSeconds()
    {
        elapsedMillis = (System.currentTimeMillis() - startMillis);
        // Integer division truncates, so 5400 ms gives 5.
        return (int)(elapsedMillis / 1000L);
    }
}
