import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A column of items, the content of a screen: it lays them out one under the other, moves the
 * focus with UP/DOWN, keeps the focused item in view and scrolls what is longer than the view.
 */
public class ListBase extends BaseItem {
    public Vector items = new Vector();
    public int focusedIndex = -1;
    public BaseItem focusedItem;
    /** True while pendingIndex waits for the first layout to be focused. */
    public boolean dirty;
    public int pendingIndex;
    /** The view: its width and height, and how far the content is scrolled up in it. */
    public int width, viewHeight, scrollY;

    public ListBase(String label, boolean traversable, Style style, int prefWidth, int prefHeight) {
        super(label, 0, 0, style);
        // The container's traversable comes from the argument, not from an appearance mode.
        this.traversable = traversable;
        this.prefWidth = prefWidth;
        this.prefHeight = prefHeight;
    }

    public void addItem(BaseItem item) {
        items.addElement(item);
        item.parent = this;
        // The item keeps its own look if it has one, else takes the list's, which may still be
        // null.
        item.setStyle(item.layoutFor(style));
        ready = false;
    }

    /** A new look reaches the items that have none of their own. */
    public void setStyle(Style style) {
        super.setStyle(style);
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = (BaseItem) items.get(i);
            item.setStyle(item.layoutFor(style));
        }
    }

    public void relayout() {
        layout(width, viewHeight);
    }

    public void layout(int maxWidth, int maxHeight) {
        width = maxWidth;
        viewHeight = maxHeight;
        contentWidth = maxWidth;
        contentHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = (BaseItem) items.get(i);
            // Every item is offered the full width and view height, not the room left below the
            // items before it.
            item.updateSize(maxHeight, maxWidth);
            // Marked laid out here, so paint does not lay the list out again.
            item.ready = true;
            contentHeight += item.itemHeight;
        }
        ready = true;
        // The focus is restored after each layout. A pending index comes first, then the current
        // item, so scrollY follows the new heights, else the first traversable item. A list with
        // none keeps no focus.
        if (dirty) {
            dirty = false;
            if (pendingIndex < items.size()) {
                selectItem(pendingIndex, (BaseItem) items.get(pendingIndex));
            }
        } else if (focusedItem != null) {
            selectItem(focusedIndex, focusedItem);
        } else {
            for (int i = 0; i < items.size() && focusedItem == null; i++) {
                if (((BaseItem) items.get(i)).traversable) {
                    selectItem(i, (BaseItem) items.get(i));
                }
            }
        }
    }

    /** Gives the item the focus and its commands to the screen, and scrolls it into view. */
    public void selectItem(int index, BaseItem item) {
        BaseScreen screen = getScreen();
        if (focusedItem != null) {
            focusedItem.focused = false;
            if (screen != null) {
                screen.removeItemCommands(focusedItem);
            }
        }
        focusedIndex = index;
        focusedItem = item;
        item.focused = true;
        if (screen != null) {
            screen.setItemCommands(item);
        }
        // top is the sum of the heights above; e.g. items 20 and 30 high put index 2 at 50.
        int top = topOf(index);
        if (top < scrollY) {
            scrollY = top;
        } else if (top + item.itemHeight > scrollY + viewHeight) {
            scrollY = top + item.itemHeight - viewHeight;
        }
    }

    private int topOf(int index) {
        int top = 0;
        for (int i = 0; i < index; i++) {
            top += ((BaseItem) items.get(i)).itemHeight;
        }
        return top;
    }

    /**
     * The focused item takes the key first; UP/DOWN then move the focus to the next item that
     * takes it, or, when there is none that way, scroll by a line (a page on a full page).
     */
    public boolean handleKey(int key, int gameAction) {
        if (focusedItem != null && focusedItem.handleKey(key, gameAction)) {
            return true;
        }
        if (gameAction != Canvas.UP && gameAction != Canvas.DOWN) {
            return false;
        }
        int direction = gameAction == Canvas.UP ? -1 : 1;
        // The search starts next to the focus. With no focus (-1), DOWN starts at 0 and UP finds
        // nothing.
        for (int i = focusedIndex + direction; i >= 0 && i < items.size(); i += direction) {
            BaseItem item = (BaseItem) items.get(i);
            if (item.traversable) {
                selectItem(i, item);
                return true;
            }
        }
        BaseScreen screen = getScreen();
        // A page step keeps one line of overlap; e.g. a 200 pixel view with 16 pixel lines scrolls
        // 184.
        int step = screen != null && screen.fullPage ? viewHeight - Main.lineHeight : Main.lineHeight;
        // Clamped to 0 through contentHeight - viewHeight, so content shorter than the view stays
        // at 0.
        int y = Math.max(0, Math.min(scrollY + direction * step, contentHeight - viewHeight));
        // A key that moves nothing is left unused, so it can go elsewhere.
        if (y == scrollY) {
            return false;
        }
        scrollY = y;
        return true;
    }

    /** Paints the items in view, the focused row on the highlight colour while the list has the focus. */
    public void paint(int x, int y, int left, int right, Graphics g) {
        for (int i = 0; i < items.size(); i++) {
            // One changed item makes the whole list lay out again at its last size.
            if (!((BaseItem) items.get(i)).ready) {
                relayout();
            }
        }
        int top = y - scrollY;
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = (BaseItem) items.get(i);
            // Only items overlapping the view are painted, but top moves on for every item.
            if (top + item.itemHeight > y && top < y + viewHeight) {
                if (focused && i == focusedIndex) {
                    g.setColor(BaseScreen.highlightColor);
                    g.fillRect(left, top, right - left, item.itemHeight);
                }
                int pad = item.horizontalPadding;
                item.paint(left + pad, top + item.verticalPad, left + pad, right - pad, g);
            }
            top += item.itemHeight;
        }
    }
}
