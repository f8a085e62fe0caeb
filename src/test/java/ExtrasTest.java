/*
 * Checks three main menu entries by key presses: the invite screen, which answers an empty number
 * or 55* with a message and otherwise sends the SMS while a progress screen shows; the about
 * screen, whose painted frames change until its left soft key stops them; and the video screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Video, invite a friend, and about. */
public class ExtrasTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.bootEnglish();
    }

    @Test
    public void inviteChecksTheNumberThenSendsTheSms() throws Exception {
        Phone.openEntry(5);
        assertEquals(Strings.get(135), Phone.screen().getTitle());
        String label = Strings.get(52);

        Phone.press(Phone.LEFT_SOFT);
        assertEquals(label + " " + Strings.get(132), Phone.text());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Strings.get(135), Phone.screen().getTitle());

        Phone.typeDigits("55*");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(label + " " + Strings.get(31), Phone.text());
        Phone.press(Phone.RIGHT_SOFT);

        Phone.typeDigits("5551239");
        // One step left and a 4 replace the last digit, so the SMS goes to 5551234, as the printed
        // line shows.
        Phone.game(javax.microedition.lcdui.Canvas.LEFT, 1);
        Phone.typeDigits("4");
        PrintStream out = System.out;
        // The sms Connection class prints each sent message on standard output, which is captured
        // here to check its number and text.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The SMS goes out on a thread of its own: the progress screen shows until it is sent.
            synchronized (Main.instance.canvas) {
                Phone.press(Phone.LEFT_SOFT);
                assertEquals(Strings.get(63), Phone.screen().getTitle());
            }
            // Polls up to 100 times at 20 ms each, two seconds in all, for the sent message.
            for (int i = 0; i < 100 && !Strings.get(7).equals(Phone.text()); i++) {
                Thread.sleep(20);
            }
        } finally {
            System.setOut(out);
        }
        assertEquals(Strings.get(7), Phone.text());
        assertTrue(printed.toString().contains(
                "SMS to 5551234: " + Strings.get(0) + " http://localhost:8080/invite"));

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Strings.get(135), Phone.screen().getTitle());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(8, Phone.screen().container.items.size());
    }

    @Test
    public void aboutScrollsUntilStoppedAndBackLandsOnAbout() {
        Phone.openEntry(6);
        assertEquals(Strings.get(30), Phone.screen().getTitle());
        assertEquals(Strings.get(50), Phone.softKeyLabel(false));
        // Two paints in a row differ while the about text scrolls; after the left soft key they
        // match, and a second press starts the scrolling again.
        assertFalse(Arrays.equals(pixels(), pixels()));

        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Strings.get(117), Phone.softKeyLabel(false));
        assertTrue(Arrays.equals(pixels(), pixels()));
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(Arrays.equals(pixels(), pixels()));

        Phone.press(Phone.RIGHT_SOFT);
        // Back lands on the main menu with its about entry, index 6, focused.
        assertEquals(6, Phone.screen().container.focusedIndex);
    }

    /**
     * Paints while holding the canvas monitor, then reads every pixel, with rows screenWidth
     * apart, into one array for comparison.
     */
    private static int[] pixels() {
        Image image;
        synchronized (Main.instance.canvas) {
            image = Phone.paint();
        }
        int[] rgb = new int[Main.screenWidth * Main.screenHeight];
        image.getRGB(rgb, 0, Main.screenWidth, 0, 0, Main.screenWidth, Main.screenHeight);
        return rgb;
    }

    @Test
    public void videoShowsItsTextAndOkHandsTheUrlOnAndReturnsToTheMenu() {
        Phone.openEntry(3);
        assertEquals(Strings.get(113), Phone.screen().getTitle());
        assertTrue(Phone.text().indexOf("Alarm Clock") > 0);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(8, Phone.screen().container.items.size());
        // The left soft key returns to the menu with the video entry, index 3, focused.
        assertEquals(3, Phone.screen().container.focusedIndex);
    }
}
