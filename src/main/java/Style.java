import javax.microedition.lcdui.Font;

/**
 * The look handed to screens and items: font, text colour, background colour and the text
 * alignment (a Graphics anchor: LEFT, HCENTER or RIGHT).
 */
public class Style {
    public Font font;
    public int color;
    public int background;
    public int align;

    /**
     * A Style is shared by reference and its fields are public, so changing a field changes every
     * item drawn with it.
     */
    public Style(Font font, int color, int background, int align) {
        this.font = font;
        this.color = color;
        this.background = background;
        this.align = align;
    }
}
