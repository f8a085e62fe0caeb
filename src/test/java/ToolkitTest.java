/*
 * Checks the shared screen toolkit through the main menu, a message box, a long help page and
 * TextWrapper: focus movement and its limits, soft key labels, opening and going back, scrolling,
 * and line wrapping.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** The screens, lists, forms and messages every part of the program is shown through. */
public class ToolkitTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.bootEnglish();
    }

    @Test
    public void mainMenuMovesFocusAndOpensAnEntryWithTheSoftKeys() {
        Phone.mainMenu();
        BaseScreen menu = Phone.screen();
        assertEquals(0, menu.container.focusedIndex);
        assertEquals(Strings.get(95), Phone.softKeyLabel(false));
        assertNull(menu.softKeyCommand(true));

        // Focus clamps at both ends: up from 0 stays at 0, and nine steps down stop at 7, the last
        // of eight entries.
        Phone.game(Canvas.UP, 1);
        assertEquals(0, menu.container.focusedIndex);
        Phone.game(Canvas.DOWN, 9);
        assertEquals(7, menu.container.focusedIndex);
        // Six steps up from 7 reach index 1, help.
        Phone.game(Canvas.UP, 6);
        assertEquals(Strings.get(88), Phone.focusedRow());

        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Strings.get(88), Phone.screen().getTitle());
        assertEquals(7, Phone.screen().container.items.size());
        assertEquals(Strings.get(34), Phone.softKeyLabel(true));

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(menu, Phone.screen());
        // FIRE opens the focused entry just as the left soft key does.
        Phone.game(Canvas.FIRE, 1);
        assertEquals(Strings.get(88), Phone.screen().getTitle());
    }

    @Test
    public void messageBackReturnsToTheScreenItCameFrom() {
        Phone.mainMenu();
        BaseScreen menu = Phone.screen();
        // The last argument is the screen that back returns to.
        Main.instance.display.showMessage("Title", "A message", (byte) -1, menu);
        assertEquals("A message", Phone.text());
        assertEquals(Strings.get(34), Phone.softKeyLabel(true));

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(menu, Phone.screen());
    }

    @Test
    public void longFormWrapsToTheWidthAndScrolls() {
        Phone.openEntry(1);
        Phone.game(Canvas.DOWN, 1);
        Phone.press(Phone.LEFT_SOFT);
        Phone.paint();
        ListBase page = Phone.screen().container;
        assertTrue(page.contentHeight > page.viewHeight);
        for (int i = 0; i < page.items.size(); i++) {
            assertTrue(((BaseItem) page.items.get(i)).itemWidth <= Main.screenWidth);
        }
        Phone.game(Canvas.DOWN, 1);
        assertTrue(page.scrollY > 0);
        Phone.game(Canvas.DOWN, 20);
        // Scrolling stops at contentHeight minus viewHeight going down, and at 0 going up.
        assertEquals(page.contentHeight - page.viewHeight, page.scrollY);
        Phone.game(Canvas.UP, 20);
        assertEquals(0, page.scrollY);
    }

    @Test
    public void wrapperBreaksAtNewlinesBetweenWordsAndInsideLongWords() {
        Font font = Styles.text.font;
        // The width fits exactly aaaa bbbb, so the cut falls at the space at index 9; the space
        // after it is skipped, so cccc starts the next line, and the two newlines leave an empty
        // line between.
        int width = font.stringWidth("aaaa bbbb");
        String[] lines = TextWrapper.split("aaaa bbbb cccc\n\ndd", font, width, width);
        assertEquals(4, lines.length);
        assertEquals("aaaa bbbb", lines[0]);
        assertEquals("cccc", lines[1]);
        assertEquals("", lines[2]);
        assertEquals("dd", lines[3]);

        lines = TextWrapper.split("xxxxxxxxxxxxxxxxxxxx", font, font.stringWidth("xxxxx"), width);
        assertEquals("xxxxx", lines[0]);
        assertEquals("xxxxxxxxxxxxxxx".length(), lines[1].length() + lines[2].length());
        assertEquals(1, TextWrapper.split("", font, width, width).length);
    }
}
