import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The module behind the menus (AlarmClockScreen): its images, its lock code, and what the
 * controller and Main call on it.
 */
public abstract class ImageLoader {
    /** 1 while a lock code is set; the code itself is in lockCode, one digit character a byte. */
    public byte lockCodeSet;
    public byte[] lockCode = new byte[4];

    /** Loads "/name.png", or gives null when it cannot be read. */
    public static Image loadImage(String name) {
        // The name is given without slash or extension; e.g. "clock" reads /clock.png from the
        // application's resources.
        try {
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            // Only an IOException gives null, so callers must handle a missing image.
            return null;
        }
    }

    /** Appends the module's option rows, getOptionCount() of them, to the options list. */
    public void fillOptions(OptionListScreen list) {
        // getOptionCount is called again on each pass. Rows are added without icons.
        for (int i = 0; i < getOptionCount(); i++) {
            list.append(getLabel(i), null);
        }
    }

    public abstract void initialize();

    public abstract void setImagesLoaded(boolean load);

    public abstract void drawClock(Graphics g);

    public abstract void handleKey(int keyCode, Canvas canvas, SplashMenuController menu);

    public abstract void releaseKey(int keyCode, Canvas canvas);

    public abstract void tick();

    public abstract int getOptionCount();

    public abstract String getLabel(int index);

    public abstract void handleOption(int option, OptionListScreen list);

    public abstract void setIdle(boolean idle);

    public abstract void fillHelpList(OptionListScreen list);

    public abstract int getHelpPageCount();

    public abstract void fillHelpPage(int page, Form form);

    public abstract void saveSettings();
}
