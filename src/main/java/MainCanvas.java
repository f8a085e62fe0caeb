import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one full-screen canvas everything is drawn on. Its mode says what it shows: 4 the splash and
 * then the clock, 5 the code dialog, 7 the BaseScreen in screen, 8 the time editor. Its thread ticks
 * the controller and repaints; ticks and keys take turns, as the phone's own events do.
 */
public class MainCanvas extends Canvas implements Runnable {
    public BaseScreen screen;
    public byte mode;

    public MainCanvas() {
        // Full screen, so screens and the dialog draw their own title and soft key bars.
        setFullScreenMode(true);
    }

    public void setScreenMode(byte mode) {
        this.mode = mode;
    }

    public void run() {
        while (true) {
            long wait;
            // Ticks hold the canvas lock, as the key handlers do, so a tick never runs during a
            // key.
            synchronized (this) {
                wait = Main.instance.controller.tick(false);
            }
            repaint();
            try {
                // tick gives the wait in milliseconds; zero or less falls back to 20.
                Thread.sleep(wait > 0 ? wait : 20);
            } catch (InterruptedException e) {
                // An interrupt ends the thread.
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        SplashMenuController controller = Main.instance.controller;
        switch (mode) {
            case 4:
                controller.paintSplash(g);
                break;
            case 5:
                controller.dialog.paint(g);
                break;
            case 7:
                if (screen != null) {
                    screen.paint(g);
                }
                break;
            case 8:
                controller.timeEditor.paint(g);
                break;
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        SplashMenuController controller = Main.instance.controller;
        switch (mode) {
            case 4:
                controller.dispatchKey(keyCode, this);
                break;
            case 5:
                controller.dialog.keyPressed(keyCode);
                break;
            case 7:
                // No null check here, so mode 7 needs screen set first.
                screen.keyPressed(keyCode);
                break;
            case 8:
                controller.timeEditor.keyPressed(keyCode);
                break;
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        // Only the splash and clock mode gets key releases.
        if (mode == 4) {
            Main.instance.controller.forwardKey(keyCode, this);
        }
    }
}
