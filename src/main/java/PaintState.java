/** The paint state in force: the screen being drawn, or null while the canvas draws the splash or the clock. */
public class PaintState {
    /**
     * Set by BaseScreen.paint at the start of each of its paints.
     */
    public static BaseScreen current;
}
