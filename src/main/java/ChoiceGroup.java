/*
 * Choice list widget built on ListBase that keeps one CheckItem row per entry and tracks one of
 * three things: a single selection, a set of rows checked independently, or, in implicit mode, the
 * focused row as the selection. The constructor checks the type, appends the rows and attaches the
 * shared select command to every type but multiple. Keys and commands then lead into
 * setSelectedIndex, which updates the check marks and asks for a relayout once the list has been
 * laid out. Implicit lists also push the active select command onto their screen as its default
 * command.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class ChoiceGroup extends ListBase implements ItemCommandListener {
    private int selectedIndex;
    private boolean multiple;
    private int choiceType;
    private boolean implicit;
    private Command selectCommand;
    private ItemCommandListener listener;

    public ChoiceGroup(String label, int choiceType, String[] string, Image[] image,
                       Style style, boolean supportMultipleSelect) {
        super(label, false, style, -1, -1);

        // EXCLUSIVE needs no flag. MULTIPLE sets multiple, and IMPLICIT is accepted only when
        // supportMultipleSelect is true. Any other type throws.
        if (choiceType != Choice.EXCLUSIVE) {
            if (choiceType == Choice.MULTIPLE) {
                // In multiple-check mode getSelectedIndex always returns -1 and each row toggles on
                // its own.
                multiple = true;
            } else if (choiceType == Choice.IMPLICIT && supportMultipleSelect) {
                this.implicit = true;
                dirty = true;
            } else {
                throw new IllegalArgumentException();
            }
        }

        // A non-null image array must pair one image with each string. A null array gives every
        // row no image.
        if (image != null && image.length != string.length) {
            throw new IllegalArgumentException();
        }
        this.choiceType = choiceType;

        for (int i = 0; i < string.length; i++) {
            Image img = null;
            if (image != null) {
                img = image[i];
            }
            append(string[i], img, style);
        }
        if (choiceType != Choice.MULTIPLE) {
            addCommand(OptionListScreen.selectCommand);
        }
        owner = this;
    }

    public int append(String label, Image image, Style style) {
        CheckItem item = new CheckItem(label, image, choiceType,
                style);
        addItem(item);
        // Rows are only ever appended, so the new row's index is the last position.
        return items.size() - 1;
    }

    public void set(int index, String label, Image image,
                    Style style) {
        CheckItem item = (CheckItem) items.get(index);
        item.setLabel(label);
        if (image != null) {
            item.setImage(image);
        }
        if (style != null) {
            item.setStyle(style);
        }
        // A relayout is requested only when the list is already laid out (ready), and the flag is
        // cleared first.
        if (ready) {
            ready = false;
            relayout();
        }

    }

    public int getSelectedIndex() {
        if (multiple || items.size() == 0) {
            return -1;
        }
        // Implicit lists report the focused row and ignore the stored selectedIndex.
        if (implicit) {
            return focusedIndex;
        } else {
            return selectedIndex;
        }
    }


    public void setSelectedIndex(int index, boolean select) {
        if (multiple) {
            CheckItem item = (CheckItem) items.get(index);
            item.setChecked(select);
        } else {
            // In single-selection mode a request to deselect does nothing, so one row stays
            // checked.
            if (!select) {
                return;
            }
            // Unchecks the previous row first, so only the new row is left checked.
            if (selectedIndex != -1) {
                ((CheckItem) items.get(selectedIndex)).setChecked(false);
            }
            CheckItem item = (CheckItem) items.get(index);
            item.setChecked(true);
            selectedIndex = index;
            // Before layout, the index is kept in pendingIndex and dirty is set instead of
            // selecting the item right away.
            if (ready) {
                selectItem(index, item);
            } else {
                dirty = true;
                pendingIndex = index;
            }
        }
        if (ready) {

            ready = false;
            relayout();
        }
    }

    public String getTypeName() {
        return "choicegroup";
    }

    public boolean handleKey(int key, int game) {
        if (items.size() == 0) {
            return false;
        }
        int id = 0;
        // The base class sees the key first, and only keys it leaves unhandled reach the selection
        // logic below.
        boolean processed = super.handleKey(key, game);
        if (!processed) {
            if (game == Canvas.FIRE && focusedIndex != -1) {
                if (multiple) {
                    ((CheckItem) focusedItem).toggle();
                } else {
                    setSelectedIndex(focusedIndex, true);
                }

                if (choiceType != Choice.IMPLICIT) {
                    if (getScreen() instanceof Form) {
                        refresh();
                    }
                }

                if (implicit) {
                    //change the default command
                    BaseScreen screen = getScreen();
                    if (screen != null) {
                        Command cmd = selectCommand;
                        if (cmd == null) {
                            cmd = OptionListScreen.selectCommand;
                        }
                        screen.setDefaultCommand(cmd);
                    }
                }
                return true;
            } else if (key >= Canvas.KEY_NUM1 &&
                    key <= Canvas.KEY_NUM9) {
                // Number keys pick rows directly. KEY_NUM1 selects index 0 and KEY_NUM3 selects
                // index 2, while keys past the row count fall through as unhandled.
                id = key - Canvas.KEY_NUM1;
                if (id < items.size()) {
                    setSelectedIndex(id, true);
                    if (choiceType != Choice.IMPLICIT) {
                        if (getScreen() instanceof Form) {
                            refresh();
                        }
                    }
                    if (implicit) {
                        //change the default command
                        BaseScreen screen = getScreen();
                        if (screen != null) {
                            Command cmd = selectCommand;
                            if (cmd == null) {
                                cmd = OptionListScreen.selectCommand;
                            }
                            screen.setDefaultCommand(cmd);
                        }
                    }
                    // select the item
                    return true;
                }
            }
        }
        return processed;
    }

    public void setDefaultCommand(Command cmd) {
        // Multiple lists never had a select command added, so nothing needs removing for them.
        if (choiceType != Choice.MULTIPLE) {
            removeCommand(OptionListScreen.selectCommand);
            if (selectCommand != null) {
                removeCommand(selectCommand);
            }
        }
        owner = this;
        addCommand(cmd);
        selectCommand = cmd;
        owner = this;
    }


    /**
     * special commandListener to dispatch the command only
     * to those who really concern it.
     */

    public void commandAction(Command command, BaseItem item) {
        // The shared select command and any custom one set through setDefaultCommand both select
        // the focused row. Every other command goes to the listener, if one is set.
        if (command == OptionListScreen.selectCommand ||
                command == selectCommand) {
            if (focusedIndex != -1) {
                setSelectedIndex(focusedIndex, true);
            }
        } else if (listener != null) {
            listener.commandAction(command, item);
        }
    }

    public void setChoiceListener(ItemCommandListener listener) {
        this.listener = listener;
    }
}
