/*
 * Covers the options entry: its lock row, which sets or removes a code that then guards both
 * options and help; rows that change value in place, including the language the menu takes on when
 * options close; the numbered help pages; and the alarm settings that releaseResources saves and a
 * new SplashMenuController reads back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Options, the lock code, the help pages and the saved alarm settings. */
public class OptionsTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.bootEnglish();
    }

    private static ImageLoader module() {
        return Main.instance.controller.screen;
    }

    /** Opens the options' lock row and types the code into the dialog. */
    private static void lockRow(String code) {
        // Three steps up reach the top from any of the first four rows, since focus stops at 0,
        // and two steps down then land on row 2.
        Phone.game(Canvas.UP, 3);
        Phone.game(Canvas.DOWN, 2);
        Phone.press(Phone.LEFT_SOFT);
        // Mode 5 is the code dialog, so the typing and the confirm happen only when it opens.
        if (Main.instance.canvas.mode == 5) {
            Phone.typeDigits(code);
            Phone.press(Phone.LEFT_SOFT);
        }
    }

    @Test
    public void lockCodeGuardsOptionsAndHelpUntilRemoved() {
        Phone.openEntry(2);
        assertEquals(Strings.get(42), Phone.row(2));
        lockRow("");
        assertEquals(Strings.get(92), Phone.text());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, module().lockCodeSet);

        lockRow("1234");
        assertEquals(Strings.get(2), Phone.text());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Strings.get(108), Phone.row(2));
        assertEquals(1, module().lockCodeSet);

        // This goes back to the main menu with options still focused; reopening them now asks for
        // the code, and a wrong one returns to the menu with a message.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(5, Main.instance.canvas.mode);
        Phone.typeDigits("1235");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Strings.get(107), Phone.text());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(8, Phone.screen().container.items.size());

        // Help, one entry up, asks for the same code, and the right one opens it.
        Phone.game(Canvas.UP, 1);
        Phone.press(Phone.LEFT_SOFT);
        Phone.typeDigits("1234");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Strings.get(88), Phone.screen().getTitle());

        Phone.openEntry(2);
        assertEquals(5, Main.instance.canvas.mode);
        Phone.typeDigits("1234");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Strings.get(20), Phone.screen().getTitle());
        // With a code set, an empty entry removes it and the row label reverts.
        lockRow("");
        assertEquals(Strings.get(92), Phone.text());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Strings.get(42), Phone.row(2));
        assertEquals(0, module().lockCodeSet);
    }

    @Test
    public void optionRowsCycleInPlaceAndBackLoadsTheLanguage() {
        Phone.openEntry(2);
        String timeout = Phone.row(0);
        Phone.press(Phone.LEFT_SOFT);
        // The first row's value steps on in place, so its 4 becomes 5.
        assertEquals(timeout.replace('4', '5'), Phone.row(0));

        Phone.game(Canvas.DOWN, 3);
        assertEquals(Strings.get(68) + " English", Phone.focusedRow());
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Strings.get(68) + " Español", Phone.focusedRow());

        // Closing options rebuilds the menu in Spanish, with options still focused at index 2.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("Despertador", Phone.row(0));
        assertEquals(2, Phone.screen().container.focusedIndex);
        Main.instance.languageIndex = 0;
        // persistSettings(false) sets languageIndex back to 1, the saved language, over the 0 just
        // written.
        assertTrue(Main.persistSettings(false));
        assertEquals(1, Main.instance.languageIndex);

        Phone.press(Phone.LEFT_SOFT);
        Phone.game(Canvas.DOWN, 3);
        // Five more presses step the language from Español back to English.
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.LEFT_SOFT);
        }
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("Alarm clock", Phone.row(0));
    }

    @Test
    public void helpPagesGoOnWithNextAndBackReturnsToThePageLastShown() {
        Phone.openEntry(1);
        assertEquals(7, Phone.screen().container.items.size());
        Phone.game(Canvas.DOWN, 4);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Strings.get(88) + " 5/7", Phone.screen().getTitle());
        assertEquals(9, Phone.screen().container.items.size());
        assertEquals(Strings.get(9), Phone.softKeyLabel(false));

        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Strings.get(88) + " 7/7", Phone.screen().getTitle());
        assertNull(Phone.screen().softKeyCommand(false));

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Strings.get(88), Phone.screen().getTitle());
        // Back returns to the help list with the last page shown, the seventh, focused.
        assertEquals(6, Phone.screen().container.focusedIndex);

        // Index 2 is German, as the first-run list shows; languageIndex is reset at once so the
        // later steps stay English.
        Main.instance.languageIndex = 2;
        Form german = new Form("");
        module().fillHelpPage(4, german);
        Main.instance.languageIndex = 0;
        // The German fifth page has 13 items, where the English one has 9.
        assertEquals(13, german.container.items.size());
    }

    @Test
    public void leavingSavesTheAlarmSettingsThatTheNextStartReads() {
        AlarmClockScreen clock = (AlarmClockScreen) module();
        clock.lockCodeSet = 1;
        clock.lockCode = new byte[] {'4', '2', 0, 0};
        clock.alarmTimes[8] = 65;
        clock.timeoutIndex = 3;
        clock.timeOffset = 7 * 60000;
        // releaseResources writes the settings, and the new controller's module is built from what
        // was saved.
        Main.instance.releaseResources();

        ImageLoader next = new SplashMenuController(Main.instance).screen;
        assertEquals(1, next.lockCodeSet);
        assertEquals("42", new String(next.lockCode, 0, 2));
        assertEquals(0, next.lockCode[2]);
        assertEquals(65, ((AlarmClockScreen) next).alarmTimes[8]);
        assertEquals(-1, ((AlarmClockScreen) next).alarmTimes[0]);
        assertEquals(3, ((AlarmClockScreen) next).timeoutIndex);
        // Clears the live module's lock so the shared MIDlet has no code set for other tests.
        clock.lockCodeSet = 0;
        assertEquals(7 * 60000, ((AlarmClockScreen) next).timeOffset);
    }
}
