/*
 * Stand-in for the OpenX ad server that the game asks for a banner; not the real server.
 * It answers afr.php with a page holding the click-through and the banner links, quoted as the
 * game reads them, and serves the banner, a blank single-colour image, with its length.
 * The game keeps its URLs: start it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Run: java stubs/AdServer.java [PORT]   (default 8095)
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AdServer
{
    static final String BASE = "http://www.ads.example/openx-server/www/";

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
        BufferedImage banner = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = banner.getGraphics();
        g.setColor(new Color(0xFFFF00));
        g.fillRect(0, 0, 200, 200);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(banner, "png", png);
        final byte[] bannerBytes = png.toByteArray();
        final byte[] page = ("<html><body><a href='" + BASE + "delivery/ck.php?zoneid=95' target='_blank'>"
                + "<img src='" + BASE + "images/banner.png' border='0'></a></body></html>").getBytes("UTF-8");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/openx-server/www/delivery/afr.php", exchange -> send(exchange, "text/html", page));
        server.createContext("/openx-server/www/images/banner.png", exchange -> send(exchange, "image/png", bannerBytes));
        server.start();
        System.out.println("ad server stand-in on 127.0.0.1:" + port);
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
