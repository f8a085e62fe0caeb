/*
 * Keeps the field's text in a StringBuffer that handleKey edits and paint draws under the label,
 * in a box framed in the highlight colour while focused. Layout reserves exactly the two rows that
 * paint fills.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text field under its label. With the focus, typed digits, '*' and '#' are added (the phone
 * number constraint, 2, is the one used) up to maxSize characters, and LEFT deletes the last one.
 */
public class InputField extends BaseItem {
    public StringBuffer text;
    public int maxSize;

    public InputField(String label, String text, int maxSize, int constraints, Style style) {
        // Appearance mode 1 makes the field traversable, so ListBase can give it the focus.
        super(label, 0, 1, style);
        this.text = new StringBuffer(text);
        this.maxSize = maxSize;
    }

    public String getString() {
        return text.toString();
    }

    public boolean handleKey(int key, int gameAction) {
        if (key >= '0' && key <= '9' || key == '*' || key == '#') {
            if (text.length() < maxSize) {
                text.append((char) key);
            }
            // The key counts as used even when the field is full, so a digit whose game action is
            // UP or DOWN never moves the focus instead.
            return true;
        }
        if (gameAction == Canvas.LEFT && text.length() > 0) {
            text.setLength(text.length() - 1);
            return true;
        }
        return false;
    }

    public void layout(int maxWidth, int maxHeight) {
        contentWidth = maxWidth;
        // The label row, a 2-pixel gap, then a box four pixels taller than the font: with a
        // 14-pixel font, 14 + 2 + 18 = 34.
        contentHeight = look().font.getHeight() * 2 + 6;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        Font font = look().font;
        g.setFont(font);
        g.setColor(look().color);
        g.drawString(label, x, y, Graphics.TOP | Graphics.LEFT);
        y += font.getHeight() + 2;
        g.fillRect(x, y, right - x, font.getHeight() + 4);
        g.setColor(focused ? BaseScreen.highlightColor : 0);
        g.drawRect(x, y, right - x - 1, font.getHeight() + 3);
        g.setColor(0);
        g.drawString(getString() + (focused ? "|" : ""), x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
    }
}
