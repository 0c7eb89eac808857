/*
 * Static, mutable settings shared game-wide: current state, height limit, bubble radius, gravity
 * push, scroll and speed steps.
 */
package PelvoTec;

public final class GameConfig
{
    public static int state;
    public static int maxHeight = 200;
    public static int bubbleRadius = 20;
    public static int gravity_push = -16;
    public static int scrollStep = 10;
    public static int speedStep = 2;
}
