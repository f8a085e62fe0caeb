import javax.microedition.lcdui.Graphics;

/** Paints the backgrounds of the screens the canvas draws itself. */
public class Painter {

    /**
     * Fills the area with the screen background. The flags choose a frame, a shade and rounded top
     * and bottom edges, which the plain look does not draw.
     */
    public static void paintBackground(int x, int y, int w, int h, Graphics g,
                                       boolean framed, byte shade, boolean roundTop, boolean roundBottom) {
        // Only the fill is drawn, in Main.backgroundColor; the frame, shade and rounding arguments
        // change nothing.
        g.setColor(Main.backgroundColor);
        g.fillRect(x, y, w, h);
    }
}
