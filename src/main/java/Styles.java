import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The looks the screens use: light text on the dark background, as the soft keys are drawn. */
public class Styles {
    public static Display display;

    /**
     * Made once when the class loads; every Style below holds these same Font objects.
     */
    private static final Font SMALL = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final Font MEDIUM = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static final Font BOLD = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /** Screens: messages, the prompt, the invite and wait screens. */
    public static Style screen = new Style(SMALL, 0xFFFFFF, 0x000000, Graphics.LEFT);
    /** Menus and option lists. */
    public static Style list = new Style(MEDIUM, 0xFFFFFF, 0x000000, Graphics.LEFT);
    /** Body text. */
    public static Style text = new Style(SMALL, 0xFFFFFF, 0x000000, Graphics.LEFT);
    /** Headings, and the title bar of every screen. */
    public static Style TITLE = new Style(BOLD, 0xFFFFFF, 0x000000, Graphics.HCENTER);
    /** Notes in a smaller, dimmer text. */
    public static Style info = new Style(SMALL, 0xBBBBBB, 0x000000, Graphics.LEFT);
    /** The help pages. */
    public static Style page = new Style(SMALL, 0xFFFFFF, 0x000000, Graphics.LEFT);
    /** The about screen. */
    public static Style about = new Style(SMALL, 0xFFFFFF, 0x000000, Graphics.HCENTER);

    /**
     * TEXT and LIST name the same objects as text and list: a field changed through one shows
     * through the other, but assigning a new Style to text later leaves TEXT on the old one.
     */
    public static Style TEXT = text, LIST = list;
}
