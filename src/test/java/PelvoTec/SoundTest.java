package PelvoTec;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/* Sound on and off: `*` or the sound button, in the menu, in play and on game over. A touch in the menu clears its highlight: DOWN brings it back to Start. */
public class SoundTest
{
    static final int ON = 0x32CD32, OFF = 0x808080;

    @Test
    public void starAndSoundButtonSwitchIt()
    {
        Phone.toMenu();
        switchOffAndOn();
        // DOWN after the sound touch puts the highlight back on Start, which play needs.
        Phone.action(Canvas.DOWN);
        Phone.play();
        switchOffAndOn();
        Phone.waitFor(2);
        switchOffAndOn();
    }

    static void switchOffAndOn()
    {
        // (225, 15) lies on the sound button; each check starts with it on and leaves it on.
        assertEquals(ON, Phone.pixel(225, 15));
        Phone.key(Phone.STAR);
        assertEquals(OFF, Phone.pixel(225, 15));
        Phone.touch(220, 15);
        assertEquals(ON, Phone.pixel(225, 15));
    }
}
