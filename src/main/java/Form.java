/** A screen of text lines and items, one under the other, scrolling when longer than the screen. */
public class Form extends BaseScreen {

    public Form(String title) {
        this(title, null);
    }

    public Form(String title, Style style) {
        super(title, style, false);
        // The column takes this.style, which is never null, not the style argument.
        container = new ListBase(null, false, this.style, -1, -1);
        container.screen = this;
    }

    public void addLine(String text) {
        addLine(text, null);
    }

    /** Adds a line of text; a null style takes the form's. */
    public void addLine(String text, Style style) {
        // Text lines are plain items, so they never take the focus.
        appendItem(new TextItem(null, text, 0, style));
    }

    public void appendItem(BaseItem item) {
        container.addItem(item);
    }
}
