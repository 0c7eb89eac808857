/*
 * Entry point for the device runtime. The first startApp builds the game canvas, makes it the
 * current display and runs it on its own thread. Each later startApp, and every pauseApp, opens
 * the menu instead.
 */
package PelvoTec;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

public class PelvoTec_2 extends MIDlet
{
    private boolean started;
    private GameCanvas gameCanvas;

    public void startApp()
    {
        // The started flag stops the canvas and its thread from being created again when the
        // runtime resumes the app.
        if (!started)
        {
            try
            {
                gameCanvas = null;
                try
                {
                    gameCanvas = new GameCanvas(this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                Display.getDisplay(this).setCurrent(gameCanvas);
                new Thread(gameCanvas).start();
            }
            catch (Exception e)
            {
            }
            started = true;
        }
        else
        {
            // On resume the menu is shown rather than returning straight into play.
            gameCanvas.menuActive = 1;
        }
    }

    public void pauseApp()
    {
        // A MediaException is only printed, so the pause flag and menu are still set afterwards.
        try
        {
            /* Stop all the sounds */
            GameCanvas.takingSound.stop();
            GameCanvas.bounceSound.stop();
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
            
        /* Pause the game */
        gameCanvas.isPaused = true;
            
        /* Activate the menu screen */
        gameCanvas.menuActive = 1;
    }

    public void destroyApp(boolean b) { }
}
