/*
 * Runs stubs/AdServer.java as a separate process on a free port and makes it the JVM's HTTP proxy.
 * It then checks that the ad screen paints the yellow banner the server serves, and that a banner
 * touch, the left soft key and a bottom-left touch each ask to open the click-through URL.
 */
package PelvoTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.Test;

/* The ad screen with a banner fetched from the ad server stand-in (stubs/AdServer.java), and its click-through. */
public class AdTest
{
    static final String CLICK = "http://www.ads.example/openx-server/www/delivery/ck.php?zoneid=95";

    @Test
    public void bannerShowsAndOpensTheClickThrough() throws Exception
    {
        int port;
        // Port 0 lets the system pick a free port, and the socket closes before the server binds
        // it.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java", "" + port)
                .redirectErrorStream(true).start();
        try
        {
            // Blocks until the server prints its first line, so the game does not ask for the
            // banner before it listens.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + port);

            Phone.start();
            Phone.waitFor(9);
            assertEquals("the banner", 0xFFFF00, Phone.pixel(120, 160));
            Phone.touch(120, 160);
            assertTrue(Phone.requested(CLICK));
            // Clearing the messages makes the next requested() check see only the request that the
            // next input causes.
            Phone.messages.clear();
            Phone.key(Phone.LEFT_SOFT);
            assertTrue(Phone.requested(CLICK));
            Phone.messages.clear();
            Phone.touch(30, 305);
            assertTrue(Phone.requested(CLICK));
        }
        finally
        {
            server.destroy();
        }
    }
}
