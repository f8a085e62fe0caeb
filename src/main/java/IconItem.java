import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconItem extends TextItem {
    public Image image;

    /**
     * layout mode: 4 left, 8 right, 16 top, 32 bottom, anything else centered
     */
    private int layout = 4;
    private int imageHeight;
    private int imageWidth;
    private int offsetY;

    /**
     * Creates a new IconItem object.
     *
     * @param text         the item text
     * @param image        the image
     * @param style the look
     */
    public IconItem(String text, Image image,
                    Style style) {
        super(null, text, 1, style);
        if (image != null) {
            setImage(image);
        }
    }

    /**
     * Returns the item type name
     *
     * @return "icon"
     */

    public String getTypeName() {
        return "icon";
    }


    /**
     * Left and right icons take width from the text area and the row height becomes the larger of
     * the icon and the text, with the text vertically centered. Top, bottom and centered icons add
     * height instead. Example: a 20-pixel icon beside 12-pixel text gives offsetY 4 and
     * contentHeight 20.
     */
    public void layout(int maxWidth, int maxHeight) {
        if (image == null) {
            super.layout(maxWidth, maxHeight);
            return;
        }
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();

        if (layout == 4 || layout == 8) {
            imageWidth += horizontalPadding;
            maxWidth -= imageWidth;
            super.layout(maxWidth, maxHeight);
            if (imageHeight > contentHeight) { //align icon and text to middle
                offsetY = (imageHeight - contentHeight) >> 1;
                contentHeight = imageHeight;
            } else {
                offsetY = 0;
            }
            // With fitWidth, a right icon is pushed to the far edge because the text takes all the
            // remaining width.
            if (fitWidth && layout == 8) {
                contentWidth = maxWidth;
            }
            contentWidth += imageWidth;
        } else {
            imageHeight += verticalPad;
            super.layout(maxWidth, maxHeight);
            contentHeight += imageHeight;
            if (imageWidth > contentWidth) {
                contentWidth = imageWidth;
            }
        }
    }

    /**
     * Draws the icon at the position chosen in layout, then moves x, y or the bounds so the parent
     * text paint does not overlap it.
     */
    public void paint(int x, int y, int left, int right,
                      Graphics g) {
        if (image != null) {
            if (layout == 4) {
                g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
                x += imageWidth;
                left += imageWidth;
                y += offsetY;
            } else if (layout == 8) {
                g.drawImage(image, x + contentWidth, y,
                        Graphics.TOP | Graphics.RIGHT);
                right -= imageWidth;
                y += offsetY;
            } else if (layout == 16) {
                int midX = left + (right - left) / 2;
                g.drawImage(image, midX, y, Graphics.TOP | Graphics.HCENTER);
                y += imageHeight;
            } else if (layout == 32) {
                int midX = left + (right - left) / 2;
                int midY = y + contentHeight;
                g.drawImage(image, midX, midY, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                int midX = left + (right - left) / 2;
                int midY = y + contentHeight / 2;
                g.drawImage(image, midX, midY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        super.paint(x, y, left, right, g);
    }

    public void setStyle(Style style) {
        super.setStyle(style);
    }

    /**
     * Changes the image in this IconItem to the indicated image. An immutable
     * image is expected, but the implementation does not enforce this
     * requirement.
     *
     * @param img - the new image, or null for no image to appear
     */
    public void setImage(Image img) {
        // Forces a new layout, because the icon size drives the item size.
        ready = false;
        this.image = img;
    }
}
