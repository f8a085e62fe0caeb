/*
 * Scrolls a column of strings and images upward through a view of fixed height, first wrapping
 * long strings into several lines. Each paintContent call draws the visible entries from scrollY
 * downward, then moves scrollY up by scrollStep. It starts again from the bottom once all the
 * content has passed the top. firstVisible lets the next frame skip entries above the view. The
 * stop and scroll item commands replace each other and set scrollStep to zero or back to the value
 * for the screen height.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingTextItem extends CustomItemBase implements ItemCommandListener {

    private Object[] items;
    private int viewHeight;
    private int itemWidth;
    /**
     * Holds the sum of every entry's height plus a 2-pixel gap per entry.
     */
    private int contentHeight;
    private int scrollY;
    private byte scrollStep = 1;
    /**
     * A value of -1 means no visible entry has been recorded for the current frame.
     */
    private int firstVisible = -1;

    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private final static Command stopCommand = new Command(Strings.get(50), Command.ITEM, 0);
    private final static Command scrollCommand = new Command(Strings.get(117), Command.ITEM, 0);

    public ScrollingTextItem(String label, Object[] items) {
        super(label, Styles.text);
        setItemCommandListener(this);
        setItems(label, items);
        updateScrollStep();
    }

    public void setItems(String label, Object[] items) {
        this.items = items;

        int screenHeight = Main.screenHeight;

        this.itemWidth = Main.screenWidth;
        // The view is the screen height minus two lines and 24 pixels. For example, a 320-pixel
        // screen with 16-pixel lines gives 264.
        this.viewHeight = screenHeight - Main.lineHeight * 2 - 24;

        // Scrolling starts with the first entry at the bottom edge of the view.
        this.scrollY = viewHeight;

        // split lines that are too long to fit
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof String) {
                String s = (String) items[i];
                // Strings are wrapped to the screen width minus 30 pixels.
                String[] lines = TextWrapper.split(s, font, Main.screenWidth - 30, Main.screenWidth - 30);
                if (lines.length > 1) {
                    // The new array holds the entries before i, then the wrapped lines, then the
                    // entries after i. For example, entry 1 of three wrapping into two lines gives
                    // e0, l0, l1, e2.
                    Object[] newItems = new Object[lines.length + items.length];
                    if (i > 0) {
                        System.arraycopy(items, 0, newItems, 0, i);
                    }
                    System.arraycopy(lines, 0, newItems, i, lines.length);
                    if (i + 1 < items.length) {
                        System.arraycopy(items, i + 1, newItems, i + lines.length, items.length - i - 1);
                    }
                    items = newItems;
                    this.items = newItems;
                    // i moves past the inserted lines so that they are not wrapped again. In that
                    // example i goes from 1 to 2, and the loop then continues at e2.
                    i = i + lines.length - 1;
                }
            }
            addCommand(stopCommand);
        }

        // compute total height of items
        contentHeight = 0;
        for (int i = 0; i < items.length; i++) {
            contentHeight += itemHeight(items[i]) + 2;
        }
    }

    /**
     * An image counts its own height, and anything else counts one line of the small font.
     */
    public int itemHeight(Object item) {
        int h = 0;
        if (item instanceof Image) {
            h = ((Image) item).getHeight();
        } else {
            h += font.getHeight();
        }
        return h;
    }

    public void paintContent(Graphics g, int w, int h) {
        // The clip is widened to the full screen width and the x translation is undone, so entries
        // are centred on the screen wherever the item sits. The translation is restored after
        // drawing.
        g.setClip(0, g.getClipY(), Main.screenWidth, g.getClipHeight());
        int origTx = g.getTranslateX();
        g.translate(-origTx, 0);
        if (items != null) {
            int y = scrollY;
            int startIndex = 0;
            // start just before the first item that was visible in the last frame
            if (this.firstVisible > 1) {
                // firstVisible is reset so that the loop below records the first visible entry
                // again. A recorded index of 0 or 1 starts from the top.
                startIndex = this.firstVisible - 1;
                this.firstVisible = -1;
                // y moves past the items skipped, as if they had been drawn.
                for (int i = 0; i < startIndex; i++) {
                    if (items[i] != null) {
                        y += itemHeight(items[i]) + 2;
                    }
                }
            }
            // Drawing stops once y reaches the bottom of the view.
            for (int i = startIndex; i < items.length && y < viewHeight; i++) {
                Object item = items[i];
                if (item != null) {
                    int itemHeight = itemHeight(item);
                    // An entry equal to string 36 is drawn in bold red and uses the bold font's
                    // height.
                    if (item.equals(Strings.get(36))) {
                        g.setColor(0xFF0000);
                        Font boldFont = Font.getFont(font.getFace(), Font.STYLE_BOLD, font.getSize());
                        g.setFont(boldFont);
                        itemHeight = boldFont.getHeight();
                    } else {
                        g.setColor(0xFFFFFF);
                        g.setFont(font);
                    }
                    // Entries lying wholly above the top are not drawn, but they still move y
                    // down.
                    if (y + itemHeight > 0) {
                        if (this.firstVisible == -1) {
                            this.firstVisible = i;
                        }
                        if (item instanceof Image) {
                            g.drawImage((Image) item, Main.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            g.drawString((String) item, Main.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                    y += itemHeight + 2;
                }
            }
        }
        g.translate(origTx, 0);
        // Scrolling goes on until scrollY reaches minus contentHeight, then starts again at
        // viewHeight. For example, with a view of 264, content of 100 and a step of 2, one pass
        // takes 182 frames.
        if (scrollY > -contentHeight) {
            scrollY -= scrollStep;
        } else {
            scrollY = viewHeight;
        }
    }

    /**
     * The item's height is always the view height, whatever the content.
     */
    public int computeHeight(int width) {
        return viewHeight;
    }

    public int computeWidth(int height) {
        return this.itemWidth;
    }

    public void commandAction(Command command, BaseItem item) {
        // The item commands are taken off and put back around the swap, so the screen shows the
        // new stop or scroll command.
        item.getScreen().removeItemCommands(item);

        if (command.equals(stopCommand)) {
            removeCommand(stopCommand);
            // A step of zero freezes the scroll. The scroll command resumes it at the step for the
            // screen height.
            scrollStep = 0;
            addCommand(scrollCommand);
        } else if (command.equals(scrollCommand)) {
            removeCommand(scrollCommand);
            updateScrollStep();
            addCommand(stopCommand);
        }

        item.getScreen().setItemCommands(item);
    }

    /**
     * The scroll moves 1 pixel per frame, or 2 on screens at least 270 pixels high.
     */
    private void updateScrollStep() {
        scrollStep = 1;
        if (Main.screenHeight >= 270) {
            scrollStep = 2;
        }
    }

}
