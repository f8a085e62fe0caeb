/*
 * MIDlet entry point that, on its first start, publishes itself as Main.instance, fills the static
 * screen constants, creates the navigator and the splash menu controller, then shows the main
 * canvas and starts its thread. It also holds shared helpers for other screens: MIDI playback
 * through eleven player slots, drawing of the soft-key bar, saving three settings bytes in a
 * record store, and checking user-entered names. The sound and settings helpers read their values
 * through Main.instance, so startApp must have run before they are called.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Main extends MIDlet {
    public static Main instance;
    public Navigator display;
    public MainCanvas canvas = new MainCanvas();
    public static Font font = Font.getFont(0, 0, Font.SIZE_SMALL);
    public byte volumeLevel = 2;
    public byte soundEnabled = 1;
    public byte languageIndex = 0;
    public boolean shouldExit = true;
    public String pendingCommand = "";
    public String cloudLink = "";
    public SplashMenuController controller;
    private boolean initialized = false;
    /**
     * One player slot per MIDI resource, indexed by track id, so usable track ids run from 0 to
     * 10.
     */
    private static Player[] players = new Player[11];
    /**
     * Holds -1 while no track plays and starts at -2 before any call to playTrack.
     */
    public static byte currentTrack = -2;
    private static byte currentVolume = -1;
    public static Class appClass;
    public static boolean firstPlay = true;
    public static int screenWidth;
    public static int screenHeight;
    public static int lineHeight;
    public static int backgroundColor;
    public static int foregroundColor;
    public static int softKeyLeft;
    public static int softKeyRight;
    public static String versionCode;
    public static Vector pendingTasks = new Vector();
    public static Vector pendingEvents = new Vector();
    public static Vector cachedItems = new Vector();
    public static Vector sharedItems = new Vector();
    private static final Random random = new Random();
    public static Random sharedRandom = null;


    public void startApp() {
        Styles.display = Display.getDisplay(this);

        // startApp can run again after a pause, and this flag keeps the setup from repeating.
        if (!initialized) {
            initialized = true;
            // Set before any other setup step because the static helpers and the menu controller
            // read settings through Main.instance.
            instance = this;
            initConstants();
            appClass = getClass();
            firstPlay = true;
            display = new Navigator(Display.getDisplay(this));
            controller = new SplashMenuController(this);
            canvas.setScreenMode((byte) 4);
            Display.getDisplay(this).setCurrent(canvas);

            // The canvas is Runnable and runs its loop on its own thread.
            new Thread(canvas).start();

        }
    }

    public void destroyApp(boolean unconditional) {
        releaseResources();
    }

    public void pauseApp() {
    }

    /**
     * Clears the canvas screen, closes every player and asks the controller's current screen to
     * save its settings. Any exception is printed, so destroyApp still returns.
     */
    public void releaseResources() {
        try {
            canvas.screen = null;
            stopAllTracks();
            if (controller != null) {
                if (controller.screen != null) {
                    controller.screen.saveSettings();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens "/<trackId>.mid" from the application's resources, for example "/3.mid" for track 3.
     * On failure the error is swallowed and the slot keeps its previous value.
     */
    private static void loadMidi(byte trackId) {
        try {
            InputStream in = appClass.getResourceAsStream("/" + trackId + ".mid");
            players[trackId] = Manager.createPlayer(in, "audio/midi");
        } catch (Exception e) {
        }
    }

    /**
     * Plays trackId from its start after closing every open player, and -1 means silence.
     * Synchronized so that two callers cannot interleave the close, load and start steps.
     */
    public static synchronized void playTrack(byte trackId) {
        // With sound switched off, track 0 becomes -1, so nothing plays.
        if (trackId == 0 && instance.soundEnabled == 0) {
            trackId = -1;
        }
        // The first call after startApp closes any players left open before anything else.
        if (firstPlay) {
            stopAllTracks();
            firstPlay = false;
        }
        try {
            int volume = 0;
            // Maps the volume setting to a percent level, so volumeLevel 2 gives 65. Level 0, or
            // any value outside 0 to 3, leaves 0 and no track starts.
            switch (instance.volumeLevel) {
                case 0:
                    break;
                case 1:
                    volume = 35;
                    break;
                case 2:
                    volume = 65;
                    break;
                case 3:
                    volume = 100;
                    break;
            }
            // track 0 keeps playing when its player already exists
            boolean playerKept = true;
            // Asking for track 0 while its player exists changes nothing, so that track is not
            // restarted by repeat calls.
            if (trackId == 0 && players[trackId] != null) {
                playerKept = false;
            }
            if (playerKept) {
                for (byte i = 0; i < players.length; i++) {
                    if (players[i] != null) {
                        players[i].close();
                        players[i] = null;
                    }
                }
                // No player is open now, until the requested track starts.
                currentTrack = -1;
                // From here the flag means that a track should play.
                playerKept = trackId != -1;

                // A zero volume leaves every player closed and currentTrack at -1.
                if (playerKept && volume > 0) {
                    if (players[trackId] == null) {
                        loadMidi(trackId);
                        // If loadMidi failed the slot is null and this throws; currentTrack
                        // then stays -1.
                        players[trackId].realize();
                        players[trackId].prefetch();
                    }
                    try {
                        // Volume control is optional, and a failure here does not stop playback.
                        VolumeControl vc = (VolumeControl) players[trackId].getControl("VolumeControl");
                        currentVolume = (byte) volume;
                        vc.setLevel(currentVolume);
                    } catch (Exception e) {

                    }
                    currentTrack = trackId;
                    // Rewinds to zero so the track always starts from the beginning.
                    players[currentTrack].setMediaTime(0);
                    players[currentTrack].start();
                } else {
                    currentTrack = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes and clears every slot and ignores errors. currentTrack is left unchanged.
     */
    public static void stopAllTracks() {
        try {
            if (players != null) {
                for (byte i = 0; i < players.length; i++) {
                    if (players[i] != null) {
                        players[i].close();
                        players[i] = null;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets a fixed 240 by 320 screen, a line height of the small font plus 4 pixels, and the soft
     * key codes that TimeEditor compares key presses against. It also sets the colours used by
     * BaseScreen and the soft-key bar.
     */
    public static void initConstants() {
        screenWidth = 240;
        screenHeight = 320;
        lineHeight = font.getHeight() + 4;
        softKeyRight = -7;
        softKeyLeft = -6;
        BaseScreen.shadowColor = Integer.MIN_VALUE;
        BaseScreen.borderColor = 0x23272F;
        BaseScreen.highlightColor = 0xC12027;

        backgroundColor = 0;
        foregroundColor = 0xBBBBBB;
        versionCode = "7352";
    }

    /**
     * Draws leftText at the bottom left and rightText at the bottom right with a 2-pixel margin.
     * The clip is reset to the whole screen first. A bgColor of 0xffffffff skips the background
     * strip; any other colour fills a strip one font height plus 2 pixels tall.
     */
    public static void drawSoftKeys(Graphics g, String leftText, String rightText,
                                    int bgColor) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(bgColor);
        g.setFont(font);
        if (bgColor != 0xffffffff) {
            g.fillRect(0,
                    screenHeight - g.getFont().getHeight() - 2,
                    screenWidth,
                    g.getFont().getHeight() + 2);
        }
        g.setColor(foregroundColor);
        g.drawString(stripBidiMarks(leftText), 2, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString(stripBidiMarks(rightText), screenWidth - 2, screenHeight,
                Graphics.RIGHT | Graphics.BOTTOM);

    }

    /**
     * Saves (true) or loads (false) three bytes, volume, sound flag and language, as record 1 of
     * "settings". Loading does not create the store, so a first run returns false and the defaults
     * stay in place.
     */
    public static boolean persistSettings(boolean save) {
        boolean success = false;
        RecordStore rs = null;
        try {
            Main main = Main.instance;
            // The store is created only when saving.
            rs = RecordStore.openRecordStore("settings", save);
            if (save) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                DataOutputStream dout = new DataOutputStream(bout);
                dout.writeByte(main.volumeLevel);
                dout.writeByte(main.soundEnabled);
                dout.writeByte(main.languageIndex);
                byte[] data = bout.toByteArray();
                // Settings always live in record 1. That record is updated when the store has
                // records; otherwise it is added, and the first record in a new store gets id 1.
                if (rs.getNumRecords() > 0) {
                    rs.setRecord(1, data, 0, data.length);
                } else {
                    rs.addRecord(data, 0, data.length);
                }
                success = true;
            } else {
                // A missing store or record throws here and is caught, so the current values stay.
                DataInputStream din = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                main.volumeLevel = din.readByte();
                main.soundEnabled = din.readByte();
                main.languageIndex = din.readByte();
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The store is closed on both paths, including after an exception.
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return success;
    }

    // removes a leading right-to-left mark, then one leading space
    public static final String stripBidiMarks(String string) {
        if (string != null) {
            if (string.length() > 1 && string.startsWith("\u200F")) {
                string = string.substring(1, string.length());
            }
            if (string.length() > 1 && string.startsWith(" ")) {
                string = string.substring(1, string.length());
            }
        }
        return string;
    }


    /**
     * Returns null when the input is valid, otherwise a message. minLength is the minimum length: 0
     * is raised to 1, and -1 disables the length check. Only A-Z, 0-9 and '_' are accepted.
     */
    public static String validateInput(String input, int minLength) {
        String errorMessage = null;
        if (input != null) {
            // The check runs on an uppercased copy, so letter case does not matter.
            input = input.toUpperCase();
            if (minLength == 0) {
                minLength = 1;
            }
            // With minLength 3 and input "AB", the message is Strings.get(101), the number 3 and
            // Strings.get(129) joined by spaces. With minLength 1, an empty input gets
            // Strings.get(132).
            if (input.length() < minLength && minLength != -1) {
                if (minLength == 1) {
                    errorMessage = Strings.get(132);
                } else {
                    errorMessage = Strings.get(101) +
                            " " + minLength + " " + Strings.get(129);
                }
            } else {
                // Stops at the first character outside letters, digits and '_', and reports
                // Strings.get(31).
                for (int i = 0; i < input.length() && errorMessage == null; i++) {
                    switch (input.charAt(i)) {

                        case 'A':
                        case 'a':
                        case 'B':
                        case 'b':
                        case 'C':
                        case 'c':
                        case 'D':
                        case 'd':
                        case 'E':
                        case 'e':
                        case 'F':
                        case 'f':
                        case 'G':
                        case 'g':
                        case 'H':
                        case 'h':
                        case 'I':
                        case 'i':
                        case 'J':
                        case 'j':
                        case 'K':
                        case 'k':
                        case 'L':
                        case 'l':
                        case 'M':
                        case 'm':
                        case 'N':
                        case 'n':
                        case 'O':
                        case 'o':
                        case 'P':
                        case 'p':
                        case 'Q':
                        case 'q':
                        case 'R':
                        case 'r':
                        case 'S':
                        case 's':
                        case 'T':
                        case 't':
                        case 'U':
                        case 'u':
                        case 'V':
                        case 'v':
                        case 'W':
                        case 'w':
                        case 'X':
                        case 'x':
                        case 'Y':
                        case 'y':
                        case 'Z':
                        case 'z':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                        case '0':
                        case '_': {
                            break;
                        }
                        default: {
                            errorMessage = Strings.get(31);
                        }
                    }
                }
            }
        } else {
            // A null input gets the same message as an empty one.
            errorMessage = Strings.get(132);
        }
        return errorMessage;
    }

}
