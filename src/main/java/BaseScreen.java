import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A screen of the program: a title, a container of items and soft-key commands. It is never made
 * current itself; Navigator.show hands it to MainCanvas, which paints it and passes its keys on, so
 * the screen keeps its own commands and listener. The left button (Main.softKeyLeft, -6) fires the
 * first command that is not BACK, the right one (Main.softKeyRight, -7) the BACK command; the focused
 * item's commands come before the screen's and go to that item's ItemCommandListener.
 */
public class BaseScreen extends Canvas {
    public static int shadowColor;
    public static int borderColor;
    public static int highlightColor;

    public Style style;
    public ListBase container;
    /** A full page scrolls by a page, not by a line. */
    public boolean fullPage;
    public Vector commands = new Vector();
    public CommandListener listener;
    /** The item whose commands are shown beside the screen's. */
    public BaseItem itemCommandOwner;
    /** The command FIRE triggers, once an item chose one. */
    public Command defaultCommand;
    /** The last key event, cleared when a command is handled. */
    public long lastEventTime = -1;
    public int lastEventValue = Integer.MIN_VALUE;

    public BaseScreen(String title, Style style, boolean fullPage) {
        setTitle(title);
        this.style = style != null ? style : Styles.list;
        this.fullPage = fullPage;
    }

    public void addCommand(Command command) {
        if (!commands.contains(command)) {
            commands.addElement(command);
        }
    }

    public void removeCommand(Command command) {
        commands.removeElement(command);
    }

    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    public void setItemCommands(BaseItem item) {
        itemCommandOwner = item;
    }

    public void removeItemCommands(BaseItem item) {
        if (itemCommandOwner == item) {
            itemCommandOwner = null;
        }
    }

    public void setDefaultCommand(Command command) {
        defaultCommand = command;
    }

    /** The command of a soft key: the first BACK command, or the first other one. */
    public Command softKeyCommand(boolean back) {
        // The focused item's commands are searched first, so they win a soft key over the
        // screen's. Without a focused item only the screen's commands are searched.
        Vector[] lists = {itemCommandOwner != null ? itemCommandOwner.commands : new Vector(), commands};
        for (int l = 0; l < lists.length; l++) {
            for (int i = 0; i < lists[l].size(); i++) {
                Command command = (Command) lists[l].elementAt(i);
                // back true takes the first BACK command; back false takes the first command of
                // any other type.
                if ((command.getCommandType() == Command.BACK) == back) {
                    return command;
                }
            }
        }
        return null;
    }

    /** Hands the command to the item that owns it, or else to the screen's listener. */
    public void fire(Command command) {
        BaseItem item = itemCommandOwner;
        // An item command goes to the item's listener only when that item has one. Otherwise it
        // goes to the screen's listener, with the screen as the displayable.
        if (item != null && item.owner != null && item.commands.contains(command)) {
            item.owner.commandAction(command, item);
        } else if (listener != null) {
            listener.commandAction(command, this);
        }
    }

    public void showNotify() {
        lastEventValue = Integer.MIN_VALUE;
        // Forces a layout of the content on the next paint.
        container.ready = false;
    }

    public void keyPressed(int keyCode) {
        lastEventTime = System.currentTimeMillis();
        lastEventValue = keyCode;
        // Soft keys never reach the items; every other key goes to the content with its game
        // action.
        if (keyCode == Main.softKeyLeft || keyCode == Main.softKeyRight) {
            Command command = softKeyCommand(keyCode == Main.softKeyRight);
            if (command != null) {
                fire(command);
            }
        } else {
            sendKey(keyCode, getGameAction(keyCode));
        }
    }

    /** Passes a key to the content; FIRE then triggers the default command, if one was chosen. */
    public void sendKey(int key, int gameAction) {
        container.handleKey(key, gameAction);
        // The content sees FIRE first. The default command then fires whether or not an item used
        // the key.
        if (gameAction == FIRE && defaultCommand != null) {
            fire(defaultCommand);
        }
    }

    public void paint(Graphics g) {
        PaintState.current = this;
        int width = Main.screenWidth;
        int height = Main.screenHeight;
        g.setClip(0, 0, width, height);
        g.setColor(style.background);
        g.fillRect(0, 0, width, height);

        int top = 0;
        String title = getTitle();
        if (title != null && title.length() > 0) {
            Font font = Styles.TITLE.font;
            // The title bar is the title font height plus 4, with the text 2 pixels down; e.g. a
            // 14 pixel font gives an 18 pixel bar.
            top = font.getHeight() + 4;
            g.setColor(borderColor);
            g.fillRect(0, 0, width, top);
            g.setColor(Styles.TITLE.color);
            g.setFont(font);
            g.drawString(Main.stripBidiMarks(title), width / 2, 2, Graphics.TOP | Graphics.HCENTER);
        }
        // A strip of the system font height plus 2 is kept at the bottom for the soft key labels.
        int bottom = height - Main.font.getHeight() - 2;
        // A content without a look takes the screen's before its first layout, so its items get
        // one too.
        if (container.style == null) {
            container.setStyle(style);
        }
        if (!container.ready) {
            container.layout(width, bottom - top);
        }
        // The clip keeps the content off the title bar and the soft key bar.
        g.setClip(0, top, width, bottom - top);
        container.paint(0, top, 0, width, g);

        Command left = softKeyCommand(false);
        Command right = softKeyCommand(true);
        Main.drawSoftKeys(g, left == null ? "" : left.getLabel(), right == null ? "" : right.getLabel(),
                borderColor);
    }
}
