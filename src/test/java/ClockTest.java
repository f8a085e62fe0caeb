/*
 * Drives the alarm clock screen by simulated keys and direct field access: hand angles and tip
 * points at a fixed time, hand colours read from resource bytes, the setting mode, and the alarm
 * slots with their time editor. Every test starts from the MIDlet booted in English and reopens
 * its menu entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The clock face, its setting mode, and the alarm list with the time editor. */
public class ClockTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.bootEnglish();
    }

    private static AlarmClockScreen clock() {
        return (AlarmClockScreen) Main.instance.controller.screen;
    }

    @Test
    public void handsOfAKnownTimePointAtTheirNumbers() {
        Phone.openEntry(0);
        assertEquals(4, Main.instance.canvas.mode);
        AlarmClockScreen clock = clock();
        // Holding the canvas monitor keeps out any code that also locks it, between the offset
        // change, the tick and the paint.
        synchronized (Main.instance.canvas) {
            // 03:00:30 on the dial
            clock.timeOffset = (int) ((System.currentTimeMillis() - (3 * 3600000L + 30000L)) % 43200000L);
            clock.tick();
            Phone.paint();
        }
        // These fit a full turn of 1024: 30 s of an hour is 1024/120, truncated to 8; 3 h 30 s of
        // twelve hours gives 256; 30 s of a minute gives 512, off by at most one.
        assertEquals(8, clock.handAngles[0]);
        assertEquals(256, clock.handAngles[1]);
        assertEquals(512, clock.handAngles[2], 1);
        // points 0-3 the minute hand (tip 1), 4-7 the hour hand (tip 5), 8-9 the second hand (tip 9)
        assertTrue(clock.pointX[5] > clock.params[2] + 50);
        assertEquals(clock.params[3], clock.pointY[5], 2);
        assertTrue(clock.pointY[1] < clock.params[3] - 90);
        assertTrue(clock.pointY[9] > clock.params[3] + 90);

        Phone.press(Phone.LEFT_SOFT);
        assertEquals(7, Main.instance.canvas.mode);
    }

    @Test
    public void handColoursKeepEachByteInItsOwnChannel() {
        AlarmClockScreen light = new AlarmClockScreen() {
            public byte[] readResource(String name) {
                // Bytes 0, 1 and 2 of each group of four become the low, middle and high colour
                // bytes under an opaque alpha; 0xC0 and 0x80 must not sign-extend into the next
                // channel.
                return new byte[] {(byte) 0xC0, (byte) 0x80, 0x20, 0, 0x10, 0x10, 0x10, 0, 0, 0, (byte) 0xFF, 0};
            }
        };
        assertFalse(light.loadResources());
        assertEquals(0xFF2080C0, light.handColors[0]);
        assertEquals(0xFFFF0000, light.handColors[2]);
    }

    @Test
    public void rightSoftKeyTogglesSettingModeAndTurningSnapsTheSeconds() throws Exception {
        Phone.openEntry(0);
        AlarmClockScreen clock = clock();
        hold(Phone.RIGHT_SOFT);
        assertEquals(1, clock.mode);

        long before = clock.simulatedMillis;
        hold(Main.instance.canvas.getKeyCode(Canvas.RIGHT));
        assertTrue(clock.simulatedMillis > before + 60000);
        // Turning keeps the seconds part, which still equals savedOffset.
        assertEquals(clock.savedOffset, clock.simulatedMillis % 60000);

        hold(Phone.RIGHT_SOFT);
        assertEquals(0, clock.mode);
        // The 200 ms allows for the time between leaving setting mode and this reading of the
        // clock.
        assertEquals(clock.timeOffset, (System.currentTimeMillis() - clock.simulatedMillis) % 43200000L, 200);
        Phone.press(Phone.LEFT_SOFT);
    }

    /** Presses the key, holds it for a few ticks, and waits until the clock took the release. */
    private static void hold(int key) throws InterruptedException {
        Main.instance.canvas.keyPressed(key);
        Thread.sleep(300);
        Main.instance.canvas.keyReleased(key);
        // At most 50 polls of 20 ms, one second in all.
        for (int i = 0; i < 50 && clock().pendingKey != Integer.MIN_VALUE; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void slotIsStoredFoldedAndCappedThenEmptiedThroughTheTimeEditor() {
        Phone.openEntry(2);
        Phone.game(Canvas.DOWN, 1);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Strings.get(125), Phone.screen().getTitle());
        assertEquals("[1]: " + Strings.get(57), Phone.row(0));

        Phone.press(Phone.LEFT_SOFT);
        assertEquals(8, Main.instance.canvas.mode);
        assertEquals("12:00", new String(Main.instance.controller.timeEditor.strBuffer));
        // Typing 1305 over 12:00 stores 01:05, because hour 13 folds to 01.
        Phone.typeDigits("1305");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("[1]: 01:05", Phone.row(0));

        Phone.game(Canvas.DOWN, 1);
        Phone.press(Phone.LEFT_SOFT);
        Phone.typeDigits("19");
        Phone.game(Canvas.LEFT, 2);
        Phone.typeDigits("2");
        // After 19, two steps left and a 2, the hour in the buffer stops at 24.
        assertEquals("24:00", new String(Main.instance.controller.timeEditor.strBuffer));
        Phone.game(Canvas.LEFT, 1);
        Phone.typeDigits("0971");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("[2]: 09:51", Phone.row(1));

        Phone.game(Canvas.UP, 1);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("01:05", new String(Main.instance.controller.timeEditor.strBuffer));
        // The right soft key in the editor empties the slot, which is stored as -1.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("[1]: " + Strings.get(57), Phone.row(0));
        assertEquals(-1, clock().alarmTimes[0]);

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Strings.get(20), Phone.screen().getTitle());
    }
}
