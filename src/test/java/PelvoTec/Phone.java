package PelvoTec;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

import static org.junit.Assert.assertTrue;

/* Starts the game in MicroEmulator's headless launcher, as a phone does, and acts on it as a player would. */
final class Phone
{
    /**
     * Raw key codes passed to the display as they are, unlike the game actions that code() maps;
     * STAR is the character code of '*'.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int STAR = 42;

    /* What MicroEmulator reported: among them the URLs that the game asks the phone to open. */
    static final List<String> messages = new Vector<String>();

    /* The screen's width: the game's 240, or wider for a test of its own. */
    static String width = "240";

    /* The last screen painted whole: MicroEmulator paints into the image it shows, so a read of that can fall mid-paint. */
    static volatile BufferedImage painted;

    static void start()
    {
        // Listens before the launch so no message of the start is missed; each call adds another
        // listener, so a second start in one JVM would record every message twice.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        // --rms memory keeps record stores in memory only: a new JVM starts with none, while
        // restart keeps them. width is read only here, so it must be set before start.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", width, "320", "PelvoTec.PelvoTec_2" });
        try
        {
            // The display component is reached through a private field.
            Field context = J2SEDeviceDisplay.class.getDeclaredField("context");
            context.setAccessible(true);
            ((EmulatorContext) context.get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent().addDisplayRepaintListener(image ->
            {
                BufferedImage shown = (BufferedImage) ((J2SEMutableImage) image).getImage();
                // Copies the raster, so the tests read a whole frame that later paints do not
                // change.
                painted = new BufferedImage(shown.getColorModel(), shown.copyData(null), shown.isAlphaPremultiplied(), null);
            });
        }
        catch (ReflectiveOperationException e)
        {
            throw new RuntimeException(e);
        }
        // The splash, shown first.
        waitFor(12);
    }

    /* Starts the game again in the same emulator, as the launcher does: the record stores stay. */
    static void restart()
    {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor(12);
    }

    /* From the start to the menu: the splash, then the ad screen, left with the right soft key. */
    static void toMenu()
    {
        start();
        // The ad screen that follows the splash.
        waitFor(9);
        key(RIGHT_SOFT);
        waitFor(0);
    }

    /*
     * FIRE on Start, when the menu's bouncing ball is near its top, until a game goes on past its first
     * second: the ball falls at once through a gap of the first platform when it lies under the ball.
     */
    static void play()
    {
        // Up to eight tries: a game that ends within its first second lands on game over, and FIRE
        // there goes back to the menu.
        for (int game = 0; game < 8; game++)
        {
            waitFor(0);
            Point ball = ball();
            // Waits up to 300 x 10 ms, 3 s, for the menu's ball above y 40, then presses FIRE
            // anyway.
            for (int i = 0; i < 300 && (ball == null || ball.y > 40); i++)
            {
                sleep(10);
                ball = ball();
            }
            action(Canvas.FIRE);
            // 20 frames, about a second; a game still in play by then counts.
            frames(20);
            if (GameConfig.state == 1)
            {
                return;
            }
            action(Canvas.FIRE);
        }
        throw new AssertionError("no game went on past its first second");
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static GameCanvas canvas()
    {
        return (GameCanvas) display().getCurrent();
    }

    static int code(int gameAction)
    {
        return canvas().getKeyCode(gameAction);
    }

    static void key(int keyCode)
    {
        DisplayAccess display = display(); // a key that ends the MIDlet drops its display before the release
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        // Two frames, so the game loop handles and paints the key before the next read.
        frames(2);
    }

    static void action(int gameAction)
    {
        key(code(gameAction));
    }

    static void touch(int x, int y)
    {
        press(x, y);
        release(x, y);
    }

    static void press(int x, int y)
    {
        display().pointerPressed(x, y);
        frames(2);
    }

    static void release(int x, int y)
    {
        display().pointerReleased(x, y);
        frames(2);
    }

    /* Waits some of the game loop's 50 ms frames. */
    static void frames(int n)
    {
        // 20 ms of slack per call; e.g. frames(2) sleeps 120 ms.
        sleep(50 * n + 20);
    }

    static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    /* Waits until the game shows the given screen (GameConfig.state). */
    static void waitFor(int screen)
    {
        long end = System.currentTimeMillis() + 20000;
        // Fails after 20 s; it also waits for a running MIDlet showing a Canvas, as the state can
        // change before that screen is current.
        while (GameConfig.state != screen || MIDletBridge.getMIDletAccess() == null || !(display().getCurrent() instanceof Canvas))
        {
            assertTrue("screen " + screen + " not reached, at " + GameConfig.state, System.currentTimeMillis() < end);
            sleep(20);
        }
        frames(2);
    }

    /* The colour shown at x, y of the phone's screen. */
    static int pixel(int x, int y)
    {
        // Drops alpha so colours compare as 0xRRGGBB; reads the last whole paint, so it fails
        // before the first one.
        return screen().getRGB(x, y) & 0xFFFFFF;
    }

    /* Whether the screen shows about the given colour at x, y (JPEG art is a few steps off). */
    static boolean shows(int colour, int x, int y)
    {
        int shown = pixel(x, y);
        for (int shift = 0; shift < 24; shift += 8)
        {
            // Each of the three channels may be off by at most 8; e.g. 0xF8E0C0 passes for
            // 0xFFE4C4, being off by 7, 4 and 4.
            if (Math.abs((shown >> shift & 0xFF) - (colour >> shift & 0xFF)) > 8)
            {
                return false;
            }
        }
        return true;
    }

    static BufferedImage screen()
    {
        return painted;
    }

    /* Where the given colour shows on the phone's screen, or null. */
    static Point find(int colour)
    {
        // Read once, so the whole scan covers one frame; the first hit is the topmost, then
        // leftmost, pixel.
        BufferedImage screen = screen();
        for (int y = 0; y < screen.getHeight(); y++)
        {
            for (int x = 0; x < screen.getWidth(); x++)
            {
                if ((screen.getRGB(x, y) & 0xFFFFFF) == colour)
                {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    /* Where the ball shows, standing (its idle frames) or rolling. */
    static Point ball()
    {
        Point at = find(0xFF6347);
        return at != null ? at : find(0xFF4500);
    }

    /* Waits until MicroEmulator reports a request to open the given URL. */
    static boolean requested(String url)
    {
        // Up to 100 x 20 ms, 2 s, for MicroEmulator's text holding "following URL: " and then the
        // URL.
        for (int i = 0; i < 100; i++)
        {
            if (messages.toString().contains("following URL: " + url))
            {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    static String[] records() throws Exception
    {
        // Creates db1 when it is absent, so an empty store gives an empty array; ids are read as 1
        // to n, which holds while no record is deleted.
        RecordStore rs = RecordStore.openRecordStore("db1", true);
        String[] out = new String[rs.getNumRecords()];
        for (int k = 1; k <= out.length; k++)
        {
            out[k - 1] = new String(rs.getRecord(k));
        }
        return out;
    }
}
