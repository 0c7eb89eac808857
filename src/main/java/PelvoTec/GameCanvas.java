/*
 * Runs a falling-ball game on a full-screen MIDP canvas, with a splash, ad screens, a menu, help,
 * about and best-score views, all chosen by the integer GameConfig.state. A separate thread
 * executes run, which asks for a repaint about every 50 ms. paint both advances the world for the
 * current state and draws it, so each repaint is one game tick. Key and pointer callbacks only
 * change the state, selection, direction, pause and mute flags that the next paint acts on. The
 * best score lives in a record store named db1, and one ad banner and its click link are fetched
 * over HTTP while the canvas is built.
 */
package PelvoTec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {

    private MIDlet midlet;
    /**
     * Record store holding the best score as decimal text; stays null if opening fails, in which
     * case readRecord falls back to storedScore.
     */
    private RecordStore rs = null;
    private int highScore;
    private Random random = new Random();
    /**
     * Written by the event callbacks and read by the run thread, hence volatile; while true, paint
     * stops advancing play and run stops requesting repaints.
     */
    volatile boolean isPaused = false;
    private boolean isMuted = false;
    /**
     * Sign of the last steering input: positive moves the ball left and turns rollFrame forward,
     * negative moves it right and turns rollFrame back.
     */
    private float controlDirection;
    /**
     * Frames counted by paint in play and in the menu; its remainders pace scoring, the clock
     * counter, the roll animation and the menu bounce animation.
     */
    private int totalTicks;
    private int rollFrame;
    /**
     * Y of the ground the ball bounces on in the menu; resetGame sets it to 170.
     */
    private int groundLevel;
    /**
     * When 1, any key or tap clears the pause.
     */
    int menuActive = 0;
    private int screenWidth;
    private int screenHeight;
    private int obstacleOffset;
    /**
     * Y of the title image; doScroll moves it up with the menu, and state 4 ends once it is below
     * 0.
     */
    private int titleY;
    private int startHighlight;
    private int scoreHighlight;
    private int helpHighlight;
    private int exitHighlight;
    /**
     * 1 draws the pressed home button image over the normal one.
     */
    private int homeHighlight;
    private int aboutHighlight;
    /**
     * Top edges of the five menu buttons, stacked upward from the screen bottom by resetGame and
     * scrollMenuBackIn.
     */
    private int startButtonY;
    private int scoreButtonY;
    private int helpButtonY;
    private int aboutButtonY;
    private int exitButtonY;
    private int logoY;
    /**
     * Y of the two side branch images; they scroll up and wrap back to the screen bottom.
     */
    private int leftBranchY;
    private int rightBranchY;
    private int score = 0;
    /**
     * Last value read from the record store, returned by readRecord when reading fails.
     */
    private int storedScore = 0;
    /**
     * Speed multiplier: 2 normally, 4 after a fast clock and 1 after a slow clock; it drives the
     * scroll speed, the steering speed and how fast the ball falls.
     */
    private int gravity = 2;
    /**
     * Counts up once every 5 play frames since the last clock pickup; at 50 or more, gravity
     * returns to 2. It starts at 50, so no speed effect is active at first.
     */
    private int clockTicks = 50;
    /**
     * Highlighted menu button: 1 start, 2 score, 3 help, 4 about, 5 exit; 0 highlights none.
     */
    private int selection = 0;
    private Image backgroundImg;
    /**
     * Rolling ball frames, drawn while the ball rides a bar; the size of bg[0] also serves as the
     * ball size in all collision and layout math.
     */
    private Image[] bg;
    /**
     * Ball frames used while it is in the air; frame 0 is shown right after a bounce.
     */
    private Image[] bgIdle;
    private Image[] branches;
    private Image gameTitle;
    private Image gameRight;
    private Image scoreBox;
    private Image logoImg;
    private Image gameScoreImg;
    /**
     * Most two-image arrays hold the normal image at index 0 and the selected or alternate one at
     * index 1.
     */
    private Image[] gamePlayPauseButton;
    private Image[] bgFront;
    private Image[] bgGame;
    private Image[] moreButton;
    private Image[] exitButton;
    private Image[] homeButton;
    private Image[] clouds;
    private Image[] clocks;
    private Image[] speedIcons;
    private Image gameOver;
    private Image[] gameSoundButton;
    /**
     * Strip of the ten digits 0 to 9 side by side, each a tenth of the strip width.
     */
    private Image numbers;
    private Image[] gameAboutusImg;
    private Image[] gameHelpButton;
    private Image splashScreen;
    private Image gameHelpScreenImg;
    private Image gameAboutScreen;
    /**
     * The player's ball; its x and y are the top-left of the ball image.
     */
    private GameState ball;
    /**
     * Static players shared by all instances: the constructor loads them, the play methods start
     * them, and run stops them while paused.
     */
    public static Player bounceSound;
    public static Player takingSound;
    private int splashSeconds;
    /**
     * Speed icon shown after a clock pickup; its frame picks the fast or slow icon, and its score
     * counts how long it has been displayed.
     */
    private GameState speedUpDown;
    /**
     * Eight rows of bars. Each Bubble is one row: x is the left edge of the gap and y the row top.
     * radius is a clock code (0 fast, 1 slow, 20 none), and visible marks that the ball has
     * already bounced on the row.
     */
    private Bubble[] bubble;
    private Bubble[] flyingClouds;
    /**
     * 1 when muted; the play methods check it, while isMuted picks the icon, and both change
     * together.
     */
    private int soundOff = 0;
    /**
     * Started in the constructor; its elapsed seconds time the splash.
     */
    private Stopwatch timer = new Stopwatch();
    /**
     * Fixed reference size used to place the score digits, independent of the real screen size.
     */
    private float width = 240;
    private float height = 297;
    /**
     * Short id appended to the ad request.
     */
    private String requestId;
    private String zoneId = "95";
    private String bannerUrl;
    private String clickUrl;
    /**
     * Downloaded banner, null when the fetch fails; in that case defaultAdImg is shown and
     * openAdLink uses its fixed store page.
     */
    private Image adImg;
    private Image defaultAdImg;
    private String afrUrl;
    private Image buyImg;
    private Image skipImg;
    private Image exitImg;
    /**
     * True from initGame until the first menu frame; while true, a touch on the menu exit button
     * does not quit.
     */
    private boolean firstPlay;

    /**
     * Fetches one ad: it sends a request with the zone id and a short request id, splits the reply
     * on single quotes, and takes the first piece starting with the server's delivery path as the
     * click URL and the second as the banner image URL. It runs on the calling thread during
     * construction, so the canvas is not finished until the request ends. Any failure is swallowed
     * and leaves adImg null.
     */
    private void initAdsFeed() {
        // Millisecond clock in hexadecimal, cut to its last 6 digits; for example "abcdef123"
        // becomes "def123".
        requestId = Long.toString(System.currentTimeMillis(), 16);
        if (requestId.length() > 6) {
            requestId = requestId.substring(requestId.length() - 6);
        }

        afrUrl = "http://ads.example/openx-server/www/delivery/afr.php?zoneid=" + zoneId + "&n=" + requestId;
        try {
            String afr_content = getContent(afrUrl);
            String[] banner_info = split(afr_content, "'");
            int urlCount = 0;
            // Only pieces with the expected prefix count; the first is kept as clickUrl, the
            // second as bannerUrl, and later ones are ignored.
            for (int i = 0; i < banner_info.length; i++) {
                if (banner_info[i].startsWith("http://www.ads.example/openx-server/www/")) {
                    if (urlCount == 0) {
                        clickUrl = banner_info[i];
                    }
                    if (urlCount == 1) {
                        bannerUrl = banner_info[i];
                    }

                    urlCount++;
                }
            }
            adImg = getImage(bannerUrl);
        } catch (Exception err) {
        }
    }

    /**
     * Returns the text after each occurrence of byWhat, each piece ending at the next occurrence;
     * text before the first occurrence is dropped. A first pass counts occurrences to size the
     * array, and a second pass fills it. For example, split("a'b'c", "'") counts 2 and yields
     * {"b", "c"}; a string without the delimiter gives an empty array.
     */
    private static String[] split(String what, String byWhat) {
        int count = 0;
        String copy = what;

        int index = -1;
        while ((index = copy.indexOf(byWhat)) != -1) {
            copy = copy.substring(index + byWhat.length());
            count++;
        }
        String[] out = new String[count];
        count = 0;

        copy = what;

        while ((index = copy.indexOf(byWhat)) != -1) {

            // Searches from one past the found delimiter, so copy keeps the next delimiter at its
            // start for the next pass.
            int newIndex = copy.indexOf(byWhat, index + 1);
            if (newIndex != -1) {
                out[count++] = copy.substring(index + byWhat.length(), newIndex);
                copy = copy.substring(newIndex);
            } else {
                // No further delimiter: the rest is the final piece, and with a one-character
                // delimiter, as in the ad reply, dropping one character removes the last delimiter
                // and ends the loop.
                out[count++] = copy.substring(index + byWhat.length());
                copy = copy.substring(index + 1);
            }
        }

        return out;
    }

    /**
     * Downloads and decodes an image. When the server reports no length (-1), the image is decoded
     * straight from the stream; otherwise exactly that many bytes are read first. The connection
     * and stream are closed in finally whether or not decoding succeeds.
     */
    private static Image getImage(String url) throws IOException {
        HttpConnection connection = null;
        DataInputStream stream = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            stream = new DataInputStream(connection.openInputStream());
            if (connection.getLength() == -1) {
                return Image.createImage(stream);
            }
            byte[] imageData = new byte[(int) connection.getLength()];
            stream.readFully(imageData);
            return Image.createImage(imageData, 0, imageData.length);
        } finally {
            if (connection != null) {
                connection.close();
            }
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Returns the body of an HTTP GET as a string, one char per byte with no charset decoding, so
     * only single-byte text comes out intact. Any status other than 200 throws an IOException
     * naming the code.
     */
    private static String getContent(String url) throws IOException {
        StringBuffer content = new StringBuffer();
        InputStream is = null;
        HttpConnection c = (HttpConnection) Connector.open(url);
        try {
            is = c.openInputStream();
            long len = c.getLength();
            int ch;
            int chn;
            int resCode = c.getResponseCode();
            if (resCode == HttpConnection.HTTP_OK) {
                if (len != -1) {
                    // With a known length, at most len bytes are read; if the stream ends early,
                    // the remaining iterations add nothing.
                    for (int i = 0; i < len; i++) {
                        if ((chn = is.read()) != -1) {
                            content.append((char) chn);
                        }
                    }
                } else {
                    while ((ch = is.read()) != -1) {
                        content.append((char) ch);
                    }
                }
            } else {
                throw new IOException("HTTP response code: " + resCode);
            }
            return content.toString();
        } finally {
            if (is != null) {
                is.close();
            }
            c.close();
        }
    }

    /**
     * Builds the canvas. It opens or creates the db1 record store, switches to full screen, caches
     * the screen size, and loads every image and both sound players. It then starts the splash
     * (state 12), reads the stored score and fetches the ad. The ad-screen images are loaded last
     * through createImage, which gives null instead of throwing.
     */
    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        try {
            rs = RecordStore.openRecordStore("db1", true);
        } catch (Exception e) {

        }
        setFullScreenMode(true);

        screenWidth = getWidth();
        screenHeight = getHeight();

        // One try covers all asset loads: the first failure prints the exception and leaves every
        // later image or player null.
        try {
            gameAboutusImg = new Image[2];
            gameAboutusImg[0] = Image.createImage("/aboutusde.png");
            gameAboutusImg[1] = Image.createImage("/aboutus.png");

            gameHelpButton = new Image[2];
            gameHelpButton[0] = Image.createImage("/helpde.png");
            gameHelpButton[1] = Image.createImage("/helpse.png");
            gameAboutScreen = Image.createImage("/240_about.png");
            gameHelpScreenImg = Image.createImage("/240_help.png");

            numbers = Image.createImage("/fontstrip.png");
            gameScoreImg = Image.createImage("/score.png");
            backgroundImg = Image.createImage("/bg.jpg");

            gameTitle = Image.createImage("/hill.png");
            logoImg = Image.createImage("/ballbalance.png");
            gameRight = Image.createImage("/strip.png");
            bg = new Image[4];
            bgIdle = new Image[4];
            bg[0] = Image.createImage("/b1.png");
            bg[1] = Image.createImage("/b2.png");
            bg[2] = Image.createImage("/b3.png");
            bg[3] = Image.createImage("/b4.png");
            bgIdle[0] = Image.createImage("/a0.png");
            bgIdle[1] = Image.createImage("/a1.png");
            bgIdle[2] = Image.createImage("/a2.png");
            bgIdle[3] = Image.createImage("/a3.png");
            bgFront = new Image[2];
            bgFront[0] = Image.createImage("/startd.png");
            bgFront[1] = Image.createImage("/startse.png");
            bgGame = new Image[2];
            bgGame[0] = Image.createImage("/scored.png");
            bgGame[1] = Image.createImage("/scorese.png");

            moreButton = new Image[2];
            moreButton[0] = Image.createImage("/mored.png");
            moreButton[1] = Image.createImage("/morese.png");

            exitButton = new Image[2];
            exitButton[0] = Image.createImage("/exitde.png");
            exitButton[1] = Image.createImage("/exitse.png");

            homeButton = new Image[2];
            homeButton[0] = Image.createImage("/homed.png");
            homeButton[1] = Image.createImage("/homese.png");

            gameSoundButton = new Image[2];
            gameSoundButton[0] = Image.createImage("/soundon.png");
            gameSoundButton[1] = Image.createImage("/soundoff.png");

            branches = new Image[2];
            branches[0] = Image.createImage("/branch.png");
            // The right branch is the left one mirrored horizontally, so only one file is needed.
            branches[1] = Image.createImage(branches[0], 0, 0, branches[0].getWidth(), branches[0].getHeight(), Sprite.TRANS_MIRROR);
            clouds = new Image[2];
            clouds[0] = Image.createImage("/cloud0.png");
            clouds[1] = Image.createImage("/cloud1.png");
            clocks = new Image[2];
            clocks[0] = Image.createImage("/greenclock.png");
            clocks[1] = Image.createImage("/redclock.png");
            speedIcons = new Image[2];
            speedIcons[0] = Image.createImage("/speedup.png");
            speedIcons[1] = Image.createImage("/speeddown.png");
            scoreBox = Image.createImage("/scorebox2.png");
            gameOver = Image.createImage("/gameover.png");
            gamePlayPauseButton = new Image[2];
            gamePlayPauseButton[0] = Image.createImage("/play.png");
            gamePlayPauseButton[1] = Image.createImage("/pouse.png");
            splashScreen = Image.createImage("/mano.jpg");
            bounceSound = Manager.createPlayer(this.getClass().getResourceAsStream("/bounce.mp3"), "audio/mpeg");
            takingSound = Manager.createPlayer(this.getClass().getResourceAsStream("/taking.mp3"), "audio/mpeg");
        } catch (Exception e) {
            System.out.println("_________________________________" + e);
        }
        selection = 1;
        // Splash state; paint moves on to the opening ad after 5 seconds of timer time.
        GameConfig.state = 12;
        timer.start();
        // readRecord also fills storedScore, which later failed reads fall back on.
        System.out.println("______" + readRecord());
        initAdsFeed();

        buyImg = createImage("download.png");
        skipImg = createImage("skip.png");
        defaultAdImg = createImage("add0.jpg"); // Default ad
        exitImg = createImage("Exit.png");
    }

    /**
     * Loads a resource image by its bare name; returns null when it cannot be loaded.
     */
    private static Image createImage(String filename) {
        try {
            return Image.createImage("/" + filename);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads every record from 1 to the record count and parses each as a decimal integer into
     * storedScore, so the last record wins; saving a new best rewrites db1 to hold a single
     * record. On any error, such as a null store or non-numeric data, reading stops and the last
     * good value is returned. The buffer starts at 5 bytes and grows to fit a larger record.
     */
    private int readRecord() {
        try {
            byte[] recData = new byte[5];
            for (int k = 1; k <= rs.getNumRecords(); k++) {
                if (rs.getRecordSize(k) > recData.length) {
                    recData = new byte[rs.getRecordSize(k)];
                }
                int len = rs.getRecord(k, recData, 0);
                storedScore = Integer.parseInt(new String(recData, 0, len));
            }
        } catch (Exception r) {
        }

        return storedScore;
    }

    /**
     * Prepares a session after the opening ad. It scales horizontal speed on wider screens,
     * creates the ball, the speed icon, eight bar rows and five clouds, then calls resetGame,
     * which enters the menu (state 0). It must run before paint draws states 0 to 8, since those
     * arrays are created only here.
     */
    private void initGame() {

        // Width above 300 sets step 3, and above 400 overrides it with 4; narrower screens keep
        // the value GameConfig holds.
        if (screenWidth > 300) {
            GameConfig.speedStep = 3;
        }
        if (screenWidth > 400) {
            GameConfig.speedStep = 4;
        }

        // Replaced by 170 in resetGame.
        groundLevel = screenHeight / 2;

        ball = new GameState();
        speedUpDown = new GameState();
        bubble = new Bubble[8];
        titleY = 0;
        obstacleOffset = 0;
        for (int i = 0; i < 8; i++) {
            bubble[i] = new Bubble();
        }
        flyingClouds = new Bubble[5];
        for (int i = 0; i < 5; i++) {
            flyingClouds[i] = new Bubble();
        }
        // Guards the touch exit until the menu has painted once; see pointerReleased.
        firstPlay = true;
        resetGame();
    }

    /**
     * Plays the bounce sound unless muted; when muted, it stops the player instead. Exceptions,
     * including those from a missing player, are swallowed, so a sound problem does not interrupt
     * the frame.
     */
    private void playBounce() {
        try {
            if (soundOff != 0) {
                bounceSound.stop();
                return;
            }
            if (bounceSound == null) {
                return;
            }
            bounceSound.realize();
            bounceSound.prefetch();

            bounceSound.start();
        } catch (Exception ex) {
        }
    }

    /**
     * Same pattern for the clock pickup sound.
     */
    private void playTaking() {
        try {
            if (soundOff == 0) {
                takingSound.realize();
                takingSound.prefetch();

                takingSound.start();
            } else {
                takingSound.stop();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns everything to the menu layout and a fresh round. It resets the speed counters and
     * places the ball. It hides the speed icon above the screen and lays out the eight rows and
     * five clouds below the visible area. It restacks the menu buttons, clears highlights, score
     * and tick count, and sets state 0. It is called from initGame, the home buttons and the back
     * key.
     */
    private void resetGame() {
        // Vertical spacing between bar rows: half the screen height.
        GameConfig.maxHeight = screenHeight / 2;
        clockTicks = 50;
        groundLevel = 170;
        ball.reset(screenWidth / 2, screenHeight / 3, 0, false);
        speedUpDown.reset((screenWidth - speedIcons[0].getWidth()) / 2, -screenHeight, 0, false);
        // Gap width between the two bars of a row: twice the ball width, for example 40 for a 20
        // px ball.
        GameConfig.bubbleRadius = bg[0].getWidth() << 1;
        // The right branch starts one screen lower than the left, so the two alternate.
        leftBranchY = screenHeight;
        rightBranchY = screenHeight + leftBranchY;
        // The first row starts half a bar height above the bottom edge, and each next row is
        // maxHeight lower. With a 320 px screen and 10 px bars, rows sit at 315, 475, 635 and so
        // on.
        int lineY = screenHeight - gameRight.getHeight() / 2;
        for (int i = 0; i < 8; i++) {
            // Remainder then absolute value gives a gap x from 0 to screenWidth - bubbleRadius -
            // 1, so the whole gap stays on screen.
            int lineX = Math.abs((random.nextInt() % (screenWidth - GameConfig.bubbleRadius)));
            int radius;
            // A row carries a clock only when its x is a multiple of 15, about one row in fifteen;
            // a random bit then picks code 1 or 0, and 20 means no clock.
            if (((lineX) % 15) == 0) {
                radius = Math.abs((random.nextInt() % 2));
                if (radius == 0) {
                    radius = 1;
                } else {
                    radius = 0;
                }
            } else {
                radius = 20;
            }
            bubble[i].init(lineX, lineY, radius, false);
            lineY += GameConfig.maxHeight;
        }
        int lineY2 = screenHeight;
        for (int i = 0; i < 5; i++) {
            // Each cloud is placed below the previous one by a random amount under a third of the
            // screen, plus one cloud width.
            lineY2 += Math.abs((random.nextInt() % (screenHeight / 3))) + clouds[1].getWidth();
            int lineX = Math.abs((random.nextInt() % (screenWidth - clouds[1].getWidth())));
            random.nextInt();
            flyingClouds[i].init(lineX, lineY2, 20, false);
        }
        // Both values are one button height, so the buttons fill five equal slots from the bottom:
        // with a 320 px screen and 40 px buttons, start is at 120, score 160, help 200, about 240
        // and exit 280.
        int mainButtonsHeight = bgFront[1].getHeight();
        int totalMainButtonsHeight = bgFront[1].getHeight();
        startButtonY = screenHeight - (mainButtonsHeight) - (totalMainButtonsHeight << 2);
        scoreButtonY = screenHeight - (mainButtonsHeight) - (totalMainButtonsHeight * 3);
        helpButtonY = screenHeight - (mainButtonsHeight) - (totalMainButtonsHeight << 1);
        exitButtonY = screenHeight - (mainButtonsHeight);
        aboutButtonY = screenHeight - (mainButtonsHeight) - totalMainButtonsHeight;
        aboutHighlight = 0;
        exitHighlight = 0;
        helpHighlight = 0;
        scoreHighlight = 0;
        startHighlight = 0;
        homeHighlight = 0;
        score = 0;
        logoY = 0;
        titleY = 0;
        totalTicks = 0;
        GameConfig.state = 0;
    }

    /**
     * Opens the downloaded ad's click link when an ad image was fetched, otherwise a fixed store
     * page, through the platform; any failure is ignored.
     */
    private void openAdLink() {
        try {
            if (adImg != null) {
                midlet.platformRequest(clickUrl);
            } else {
                midlet.platformRequest("http://store.ovi.com/content/273111");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Moves the title, logo and all five menu buttons up by scrollStep; called every play frame to
     * slide the menu away, and every state 4 frame.
     */
    private void doScroll() {
        logoY -= GameConfig.scrollStep;
        startButtonY -= GameConfig.scrollStep;
        scoreButtonY -= GameConfig.scrollStep;
        helpButtonY -= GameConfig.scrollStep;
        exitButtonY -= GameConfig.scrollStep;
        aboutButtonY -= GameConfig.scrollStep;
        titleY -= GameConfig.scrollStep;
    }

    // Places the menu below the screen and starts scrolling it back in (state 4).
    private void scrollMenuBackIn() {

        // Buttons go back to the same five slots resetGame uses, while the title and logo start at
        // the bottom edge. State 4 then calls doScroll each frame until titleY drops below 0,
        // after which resetGame restores all positions and returns to state 0.
        int mainButtonsHeight = bgFront[1].getHeight();
        int totalMainButtonsHeight = bgFront[1].getHeight();
        startButtonY = screenHeight - (mainButtonsHeight) - (totalMainButtonsHeight << 2);
        scoreButtonY = screenHeight - (mainButtonsHeight) - (totalMainButtonsHeight * 3);
        helpButtonY = screenHeight - (mainButtonsHeight) - (totalMainButtonsHeight << 1);
        exitButtonY = screenHeight - (mainButtonsHeight);
        aboutButtonY = screenHeight - (mainButtonsHeight) - totalMainButtonsHeight;
        titleY = logoY = screenHeight;
        exitHighlight = 0;
        helpHighlight = 0;
        scoreHighlight = 0;
        startHighlight = 0;
        homeHighlight = 0;
        GameConfig.state = 4;
    }

    /**
     * Draws one frame and, for the play, menu and slide-in states, also advances the world by one
     * tick. States: 12 splash, 9 ad before play, 10 ad before quitting, 0 menu, 1 play, 2 game
     * over, 3 best score, 4 menu sliding in, 7 about, 8 help. The state checks run in sequence, so
     * a change made early in a call, like splash to ad, is drawn in the same call.
     */
    protected final void paint(Graphics g) {

        if (GameConfig.state == 12) {
            // Timer seconds since construction; the splash shows for the first 5.
            splashSeconds = timer.getElapsedSeconds();
            if (splashSeconds < 5) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(splashScreen, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                GameConfig.state = 9;
            }
        }

        // Ad screens: the banner is centered, the buy button sits bottom-left, and either skip
        // (state 9) or exit (state 10) sits bottom-right in the same spot.
        if ((GameConfig.state == 9 || GameConfig.state == 10)) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);

            if (adImg != null)
                drawCentered(g, adImg, screenWidth / 2, screenHeight / 2);
            else
                drawCentered(g, defaultAdImg, screenWidth / 2, screenHeight / 2);

            drawTopLeft(g, buyImg, 0, screenHeight - buyImg.getHeight());

            if (GameConfig.state == 9)
                drawTopLeft(g, skipImg, screenWidth - skipImg.getWidth(), screenHeight - skipImg.getHeight());

            if (GameConfig.state == 10)
                drawTopLeft(g, exitImg, screenWidth - skipImg.getWidth(), screenHeight - skipImg.getHeight());
        }

        // All states from 0 to 8 share one scene of background, menu, clouds, branches, bar rows
        // and ball; state-specific overlays are drawn after it.
        if ((GameConfig.state == 0 || GameConfig.state == 1 || GameConfig.state == 2 || GameConfig.state == 3 || GameConfig.state == 4 || GameConfig.state == 5 || GameConfig.state == 6 || GameConfig.state == 7 || GameConfig.state == 8)) {
            g.drawImage(backgroundImg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

            // Play advances the physics and state 4 slides the scene up; states 0 and 3 bounce the
            // ball on the ground in the else branch, and states 2, 7 and 8 leave the scene frozen.
            if (GameConfig.state != 0 && GameConfig.state != 3) {
                if (GameConfig.state == 1) {
                    if (!isPaused) {

                        // About 250 frames after a clock pickup, clockTicks reaches 50 and normal
                        // speed returns.
                        if (clockTicks >= 50) {
                            gravity = 2;
                        }
                        // World speed per frame: rows move up v, branches v/2 and clouds v/3.
                        // Gravity 2 gives v 4, so 4, 2 and 1 pixels.
                        int v = gravity << 1;
                        doScroll();
                        ball.finished = false;
                        totalTicks++;

                        // Every second frame, rollFrame steps forward or back with the steering; a
                        // negative value wraps to 2000, a multiple of 4, so rollFrame % 4 stays a
                        // valid index.
                        if (totalTicks % 2 == 0) {
                            if (controlDirection > 0) {
                                rollFrame++;
                            } else {
                                rollFrame--;
                            }
                            if (rollFrame < 0) {
                                rollFrame = 2000;
                            }
                        }

                        // One point per two frames, so the score grows by at most about 10 per
                        // second at the run loop's pace.
                        if (totalTicks % 2 == 0) {
                            this.score++;
                        }
                        if (totalTicks % 5 == 0) {
                            clockTicks++;
                        }

                        // A positive direction moves left and a negative one moves right, at
                        // speedStep * gravity pixels per frame; for example step 3 and gravity 2
                        // give 6. Leftward movement stops once x is at or below 0, and the right
                        // edge is clamped afterwards.
                        if (ball.x > 0 && controlDirection > 0) {
                            ball.x -= GameConfig.speedStep * gravity;
                        }
                        if (ball.x < screenWidth - bg[0].getWidth() && controlDirection < 0) {
                            ball.x += GameConfig.speedStep * gravity;
                        }
                        if (ball.x > screenWidth - bg[0].getWidth()) {
                            ball.x = screenWidth - bg[0].getWidth();
                        }

                        // After a pickup, the icon stays at mid-screen while its counter runs up
                        // to 51, then climbs 15 px per frame until it is above -screenHeight,
                        // where it rests.
                        if (speedUpDown.y > -screenHeight) {
                            if (speedUpDown.score > 50) {
                                speedUpDown.y -= 15;
                            } else {
                                speedUpDown.score++;
                            }
                        }

                        // Integer division makes slow speed (v 2) leave the clouds still. A cloud
                        // fully above the top is re-placed below its predecessor in the ring, with
                        // cloud 0 following cloud 4, and given a new random x.
                        for (int i = 0; i < 5; i++) {
                            flyingClouds[i].y -= v / 3;
                            if (flyingClouds[i].y < -clouds[1].getHeight()) {
                                int newCloudX = Math.abs((random.nextInt() % (screenWidth - clouds[1].getWidth())));
                                int newCloudY = 0;
                                if (i == 0) {
                                    newCloudY = flyingClouds[4].y + Math.abs((random.nextInt() % (screenHeight / 3))) + clouds[1].getWidth();
                                } else {
                                    newCloudY = flyingClouds[i - 1].y + Math.abs((random.nextInt() % (screenHeight / 3))) + clouds[1].getWidth();
                                }
                                random.nextInt();
                                flyingClouds[i].init(newCloudX, newCloudY, 20, false);
                            }
                        }
                        // Each row moves up by v, then is tested against the ball for its clock
                        // and its two bars. The ball is treated as a circle whose radius is half
                        // its width, centered in its image.
                        for (int i = 0; i < 8; i++) {
                            bubble[i].y -= v;
                            int lineY = bubble[i].y - 1;
                            int offset = bg[0].getWidth() / 2;
                            // The left bar ends at the gap's left edge and the right bar starts at
                            // its right edge. Shifting each hit box outward by half the ball width
                            // cancels circleHit's widening by the same radius, so the ball falls
                            // through only when its centre lies strictly inside the drawn gap,
                            // between x and x + bubbleRadius.
                            int fromX = bubble[i].x - gameRight.getWidth() - offset;
                            int toX = bubble[i].x + GameConfig.bubbleRadius + offset;
                            int clockWidth = clocks[0].getWidth();

                            int clockX = bubble[i].x + (GameConfig.bubbleRadius - clockWidth) / 2;
                            int clockY = bubble[i].y;

                            int ballX = ball.x + offset;
                            int ballY = ball.y + offset;
                            int ballRad = offset;

                            boolean clockCollision = circleHit(clockX, clockY, clockWidth, clocks[0].getHeight(), ballX, ballY, ballRad);

                            // Clock code 0 speeds up (gravity 4) and code 1 slows down (gravity
                            // 1), and the icon shows the frame equal to the code. Setting the code
                            // to 20 removes the clock so it counts once, and clockTicks 0 starts
                            // the roughly 250-frame effect.
                            if (clockCollision) {
                                if (bubble[i].radius != 20) {
                                    speedUpDown.frame = bubble[i].radius;
                                    speedUpDown.y = screenHeight / 2;
                                    speedUpDown.score = 0;
                                    if (bubble[i].radius == 0) {
                                        gravity = 4;
                                    } else {
                                        gravity = 1;
                                    }

                                    try {
                                        playTaking();
                                    } catch (Exception e) {
                                    }
                                    clockTicks = 0;
                                    bubble[i].radius = 20;
                                }
                            }

                            boolean isItTheLeftBar = circleHit(fromX, lineY, gameRight.getWidth(), gameRight.getHeight(), ball.x + offset, ball.y + offset, offset);
                            boolean isItTheRightBar = circleHit(toX, lineY, gameRight.getWidth(), gameRight.getHeight(), ball.x + offset, ball.y + offset, offset);

                            // The first contact with a row is a bounce: the velocity is reversed
                            // and cut to two thirds with integer division, so a fall at -9 turns
                            // into 6 upward, and the row is flagged. Later contacts with a flagged
                            // row make the ball ride it, with finished set and velocity matching
                            // the scroll. Either way, the ball is placed on top of the row.
                            if (isItTheLeftBar || isItTheRightBar) {
                                if (!bubble[i].visible) {
                                    ball.frame = 0;
                                    bubble[i].visible = true;
                                    ball.velocity = -(ball.velocity << 1) / 3;
                                    playBounce();
                                } else {
                                    ball.finished = true;
                                    ball.velocity = v;
                                }
                                ball.y = bubble[i].y - bg[0].getHeight();
                            }

                            // A row scrolled above the top is reused: it gets a new x and clock
                            // chance as in resetGame, and is placed below the previous row in the
                            // ring by maxHeight plus a random amount under a third of the screen.
                            if (bubble[i].y < -gameRight.getWidth()) {
                                int lineX = Math.abs((random.nextInt() % (screenWidth - GameConfig.bubbleRadius)));
                                int radius;
                                if (((lineX) % 15) == 0) {
                                    radius = Math.abs((random.nextInt() % 2));
                                    if (radius == 0) {
                                        radius = 1;
                                    } else {
                                        radius = 0;
                                    }
                                } else {
                                    radius = 20;
                                }
                                int newLineY = 0;
                                if (i == 0) {
                                    newLineY = bubble[7].y + Math.abs((random.nextInt() % (screenHeight / 3))) + GameConfig.maxHeight;
                                } else {
                                    newLineY = bubble[i - 1].y + Math.abs((random.nextInt() % (screenHeight / 3))) + GameConfig.maxHeight;
                                }
                                bubble[i].init(lineX, newLineY, radius, false);
                            }
                        }
                        // Riding a bar keeps velocity at v. In the air, a velocity equal to v is
                        // first reset to 0; then each frame subtracts gravity and moves y by
                        // -velocity, so with gravity 2 the ball drops 2, 4, 6 pixels on successive
                        // frames.
                        if (ball.finished) {
                            ball.velocity = v;
                        } else {
                            if (ball.frame < 3) {
                                ball.frame++;
                            }
                            if (ball.velocity == v) {
                                ball.velocity = 0;
                            }
                            ball.velocity -= gravity;
                            ball.y -= ball.velocity;
                        }
                        // Leaving the screen at the top or bottom ends the round, and the speed
                        // icon is parked off-screen.
                        if (ball.y < -bg[0].getHeight()
                                || ball.y > screenHeight) {
                            speedUpDown.y = -screenHeight;
                            GameConfig.state = 2;
                        }
                        leftBranchY -= v / 2;
                        rightBranchY -= v / 2;
                        if (leftBranchY < -branches[0].getHeight()) {
                            leftBranchY = screenHeight;
                        }
                        if (rightBranchY < -branches[0].getHeight()) {
                            rightBranchY = screenHeight;
                        }
                    }
                }
                else if (GameConfig.state == 4) {
                    ball.velocity = 0;
                    ball.y = -bg[0].getHeight();

                    leftBranchY -= GameConfig.scrollStep;
                    rightBranchY -= GameConfig.scrollStep;

                    for (int i = 0; i < 8; i++) {
                        if (bubble[i].y < screenHeight) {
                            bubble[i].y -= GameConfig.scrollStep;
                        }
                    }

                    for (int i = 0; i < 5; i++) {
                        if (flyingClouds[i].y < screenHeight) {
                            flyingClouds[i].y -= GameConfig.scrollStep;
                        }
                    }

                    doScroll();
                    if (titleY < 0) {
                        resetGame();
                    }
                }
            } else {
                if (GameConfig.state != 9 && GameConfig.state != 10) {

                    // Menu background: the ball keeps bouncing on the ground
                    totalTicks++;
                    // Cleared on the first menu frame, which re-enables the touch exit button.
                    firstPlay = false;
                    // Every third frame, the air frame advances until it reaches 3. The velocity
                    // grows by 1 each frame, so the ball falls faster. On reaching the ground, the
                    // ball is clamped, takes GameConfig.gravity_push as its new velocity, and the
                    // bounce sound plays.
                    if (ball.frame < 3 && totalTicks % 3 == 0) {
                        ball.frame++;
                    }
                    ball.finished = false;
                    ball.y += ball.velocity;
                    ball.velocity++;
                    if (ball.y > groundLevel - bg[0].getWidth()) {
                        ball.frame = 0;
                        ball.velocity = GameConfig.gravity_push;
                        ball.y = groundLevel - bg[0].getWidth();
                        playBounce();
                    }
                }
            }
            // The menu is drawn in every state from 0 to 8; during play, doScroll has already
            // moved it above the screen. Buttons are right-aligned, and the selected one gets its
            // highlighted image drawn on top.
            g.drawImage(gameTitle, 0, titleY, 0);
            g.drawImage(logoImg, 0, logoY, 0);
            g.drawImage(bgFront[0], screenWidth - bgFront[0].getWidth(), startButtonY, 0);
            g.drawImage(bgGame[0], screenWidth - bgGame[0].getWidth(), scoreButtonY, 0);
            g.drawImage(gameHelpButton[0], screenWidth - bgGame[0].getWidth(), helpButtonY, 0);
            g.drawImage(exitButton[0], screenWidth - exitButton[0].getWidth(), exitButtonY, 0);
            g.drawImage(gameAboutusImg[0], screenWidth - moreButton[0].getWidth(), aboutButtonY, 0);

            switch (selection) {
                case 1:
                    g.drawImage(bgFront[1], screenWidth - bgFront[0].getWidth(), startButtonY, 0);
                    break;
                case 2:
                    g.drawImage(bgGame[1], screenWidth - bgGame[0].getWidth(), scoreButtonY, 0);
                    break;
                case 3:
                    g.drawImage(gameHelpButton[1], screenWidth - bgFront[0].getWidth(), helpButtonY, 0);
                    break;
                case 4:
                    g.drawImage(gameAboutusImg[1], screenWidth - gameHelpButton[0].getWidth(), aboutButtonY, 0);
                    break;
                case 5:
                    g.drawImage(exitButton[1], screenWidth - exitButton[0].getWidth(), exitButtonY, 0);
                    break;
                default:
                    break;
            }

            for (int i = 0; i < 5; i++) {
                if (flyingClouds[i].visible) {
                    g.drawImage(clouds[0], flyingClouds[i].x, flyingClouds[i].y, 0);
                } else {
                    g.drawImage(clouds[1], flyingClouds[i].x, flyingClouds[i].y, 0);
                }
            }
            // Branches are hidden while the menu slides in.
            if (GameConfig.state != 4) {
                g.drawImage(branches[0], 0, leftBranchY, 0);
                g.drawImage(branches[1], screenWidth - branches[1].getWidth(), rightBranchY, 0);
            }
            for (int i = 0; i < 8; i++) {
                // Rows below the bottom edge are skipped; each row draws its bars at the gap edges
                // and, for codes 0 and 1, a clock centered in the gap.
                if (bubble[i].y < screenHeight) {

                    g.drawImage(gameRight, bubble[i].x - gameRight.getWidth(), bubble[i].y, 0);
                    g.drawImage(gameRight, bubble[i].x + GameConfig.bubbleRadius, bubble[i].y, 0);
                    g.drawImage(gameRight, bubble[i].x + GameConfig.bubbleRadius, bubble[i].y, 0);
                    if (bubble[i].radius == 0 || bubble[i].radius == 1) {
                        g.drawImage(clocks[bubble[i].radius], bubble[i].x + (GameConfig.bubbleRadius - clocks[0].getWidth()) / 2, bubble[i].y, 0);
                    }
                }
            }
            // In the air, the ball uses bgIdle frames chosen by ball.frame, which stops at 3;
            // while riding, it uses rolling frames that follow rollFrame.
            if (!ball.finished) {
                g.drawImage(bgIdle[ball.frame % 4], ball.x, ball.y, 0);
            } else {
                g.drawImage(bg[rollFrame % 4], ball.x, ball.y, 0);
            }
            g.drawImage(speedIcons[speedUpDown.frame % 2], speedUpDown.x, speedUpDown.y, 0);
            // The best-score view covers the scene with the background again. The remainder chain
            // counts digits: a value under 10 equals itself mod 10, so 7 is drawn 65 px right of
            // the base. Each extra digit moves the start 10 px left; for example 345 fails mod 10
            // and mod 100 and matches mod 1000, giving 45. Values of 100000 or more match no
            // branch and draw nothing.
            if (GameConfig.state == 3) {
                highScore = readRecord();
                g.drawImage(backgroundImg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(scoreBox, (screenWidth - scoreBox.getWidth()) / 2,
                        (screenHeight / 2) + ((screenHeight / 2 - scoreBox.getHeight()) / 2), 0);
                if (this.highScore % 10 == highScore) {
                    drawScore(g, highScore, (int) width / 2 - scoreBox.getWidth() / 2 + 65, (int) height / 2 + 70);
                } else if (this.highScore % 100 == highScore) {
                    drawScore(g, highScore, (int) width / 2 - scoreBox.getWidth() / 2 + 55, (int) height / 2 + 70);
                } else if (this.highScore % 1000 == highScore) {
                    drawScore(g, highScore, (int) width / 2 - scoreBox.getWidth() / 2 + 45, (int) height / 2 + 70);
                } else if (this.highScore % 10000 == highScore) {
                    drawScore(g, highScore, (int) width / 2 - scoreBox.getWidth() / 2 + 35, (int) height / 2 + 70);
                } else if (this.highScore % 100000 == highScore) {
                    drawScore(g, highScore, (int) width / 2 - scoreBox.getWidth() / 2 + 25, (int) height / 2 + 70);
                }
            }
            // Saving is checked on every game-over frame, but once the new best is written,
            // readRecord returns it and the condition fails on later frames, so the record is
            // written once. Deleting and recreating db1 leaves only the new record.
            if (GameConfig.state == 2) {
                if (this.score > this.readRecord()) {
                    if (RecordStore.listRecordStores() != null) {
                        try {
                            rs.closeRecordStore();
                            RecordStore.deleteRecordStore("db1");
                            rs = RecordStore.openRecordStore("db1", true);
                        } catch (Exception e) {
                        }
                    }

                    System.out.println("i am in writeRecord");
                    byte[] textB = ("" + this.score).getBytes();
                    try {
                        rs.addRecord(textB, 0, textB.length);
                    } catch (Exception ex) {
                    }
                }
                // The score box sits 30 px above the bottom with the game-over image right above
                // it; the digits use the same fixed position as the best-score view.
                int offset = 30;
                int oy = screenHeight - scoreBox.getHeight();
                oy = oy - offset;
                g.drawImage(scoreBox, (screenWidth - scoreBox.getWidth()) / 2, oy, 0);
                g.drawImage(gameOver, (screenWidth - gameOver.getWidth()) / 2,
                        oy - gameOver.getHeight(), 0);
                if (this.score % 10 == score) {
                    drawScore(g, score, (int) width / 2 - scoreBox.getWidth() / 2 + 65, (int) height / 2 + 70);
                } else if (this.score % 100 == score) {
                    drawScore(g, score, (int) width / 2 - scoreBox.getWidth() / 2 + 55, (int) height / 2 + 70);
                } else if (this.score % 1000 == score) {
                    drawScore(g, score, (int) width / 2 - scoreBox.getWidth() / 2 + 45, (int) height / 2 + 70);
                } else if (this.score % 10000 == score) {
                    drawScore(g, score, (int) width / 2 - scoreBox.getWidth() / 2 + 35, (int) height / 2 + 70);
                } else if (this.score % 100000 == score) {
                    drawScore(g, score, (int) width / 2 - scoreBox.getWidth() / 2 + 25, (int) height / 2 + 70);
                }
            }

            if (GameConfig.state == 7) {
                g.drawImage(backgroundImg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(gameAboutScreen, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (GameConfig.state == 8) {
                g.drawImage(backgroundImg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(gameHelpScreenImg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }

            // Home button in play, game over, best score, about and help; pointerPressed sets
            // homeHighlight to show it pressed.
            if (GameConfig.state == 3 || GameConfig.state == 1 || GameConfig.state == 2 || GameConfig.state == 7 || GameConfig.state == 8) {
                g.drawImage(homeButton[0], screenWidth - homeButton[0].getWidth(), screenHeight - homeButton[0].getHeight(), 0);
            }

            switch (homeHighlight) {
                case 1:
                    g.drawImage(homeButton[1], screenWidth - homeButton[0].getWidth(), screenHeight - homeButton[0].getHeight(), 0);
                    break;
                default:
                    break;
            }

            // Play HUD: the score digits start 10 px right of the score label at y 11, each digit
            // being centered. Bottom-left shows the pause image while running and the play image
            // while paused.
            if (GameConfig.state == 1) {
                g.drawImage(gameScoreImg, 0, 0, 0);
                int xpoint = gameScoreImg.getWidth() + 10;
                drawScore(g, score, xpoint, 11);
                g.drawImage(gamePlayPauseButton[0], 0, screenHeight - gamePlayPauseButton[0].getHeight(), 0);

                if (!isPaused) {
                    g.drawImage(gamePlayPauseButton[1], 0, screenHeight - gamePlayPauseButton[1].getHeight(), 0);
                } else {
                    g.drawImage(gamePlayPauseButton[0], 0, screenHeight - gamePlayPauseButton[0].getHeight(), 0);
                }
            }
            // Sound icon in menu, play and game over, showing the second image while muted.
            if (GameConfig.state == 1 || GameConfig.state == 2 || GameConfig.state == 0) {
                g.drawImage(gameSoundButton[0], screenWidth - gameSoundButton[0].getWidth(), 0, 0);
                if (isMuted) {
                    g.drawImage(gameSoundButton[1], screenWidth - gameSoundButton[0].getWidth(), 0, 0);
                } else {
                    g.drawImage(gameSoundButton[0], screenWidth - gameSoundButton[0].getWidth(), 0, 0);
                }
            }
        }
    }

    /**
     * Draws with the image's centre at the given point.
     */
    private static void drawCentered(Graphics g, Image img, int xPos, int yPos) {
        g.drawImage(img, xPos, yPos, Graphics.HCENTER | Graphics.VCENTER);
    }

    private static void drawTopLeft(Graphics g, Image img, int xPos, int yPos) {
        g.drawImage(img, xPos, yPos, 0);
    }

    /**
     * Draws a number from the digit strip. Each digit is cut from the strip at digit * stripWidth
     * / 10 and centered at x plus its index times one digit width. For example, a 200 px strip
     * gives 20 px digits, so 7 is cut from x 140. Negative numbers are drawn as their absolute
     * value.
     */
    private void drawScore(Graphics g, int scoreNum, int x, int y) {

        if (scoreNum < 0) {
            scoreNum = -scoreNum;
        }

        String scoreText = "" + scoreNum;
        for (int i = 0; i < scoreText.length(); i++) {
            char digitChar = scoreText.charAt(i);
            int digit = digitChar - '0';

            g.drawRegion(numbers, (digit * numbers.getWidth()) / 10, 0, numbers.getWidth() / 10, numbers.getHeight(), 0, x + i * numbers.getWidth() / 10, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Handles touch-down, which only changes flags and highlights; actions happen on release. It
     * unpauses when menuActive is 1, toggles mute from the top-right icon in states 0 to 2, and
     * toggles pause in play. It is ignored on ad screens.
     */
    public final void pointerPressed(int x, int y) {
        if (GameConfig.state != 9 && GameConfig.state != 10) {
            if (pointInRect(x, y, 0, 0, getWidth(), getHeight())) {
                if (menuActive == 1) {
                    isPaused = false;
                    repaint();
                }
            }

            // The icon's hit box starts 5 px left of where the icon is drawn.
            if ((GameConfig.state == 0 || GameConfig.state == 1 || GameConfig.state == 2) && pointInRect(x, y, screenWidth - gameSoundButton[0].getWidth() - 5, 0, gameSoundButton[0].getWidth(), gameSoundButton[0].getHeight())) {
                if (!isMuted) {
                    isMuted = true;
                    soundOff = 1;
                    repaint();

                } else {
                    repaint();
                    isMuted = false;
                    soundOff = 0;
                }
            }

            switch (GameConfig.state) {
                case 0:
                    if (GameConfig.state != 7 || GameConfig.state != 8) {
                        // On the menu, a press only picks which button to highlight; the state
                        // change comes from pointerReleased.
                        if (pointInRect(x, y, screenWidth - bgFront[0].getWidth(), startButtonY, bgFront[0].getWidth(), bgFront[0].getHeight())) {
                            selection = 1;
                        } else {
                            startHighlight = 0;
                        }
                        if (pointInRect(x, y, screenWidth - bgGame[0].getWidth(), scoreButtonY, bgGame[0].getWidth(), bgGame[0].getHeight())) {
                            selection = 2;
                        } else {
                            scoreHighlight = 0;
                        }
                        if (pointInRect(x, y, screenWidth - exitButton[0].getWidth(), exitButtonY, exitButton[0].getWidth(), exitButton[0].getHeight())) {
                            selection = 5;
                        } else {
                            exitHighlight = 0;
                        }
                        if (pointInRect(x, y, screenWidth - bgGame[0].getWidth(), helpButtonY, bgGame[0].getWidth(), bgGame[0].getHeight())) {
                            selection = 3;
                        }
                        if (pointInRect(x, y, screenWidth - moreButton[0].getWidth(), aboutButtonY, moreButton[0].getWidth(), moreButton[0].getHeight())) {
                            selection = 4;
                        }
                    }
                    return;
                case 1:
                    // The hit box starts at the button top and is screenHeight minus the button
                    // height tall, so it covers the button column down past the screen bottom.
                    if (pointInRect(x, y, 0, screenHeight - gamePlayPauseButton[0].getHeight(), gamePlayPauseButton[0].getWidth(), screenHeight - gamePlayPauseButton[0].getHeight())) {
                        if (!isPaused) {
                            isPaused = true;
                            return;
                        }
                        isPaused = false;
                        return;
                    }
                    break;
                case 2:
                case 3:
                case 7:
                case 8:
                    // States 2, 3, 7 and 8 highlight the home button while it is pressed.
                    if (pointInRect(x, y, screenWidth - homeButton[0].getWidth(), screenHeight - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                        homeHighlight = 1;
                        return;
                    }
                    homeHighlight = 0;
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Handles touch-up, where actions take effect. On ad screens, it opens the ad from the banner
     * area or buy button and acts on the skip or exit corner. Elsewhere, it clears highlights,
     * steers in play, then dispatches on the state.
     */
    public final void pointerReleased(int x, int y) {

        if (GameConfig.state == 9 || GameConfig.state == 10) {
            // The banner hit area uses the default ad image's size even when a downloaded ad is
            // shown.
            if (pointInRect(x, y, screenWidth / 2 - defaultAdImg.getWidth() / 2, screenHeight / 2 - defaultAdImg.getHeight() / 2, defaultAdImg.getWidth(), defaultAdImg.getHeight())) {
                openAdLink();
            }

            if (pointInRect(x, y, 0, screenHeight - buyImg.getHeight(), buyImg.getWidth(), buyImg.getHeight())) {
                openAdLink();
            }

            if (pointInRect(x, y, screenWidth - skipImg.getWidth(), screenHeight - skipImg.getHeight(), skipImg.getWidth(), skipImg.getHeight())) {
                // initGame sets state 0, so this same release then falls into the menu checks
                // below; firstPlay, still true at that point, keeps a release over the exit button
                // from quitting.
                if (GameConfig.state == 9)
                    initGame();

                if (GameConfig.state == 10)
                    midlet.notifyDestroyed();
            }

        }
        if (GameConfig.state != 9 && GameConfig.state != 10) {
            selection = 0;
            homeHighlight = 0;
            if (GameConfig.state == 1) {
                // The left half steers left and the right half steers right; pointInRect's strict
                // bounds mean a tap exactly at x = screenWidth / 2 changes nothing. The direction
                // holds until the next steering input.
                if (pointInRect(x, y, 0, 0, screenWidth / 2, screenHeight)) {
                    controlDirection = 1;
                } else if (pointInRect(x, y, screenWidth / 2, 0, screenWidth / 2, screenHeight)) {
                    controlDirection = -1f;
                }

            }
            switch (GameConfig.state) {
                case 0:

                    // Menu releases act on whichever button lies under the point; touching exit
                    // quits at once, unlike the FIRE key, which goes through the exit ad.
                    if (pointInRect(x, y, screenWidth - bgFront[0].getWidth(), startButtonY, bgFront[0].getWidth(), bgFront[0].getHeight())) {
                        selection = 0;
                        GameConfig.state = 1;
                    }

                    if (pointInRect(x, y, screenWidth - bgGame[0].getWidth(), scoreButtonY, bgGame[0].getWidth(), bgGame[0].getHeight())) {
                        selection = 0;
                        GameConfig.state = 3;
                    }
                    // Skipped when an earlier check in this call already changed the state.
                    if (GameConfig.state != 7 && GameConfig.state != 8 && GameConfig.state != 3
                            && pointInRect(x, y, screenWidth - exitButton[0].getWidth(), exitButtonY, exitButton[0].getWidth(), exitButton[0].getHeight())) {
                        selection = 0;
                        if (!firstPlay) midlet.notifyDestroyed();
                    }

                    if (pointInRect(x, y, screenWidth - gameHelpButton[0].getWidth(), helpButtonY, gameHelpButton[0].getWidth(), gameHelpButton[0].getHeight())) {
                        selection = 0;
                        GameConfig.state = 8;
                    }
                    if (pointInRect(x, y, screenWidth - moreButton[0].getWidth(), aboutButtonY, moreButton[0].getWidth(), moreButton[0].getHeight())) {
                        selection = 0;
                        GameConfig.state = 7;
                        return;
                    }

                    return;
                case 1:
                    // There is no break: when home is missed, control falls into the case 3 and
                    // case 2 tests of the same box, which also miss, and leaves at case 2's break
                    // for the final test.
                    if (pointInRect(x, y, screenWidth - homeButton[0].getWidth(), screenHeight - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                        homeHighlight = 0;
                        selection = 1;
                        resetGame();
                        isPaused = false;
                        return;
                    }
                case 3:
                    if (pointInRect(x, y, screenWidth - homeButton[0].getWidth(), screenHeight - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                        homeHighlight = 0;
                        selection = 1;
                        resetGame();
                        return;
                    }
                // Game over returns through the menu slide-in rather than an instant reset.
                case 2:
                    if (pointInRect(x, y, screenWidth - homeButton[0].getWidth(), screenHeight - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                        homeHighlight = 0;
                        selection = 1;
                        scrollMenuBackIn();
                        return;
                    }
                    break;
                // The about screen reaches the home test after the switch.
                case 7:
                    break;
                case 8:
                    if (pointInRect(x, y, screenWidth - homeButton[0].getWidth(), screenHeight - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                        homeHighlight = 0;
                        selection = 1;
                        resetGame();
                    }
                    return;
                default:
                    return;
            }
            // Reached after a break in the switch; for state 7, this is how the home button
            // returns to the menu.
            if (pointInRect(x, y, screenWidth - homeButton[0].getWidth(), screenHeight - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                homeHighlight = 0;
                selection = 1;
                resetGame();
                return;
            }
        }
    }

    /**
     * Key input. It first leaves the pause set by menuActive, then acts per state. Finally it
     * applies key code -7, the star mute toggle and the -6 pause toggle, which depend on the state
     * left by the switch.
     */
    public final void keyPressed(int keyCode) {

        int gameAction = getGameAction(keyCode);

        if (GameConfig.state != 9 && GameConfig.state != 10 && menuActive == 1) {
            menuActive = 0;
            isPaused = false;
            repaint();
        }
        switch (GameConfig.state) {
            case 0:
                if (GameConfig.state != 9 && GameConfig.state != 10) {
                    switch (gameAction) {

                        // Up and down wrap through buttons 1 to 5.
                        case Canvas.UP:
                            if (selection == 1) {
                                selection = 5;
                            } else {
                                selection--;
                            }
                            break;

                        case Canvas.DOWN:
                            if (selection == 5) {
                                selection = 1;
                            } else {
                                selection++;
                            }
                            break;

                        // Each branch clears selection after acting, so at most one of these ifs
                        // fires per press. Exit by key goes to the exit ad (state 10), not
                        // straight out.
                        case Canvas.FIRE:
                            if (selection == 1) {
                                GameConfig.state = 1;
                                selection = 0;
                            }
                            if (selection == 2) {
                                GameConfig.state = 3;
                                selection = 0;
                            }
                            if (selection == 3) {
                                selection = 0;
                                GameConfig.state = 8;
                            }
                            if (selection == 4) {
                                selection = 0;
                                GameConfig.state = 7;
                            }
                            if (selection == 5) {
                                selection = 0;
                                GameConfig.state = 10;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                switch (gameAction) {
                    case Canvas.LEFT:
                        // Same signs as touch steering: LEFT sets a positive value, which moves
                        // the ball left, and it holds until another steering input.
                        controlDirection = 1f;
                        break;
                    case Canvas.RIGHT:
                        controlDirection = -1f;
                        break;
                    default:
                        break;
                }

                break;
            case 2:
                switch (gameAction) {
                    // Either a game action of -7 or FIRE slides the menu back in.
                    case -7:
                        scrollMenuBackIn();
                        selection = 1;
                        break;
                    case Canvas.FIRE:
                        scrollMenuBackIn();
                        selection = 1;
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (gameAction) {

                    // In best score, about and help, FIRE rebuilds the menu layout through
                    // resetGame.
                    case Canvas.FIRE:
                        selection = 1;
                        resetGame();
                        GameConfig.state = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                switch (gameAction) {

                    case Canvas.FIRE:
                        selection = 1;
                        resetGame();
                        GameConfig.state = 0;
                        break;
                    default:
                        break;
                }
                // Key code -7 returns to the menu without resetGame; the tail check below then
                // sees state 0 and does nothing more.
                if (keyCode == -7) {
                    GameConfig.state = 0;
                    selection = 1;
                }
                break;
            case 8:
                switch (gameAction) {

                    case Canvas.FIRE:
                        selection = 1;
                        resetGame();
                        GameConfig.state = 0;
                        break;
                    default:
                        break;
                }
                if (keyCode == -7) {
                    GameConfig.state = 0;
                    selection = 1;
                }
                break;
            case 9:
            case 10:
                // Key code -6 opens the ad link; -7 starts the game from the opening ad or quits
                // from the exit ad.
                if (keyCode == -6)
                    openAdLink();

                if (keyCode == -7) {
                    if (GameConfig.state == 9)
                        initGame();

                    if (GameConfig.state == 10)
                        midlet.notifyDestroyed();
                }
                break;
            default:
                break;
        }

        // Runs after the switch, so it sees any state just set there; after -7 starts the game
        // from the ad, for example, the state is 0 and nothing here fires.
        if (GameConfig.state != 9 && GameConfig.state != 10) {
            if (keyCode == -7) {
                if (GameConfig.state == 1 || GameConfig.state == 3) {
                    resetGame();
                    selection = 1;
                    isPaused = false;
                    GameConfig.state = 0;
                }
                // Checked after the reset above, which leaves state 0, so one press triggers only
                // one of these.
                if (GameConfig.state == 2) {
                    scrollMenuBackIn();
                    selection = 1;
                }
            }

            if ((GameConfig.state == 1 || GameConfig.state == 0 || GameConfig.state == 2) && keyCode == Canvas.KEY_STAR) {
                if (!isMuted) {
                    isMuted = true;
                    soundOff = 1;

                } else {
                    isMuted = false;
                    soundOff = 0;
                }
            }
            // Key code -6 toggles pause during play; run then stops requesting repaints and
            // silences both players.
            if (GameConfig.state == 1 && keyCode == -6) {
                if (!isPaused) {
                    isPaused = true;
                } else {
                    isPaused = false;
                }
            }
        }
    }

    /**
     * Repaint loop for the game thread: while running, it asks for a repaint every 50 ms, and each
     * repaint advances one tick. While paused, it loops without sleeping and stops both players on
     * each pass. Any exception ends the loop silently.
     */
    public final void run() {
        try {
            for (;;) {
                if (!isPaused) {
                    Thread.sleep(50);
                    repaint();
                } else {
                    bounceSound.stop();
                    takingSound.stop();
                    continue;
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Strict bounds: a rectangle at x 10 with width 20 accepts x from 11 to 29 only, and the same
     * holds for y.
     */
    private static boolean pointInRect(int pX, int pY, int rX, int rY, int rWidth, int rHeight) {
        if (pX > rX && pX < rX + rWidth) //*If x is in the range
        {
            if (pY > rY && pY < rY + rHeight) //*If y is In The Range
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Tests a ball of radius R centered at (x0, y0) against a box by widening the box's half
     * extents by R. It reports a hit when the centre is within w + R horizontally and h + R
     * vertically of the box centre, so corners count slightly beyond a true circle. For example,
     * box (0, 0, 20, 10) has centre (10, 5), and a ball at (25, 5) with R 6 lies 15 ≤ 16 away, a
     * hit.
     */
    private static boolean circleHit(int x1, int y1, int x1W, int x1H, int x0, int y0, int R) {
        int w = x1W / 2;
        int h = x1H / 2;
        if (Math.abs(x0 - (x1 + w)) > (w + R) || Math.abs(y0 - (y1 + h)) > (h + R)) {
            return false;
        }

        return true;
    }
}
