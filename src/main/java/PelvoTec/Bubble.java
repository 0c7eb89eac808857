/*
 * Holds one bubble's position, radius and visibility, all set together through init.
 */
package PelvoTec;

public final class Bubble
{
    int x, y;
    int radius;
    boolean visible;

    final void init(int x, int y, int radius, boolean visible)
    {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.visible = visible;
    }
}
