import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A text item: the text is wrapped to the width and drawn in the item's look. */
public class TextItem extends BaseItem {
    public String text;
    public String[] lines = new String[0];

    public TextItem(String label, String text, int appearanceMode, Style style) {
        super(label, 0, appearanceMode, style);
        this.text = text == null ? "" : text;
    }

    /** A text item shows its text, so a new label is the new text. */
    public void setLabel(String label) {
        // The wrapped lines still hold the old text, so the item is marked not ready.
        text = label == null ? "" : label;
        ready = false;
    }

    public void layout(int maxWidth, int maxHeight) {
        Font font = look().font;
        // Every line, the first one too, gets the full width.
        lines = TextWrapper.split(text, font, maxWidth, maxWidth);
        contentWidth = 0;
        for (int i = 0; i < lines.length; i++) {
            contentWidth = Math.max(contentWidth, font.stringWidth(lines[i]));
        }
        // With fitWidth the item takes the full width, however narrow its lines are.
        if (fitWidth) {
            contentWidth = maxWidth;
        }
        // One font height per line, e.g. 3 lines of a 14-pixel font make 42.
        contentHeight = lines.length * font.getHeight();
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        Style look = look();
        g.setFont(look.font);
        g.setColor(look.color);
        // Left-aligned text anchors at x. Centred text anchors midway between left and right, e.g.
        // 0 and 176 give 88. Right-aligned text anchors at right.
        int textX = x;
        if (look.align == Graphics.HCENTER) {
            textX = (left + right) / 2;
        } else if (look.align == Graphics.RIGHT) {
            textX = right;
        }
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], textX, y, Graphics.TOP | look.align);
            y += look.font.getHeight();
        }
    }
}
