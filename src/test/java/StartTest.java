/*
 * Runs the first start without choosing English, so the first-run language list shows, and picks
 * German. It checks the menu, starts a second controller to read the saved language back, then
 * exits and checks the saved configuration record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The start: splash, first-run language list, main menu in that language, Exit. */
public class StartTest {

    @Test
    public void firstRunPicksLanguageThenMainMenuAndExitSaves() throws Exception {
        Main main = Phone.boot();
        assertEquals(23, main.display.state);
        assertEquals(6, Phone.screen().container.items.size());
        assertEquals("Deutsch", Phone.row(2));

        Phone.game(Canvas.DOWN, 2);
        Phone.press(Phone.LEFT_SOFT);

        assertEquals(2, main.languageIndex);
        assertEquals("Wecker", Phone.row(0));
        assertEquals(8, Phone.screen().container.items.size());
        assertEquals("Beenden", Phone.row(7));

        // a later start reads the saved language and goes straight to the main menu
        main.languageIndex = 0;
        SplashMenuController later = new SplashMenuController(main);
        // Steps the new controller through its phases by hand until step reaches -1.
        while (later.step != -1) {
            later.advancePhase();
        }
        // The saved 2 wins over the 0 set above.
        assertEquals(2, main.languageIndex);
        assertEquals("Wecker", Phone.row(0));
        assertEquals(8, Phone.screen().container.items.size());

        Phone.game(Canvas.DOWN, 7);
        Phone.press(Phone.LEFT_SOFT);
        assertNull(main.canvas.screen);
        RecordStore cfg = RecordStore.openRecordStore("cfg", false);
        // Exit leaves no screen and writes a first record of 25 bytes.
        assertEquals(25, cfg.getRecord(1).length);
        cfg.closeRecordStore();
    }
}
