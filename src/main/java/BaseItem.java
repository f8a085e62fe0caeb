import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * An item of a BaseScreen: label, look, size, commands, and the hooks its container (a ListBase)
 * calls: the style setter when it is added, updateSize and layout when it is laid out, paint, and
 * handleKey while it has the focus.
 */
public class BaseItem {
    public String label;
    public Style style;
    /** Sizes of the content, and of the whole item with its paddings. */
    public int contentWidth, contentHeight;
    public int itemWidth, itemHeight;
    /**
     * -1 means no preferred size.
     */
    public int prefWidth = -1, prefHeight = -1;
    /**
     * Paddings on each side; updateSize adds each twice, so an item with no content is 4 by 2
     * pixels.
     */
    public int horizontalPadding = 2, verticalPad = 1;
    /** Set from the style: right-aligned text, or text that takes the whole width to align in. */
    public boolean rightAligned, fitWidth;
    /** The part of the item kept in view after it scrolled inside itself. */
    public int visibleX, visibleY, visibleWidth, visibleHeight;
    /** Whether the item can take the focus; plain items (appearance mode 0) cannot. */
    public boolean traversable;
    /** False until the item is laid out, and again when its content changes. */
    public boolean ready;
    public boolean focused;
    /** Receives this item's commands. */
    public ItemCommandListener owner;
    public Vector commands = new Vector();
    /** The screen of a container that is a screen's content; other items ask their parent. */
    public BaseScreen screen;
    public ListBase parent;

    /**
     * @param layout the layout directive; items stand one under the other, so it is not kept
     * @param appearanceMode 0 for plain text, anything else for an item that takes the focus
     */
    public BaseItem(String label, int layout, int appearanceMode, Style style) {
        this.label = label;
        this.traversable = appearanceMode != 0;
        this.style = style;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        // Only marks this item for a new layout. Unlike refresh, it does not tell the parent.
        ready = false;
    }

    public void setItemCommandListener(ItemCommandListener listener) {
        owner = listener;
    }

    public void addCommand(Command command) {
        // A command already present is not added twice, so repeated adds are harmless.
        if (!commands.contains(command)) {
            commands.addElement(command);
        }
    }

    public void removeCommand(Command command) {
        commands.removeElement(command);
    }

    public BaseScreen getScreen() {
        // Only a container set as a screen's content has screen. Nested items walk up until one
        // does, and an item outside any container gives null.
        if (screen == null && parent != null) {
            return parent.getScreen();
        }
        return screen;
    }

    /** Asks for a new layout of this item and of the container it stands in. */
    public void refresh() {
        ready = false;
        if (parent != null) {
            parent.refresh();
        }
    }

    /** The style setter: takes the look and lays out again. */
    public void setStyle(Style style) {
        this.style = style;
        if (style != null) {
            rightAligned = style.align == Graphics.RIGHT;
            // Any alignment but LEFT sets fitWidth, centre included. A null style keeps the
            // earlier flags.
            fitWidth = style.align != Graphics.LEFT;
        }
        ready = false;
    }

    /** The look to lay out with inside a container of the given look: the item's own, if set. */
    public Style layoutFor(Style owner) {
        return style != null ? style : owner;
    }

    /** The item's own look, or the body text look when neither it nor its container has one. */
    public Style look() {
        return style != null ? style : Styles.text;
    }

    /** Sizes the item for the space given: its content, then the paddings around it. */
    public void updateSize(int maxHeight, int maxWidth) {
        // The content gets the width less both side paddings; e.g. 176 wide gives layout 172. The
        // height is passed whole, without the paddings taken off.
        layout(maxWidth - 2 * horizontalPadding, maxHeight);
        itemWidth = contentWidth + 2 * horizontalPadding;
        itemHeight = contentHeight + 2 * verticalPad;
    }

    /** Computes contentWidth and contentHeight; an item without content is empty. */
    public void layout(int maxWidth, int maxHeight) {
        contentWidth = 0;
        contentHeight = 0;
    }

    /** Paints the content at x, y; left and right bound the space the item may use. */
    public void paint(int x, int y, int left, int right, Graphics g) {
    }

    /** The key hook, called while the item has the focus; true when the key was used. */
    public boolean handleKey(int key, int gameAction) {
        return false;
    }
}
