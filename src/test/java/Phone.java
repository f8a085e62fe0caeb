import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: boots the MIDlet in MicroEmulator's headless host (one boot a test class, each in
 * its own JVM), and presses keys on MainCanvas as the phone would.
 */
public class Phone {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts the MIDlet and waits, skipping the still splash steps, until the splash has ended. */
    public static Main boot() throws Exception {
        // Boots only once per JVM; later calls return the running instance.
        if (Main.instance == null) {
            // The system class loader lets the tests see the same Main statics the MIDlet sets.
            // The jad path can be changed with the jad system property.
            Headless.main(new String[] {"--appclassloader", "system", "Main",
                    "--propertiesjad", System.getProperty("jad", "src/main/jad/alarmclock.jad")});
            // Up to 30 s for the splash, pressing '5' whenever it stands on a still step, then up
            // to 2 s for mode 7. Neither wait fails on timeout.
            long end = System.currentTimeMillis() + 30000;
            while ((Main.instance == null || Main.instance.controller == null
                    || Main.instance.controller.phase == 0) && System.currentTimeMillis() < end) {
                if (Main.instance != null && Main.instance.controller != null
                        && Main.instance.controller.animMode == 1) {
                    press('5');
                }
                Thread.sleep(50);
            }
            waitFor(7);
        }
        return Main.instance;
    }

    /** Boots and picks English in the first-run language list. */
    public static Main bootEnglish() throws Exception {
        boot();
        // English is the first row, where focus starts.
        if (Main.instance.display.state == 23) {
            press(LEFT_SOFT);
        }
        return Main.instance;
    }

    /**
     * Gives up after 100 × 20 ms = 2 s without failing.
     */
    public static void waitFor(int mode) throws InterruptedException {
        for (int i = 0; i < 100 && Main.instance.canvas.mode != mode; i++) {
            Thread.sleep(20);
        }
    }

    /**
     * Pressed and released at once; held keys need ClockTest.hold.
     */
    public static void press(int key) {
        Main.instance.canvas.keyPressed(key);
        Main.instance.canvas.keyReleased(key);
    }

    public static void press(int... keys) {
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
        }
    }

    /**
     * Goes through getKeyCode, so the tests need not know the device's codes for the game actions.
     */
    public static void game(int action, int times) {
        for (int i = 0; i < times; i++) {
            press(Main.instance.canvas.getKeyCode(action));
        }
    }

    /**
     * Each digit's key code is its character code, e.g. '4' is 52, as MIDP defines KEY_NUM0 to
     * KEY_NUM9.
     */
    public static void typeDigits(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            press(digits.charAt(i));
        }
    }

    public static BaseScreen screen() {
        return Main.instance.canvas.screen;
    }

    /** The text of the focused row of the list on screen. */
    public static String focusedRow() {
        ListBase list = screen().container;
        return ((TextItem) list.focusedItem).text;
    }

    /**
     * Throws ClassCastException if the row is not a TextItem.
     */
    public static String row(int index) {
        return ((TextItem) screen().container.items.get(index)).text;
    }

    /** All text lines of the screen, one after another with spaces between. */
    public static String text() {
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < screen().container.items.size(); i++) {
            Object item = screen().container.items.get(i);
            if (item instanceof TextItem) {
                all.append(((TextItem) item).text).append(' ');
            }
        }
        // Items other than TextItems are skipped; trim drops the last space.
        return all.toString().trim();
    }

    /** Back to the main menu, as leaving the options or the about screen rebuilds it. */
    public static void mainMenu() {
        synchronized (Main.instance.canvas) {
            Main.instance.controller.stackTop = -1;
            Main.instance.controller.popScreens(1);
        }
    }

    /** Opens the main menu entry at the index, through the focus and the left soft key. */
    public static void openEntry(int index) {
        // Relies on the menu opening with focus on row 0.
        mainMenu();
        game(Canvas.DOWN, index);
        press(LEFT_SOFT);
    }

    /** Paints the canvas once into a screen-sized image. */
    public static Image paint() {
        // Takes no lock itself; callers racing the MIDlet's threads hold the canvas lock.
        Image image = Image.createImage(Main.screenWidth, Main.screenHeight);
        Main.instance.canvas.paint(image.getGraphics());
        return image;
    }

    public static String softKeyLabel(boolean back) {
        // Throws NullPointerException when there is no such command; test softKeyCommand for null
        // instead.
        return screen().softKeyCommand(back).getLabel();
    }
}
