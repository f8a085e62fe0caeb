import javax.microedition.lcdui.Command;

/**
 * Receives the commands of one item; the screen hands an item command to the listener of the item
 * that owns it instead of to its own CommandListener.
 */
public interface ItemCommandListener {
    /**
     * item is the item whose commands include command, as BaseScreen.fire passes it.
     */
    void commandAction(Command command, BaseItem item);
}
