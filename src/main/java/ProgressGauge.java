/*
 * Draws a label row over a ten-pixel bar, filled in the highlight colour to the share that value
 * bears to max.
 */
import javax.microedition.lcdui.Graphics;

/** A label over a bar filled to value out of max. */
public class ProgressGauge extends BaseItem {
    public int max;
    public int value;

    public ProgressGauge(String label, boolean interactive, int max, int value) {
        super(label, 0, interactive ? 1 : 0, null);
        this.max = max;
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void layout(int maxWidth, int maxHeight) {
        contentWidth = maxWidth;
        contentHeight = look().font.getHeight() + 12;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        g.setFont(look().font);
        g.setColor(look().color);
        g.drawString(label, x, y, Graphics.TOP | Graphics.LEFT);
        y += look().font.getHeight() + 2;
        int width = right - x;
        g.drawRect(x, y, width - 1, 9);
        g.setColor(BaseScreen.highlightColor);
        // Value is capped at max before scaling: a 100-pixel-wide gauge at 30 of 60 fills 98 * 30
        // / 60 = 49 pixels inside the frame.
        g.fillRect(x + 1, y + 1, (width - 2) * Math.min(value, max) / max, 8);
    }
}
