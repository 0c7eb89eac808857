package PelvoTec;

public final class GameConfig
{
    public static int count;
    public static int maxHeight = 200;
    public static int bubbleRadius = 20;
    public static int gravity = -16;
    public static int maxLives = 10;
    public static int speedStep = 2;
}
