/*
 * Lays out and paints a label that, for types 1 and 2, has a column at its left or right holding a
 * radio or checkbox icon. The icons are drawn in code and cached in static images that every
 * instance shares. layout builds the icons, measures the column and picks the icon for the current
 * checked state. paint draws that icon and shifts the bounds it hands to the parent paint past the
 * column. setChecked and toggle only change which cached icon is shown, so the change appears on
 * the next paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckItem extends IconItem {

    private static Image radioImage;
    private static Image radioOutlineImage;
    private static Image checkboxImage;
    private static Image checkboxOutlineImage;

    private boolean isCheckbox;
    private Image checkedIcon;
    private Image uncheckedIcon;
    public boolean checked;
    private Image icon;
    private int iconWidth;
    private int iconOffset;
    private boolean isSelectable;
    private int type;
    private int color;
    private boolean noIcons;

    public CheckItem(String label, Image image, int type, Style style) {
        super(label, image, style);
        // Types 1 (radio) and 2 (checkbox) get an icon column. Type 3 and any other value lay out
        // and paint exactly as the parent does.
        isSelectable = type == 1 || type == 2;
        this.type = type;
        isCheckbox = (type == 2);
    }

    /**
     * Any type other than 1, 2 or 3, including 0 and negative values, reports "popup".
     */
    public String getTypeName() {
        if (type == 1) {
            return "radiobox";
        } else if (type == 2) {
            return "checkbox";
        } else if (type == 3) {
            return "listitem";
        } else {
            return "popup";
        }
    }

    public void layout(int width, int height) {
        if (!isSelectable) {
            super.layout(width, height);
            return;
        }

        // The icons are built on the first layout that needs them, and later layouts reuse them.
        if (checkedIcon == null) {
            checkedIcon = createCheckedIcon();
        }

        if (uncheckedIcon == null && !noIcons) {
            uncheckedIcon = createUncheckedIcon();
        }

        // The column is as wide as the wider of the two icons plus horizontalPadding. For example,
        // a 12-pixel checkbox with a padding of 2 gives an iconWidth of 14.
        int iw = checkedIcon.getWidth();
        if (!noIcons) {
            if (uncheckedIcon.getWidth() > iw) {
                iw = uncheckedIcon.getWidth();
            }
        }
        iw += horizontalPadding;
        iconWidth = iw;

        int ih = checkedIcon.getHeight();
        if (!noIcons) {
            if (uncheckedIcon.getHeight() > ih) {
                ih = uncheckedIcon.getHeight();
            }
        }

        // The label is laid out in the space left after the icon column.
        super.layout(width - iw, height);
        // If the icon is taller than the label, the item takes the icon's height and iconOffset
        // keeps the difference, which paint adds to y. For example, a 10-pixel label beside a
        // 12-pixel icon gives an offset of 2.
        contentWidth += iw;
        if (contentHeight < ih) {
            iconOffset = ih - contentHeight;
            contentHeight = ih;
        } else {
            iconOffset = 0;
        }
        // The icon is chosen here, so paint shows the checked state as it was at the last layout
        // unless setChecked runs afterwards.
        if (checked) {
            icon = checkedIcon;
        } else {
            icon = uncheckedIcon;
        }
    }

    /**
     * The checked image is the one with the cross or dot. The unchecked one is just the outline.
     */
    private Image createCheckedIcon() {
        // Each static image is drawn once, in the value of color at that moment, and is then
        // reused by later items.
        if (isCheckbox) {
            if (CheckItem.checkboxImage == null) {
                CheckItem.checkboxImage = Image.createImage(12, 12);
                Graphics g = CheckItem.checkboxImage.getGraphics();
                g.setColor(color);
                // The two nested rectangles give a 2-pixel border, and the two diagonals add the
                // cross.
                g.drawRect(0, 0, 11, 11);
                g.drawRect(1, 1, 9, 9);
                g.drawLine(0, 0, 11, 11);
                g.drawLine(11, 0, 0, 11);
            }
            return CheckItem.checkboxImage;
        } else {
            if (CheckItem.radioImage == null) {
                CheckItem.radioImage = Image.createImage(11, 11);
                Graphics g = CheckItem.radioImage.getGraphics();
                g.setColor(color);
                // The square is filled, then a white disc is drawn inset by 1, then a 5-pixel dot
                // is drawn at 3,3 in the middle of the 11-pixel image.
                g.fillRect(0, 0, 12, 12);
                g.setColor(0xFFFFFF);
                g.fillArc(1, 1, 9, 9, 0, 360);
                g.setColor(color);
                g.fillArc(3, 3, 5, 5, 0, 360);
            }
            return CheckItem.radioImage;
        }
    }

    /**
     * Draws the same outlines as createCheckedIcon but without the cross or dot, so both icons are
     * the same size and the column keeps its width when the item is toggled.
     */
    private Image createUncheckedIcon() {
        if (isCheckbox) {
            if (CheckItem.checkboxOutlineImage == null) {
                CheckItem.checkboxOutlineImage = Image.createImage(12, 12);
                Graphics g = CheckItem.checkboxOutlineImage.getGraphics();
                g.setColor(color);
                g.drawRect(0, 0, 11, 11);
                g.drawRect(1, 1, 9, 9);
            }
            return CheckItem.checkboxOutlineImage;
        } else {
            if (CheckItem.radioOutlineImage == null) {
                CheckItem.radioOutlineImage = Image.createImage(11, 11);
                Graphics g = CheckItem.radioOutlineImage.getGraphics();
                g.setColor(color);
                g.fillRect(0, 0, 12, 12);
                g.setColor(0xFFFFFF);
                g.fillArc(1, 1, 9, 9, 0, 360);
            }
            return CheckItem.radioOutlineImage;
        }
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        if (isSelectable) {
            if (rightAligned) {
                if (icon != null) {
                    // The icon is centred vertically on the item's content height.
                    g.drawImage(icon, right, y + contentHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
                }
                // With right alignment the icon is drawn at the right bound, which then moves left
                // past it.
                x -= iconWidth;
                right -= iconWidth;
            } else {
                if (icon != null) {
                    g.drawImage(icon, x, y + contentHeight / 2, Graphics.LEFT | Graphics.VCENTER);
                }
                // With left alignment the label starts after the icon column.
                x += iconWidth;
                left += iconWidth;
            }
            // The label moves down by the offset from layout whichever side the icon is on.
            y += iconOffset;
        }
        super.paint(x, y, left, right, g);
    }

    public void setStyle(Style style) {
        super.setStyle(style);
        if (isSelectable) {
        }
    }

    /**
     * Before the first layout both icon fields are still null, so icon stays null and nothing is
     * drawn until layout runs.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            icon = checkedIcon;
        } else {
            icon = uncheckedIcon;
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

}
