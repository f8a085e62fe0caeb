/*
 * Provides the shared painting, sizing and key handling for items whose content is drawn by a
 * subclass, which supplies the size calculations and paintContent. updateSize asks for the
 * preferred width, clamps it to the available width and then asks for the height at that width.
 * paint sets up a clipped and translated Graphics for paintContent and stores the parent clip
 * size, which later becomes the scroll arguments of onTraverse in layoutFor and handleKey.
 * Directional keys go to onTraverse first, and reach the base handler only when the subclass
 * declines them and the item is traversable.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base class for drawable items.
 */
public abstract class CustomItemBase extends BaseItem
{
    /**
     * Set before every paintContent call, so subclasses always start from the default font
     * whatever the container used last.
     */
    private static final Font defaultFont = Font.getDefaultFont();
    
    // Data
    private int clipHeight;
    /**
     * Parent clip size from the most recent paint, passed to onTraverse as the scroll values; both
     * stay 0 until the first paint.
     */
    private int clipWidth;
    private int[] tempBounds = new int[4];
    
    /**
     * Creates the item with the given label and style.
     */
    public CustomItemBase(String label, Style style)
    {
        super(label, 0, 3, style);
        tempBounds = new int[4];
    }
    
    // Drawing
    
    public abstract int computeWidth(int width);
    public abstract int computeHeight(int width);
    // called when the preferred width had to be clamped
    public void onResize(int w, int h) {}
    
    public abstract void paintContent(Graphics g, int width, int height);
    
    // Interactivity
    
    public boolean onTraverse(int direction, int hScroll, int vscroll, int[] visibleBounds) { return false; }
    public void onShow() {}
    public void onKey(int key) {}
    
    // Implementation details
    public String getTypeName() { return "customitem"; }
    
    /**
     * Width is measured unconstrained (computeWidth(-1)) and the height is measured at the final
     * width. For example, a preferred width of 200 with width_max 176 gives width 176, height
     * computeHeight(176), and then onResize(176, height).
     */
    public void updateSize(int height_max, int width_max)
    {
        int width = computeWidth(-1);
        prefWidth = width;
        
        boolean resize = false;
        if(width>width_max) { width = width_max; resize = true; }
        
        int height = computeHeight(width);
        prefHeight = height;
        
        // onResize runs only when clamping happened, after the height for the narrower width is
        // known.
        if(resize) onResize(width, height);
        
        itemWidth = width;
        itemHeight = height;
    }
    
    /**
     * The x/y arguments place the item, but the content is always painted at itemWidth by
     * itemHeight from the last updateSize, not at the width/height arguments.
     */
    public void paint(int x, int y, int width, int height, Graphics g)
    {
        // Intersect parent clip to this
        int pcx = g.getClipX();
        int pcy = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();
        // clipRect intersects with the parent clip, so the content cannot draw outside either
        // area.
        g.clipRect(x, y, itemWidth, itemHeight);
        
        // Paint content
        g.translate(x, y);
        g.setColor(0x00000000);
        g.setStrokeStyle(Graphics.SOLID);
        g.setFont(defaultFont);
        
        paintContent(g, itemWidth, itemHeight);
        
        g.translate(-x, -y);
        // Restore parent clip
        g.setClip(pcx, pcy, clipWidth, clipHeight);
    }
    
    /**
     * Each style change is reported to the subclass through onShow.
     */
    public void setStyle(Style style) { super.setStyle(style); onShow(); }
    
    public Style layoutFor(Style owner)
    {
        // Direction 0 gives the subclass a non-key traversal call during layout, before the base
        // layout runs.
        onTraverse(0, clipWidth, clipHeight, tempBounds);
        return super.layoutFor(owner);
    }
    
    /**
     * onKey sees every key, including non-directional ones, before any traversal logic.
     */
    public boolean handleKey(int key, int gameAction)
    {
        onKey(key);
        if(gameAction==Canvas.UP || gameAction==Canvas.LEFT || gameAction==Canvas.DOWN || gameAction==Canvas.RIGHT)
        {
            // The subclass starts from the whole item rectangle and may shrink it to the part that
            // should be kept visible.
            tempBounds[0] = 0;
            tempBounds[1] = 0;
            tempBounds[2] = itemWidth;
            tempBounds[3] = itemHeight;
            
            if(onTraverse(gameAction, clipWidth, clipHeight, tempBounds))
            {
                visibleX = tempBounds[0]; visibleY = tempBounds[1];
                visibleWidth = tempBounds[2]; visibleHeight = tempBounds[3];
                
                return true;
            }
        }
        
        // A non-traversable item consumes every key that the subclass did not use for traversal,
        // so such keys never reach the base handler.
        if(!traversable) return true;
        
        return super.handleKey(key, gameAction);
    }
}
