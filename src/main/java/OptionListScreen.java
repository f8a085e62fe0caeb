/*
 * Provides a full screen whose only content is a focused ChoiceGroup, created in exclusive,
 * multiple or implicit mode. Once the list has its first entry, the screen gets either its ok
 * command in implicit mode or the list's item commands in the other modes. The ok command defaults
 * to the shared selectCommand as it stands when the screen is built, and removeCommand forgets it
 * so that it is not added back later.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class OptionListScreen extends BaseScreen {

    /**
     * This is first set when the class loads. Navigator.initScreens replaces it after a language
     * load, which affects only screens created afterwards.
     */
    public static Command selectCommand = new Command(Strings.get(95), Command.ITEM, 10);
    private int mode;

    private ChoiceGroup list;

    private Command okCommand = selectCommand;

    public OptionListScreen(String label, int type) {
        this(label, type, new String[0], null, null);
    }

    public OptionListScreen(String label, int type, Style style) {
        this(label, type, new String[0], new Image[0], style);
    }

    public OptionListScreen(String label, int type, String[] options, Image[] images, Style style) {
        super(label, style, false);

        // 1 = exclusive, 2 = multiple, 3 = implicit
        if (type != 1 && type != 2 && type != 3) {
            throw new IllegalArgumentException();
        }

        this.mode = type;

        list = new ChoiceGroup(null, mode, options, images, style, true);

        list.focused = true;
        list.screen = this;

        container = list;

        // Options given here get the commands that append attaches to the first entry.
        if (options.length > 0) {
            // In implicit mode the screen gets a single ok command. In the other modes it gets the
            // list's item commands.
            if (mode == 3 && okCommand != null) {
                addCommand(okCommand);
            } else {
                setItemCommands(list);
            }
        }
    }

    public int append(String label, Image image) {
        return append(label, image, null);
    }

    public int append(String label, Image image, Style style) {
        int index = list.append(label, image, style);

        // An index of 0 means the first entry was just added, so the commands are attached once.
        // The constructor's own check covers lists built with options already in place.
        if (index == 0) {
            if (mode == 3 && okCommand != null) {
                addCommand(okCommand);
            } else {
                setItemCommands(list);
            }
        }

        return index;
    }

    public void setItem(int index, String label, Image image) {
        list.set(index, label, image, null);
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public void setSelection(int index, boolean selected) {
        list.setSelectedIndex(index, selected);
    }

    public void removeCommand(Command command) {
        // Once the ok command is cleared, a later append at index 0 attaches the item commands
        // instead.
        if (command == okCommand) {
            okCommand = null;
        }

        super.removeCommand(command);
    }

    public String getType() {
        return "list";
    }

}
