/*
 * Runs the app's menu screens as a small state machine. showState builds a form for a state code
 * and stores that code in state, and commandAction reads state to decide what a command does. The
 * codes used here are 12 for a message, 22 for the first prompt, 23 for the language list, 24 for
 * the SMS invite, 25 and 26 for link screens, and -1 while the progress form is up. Every screen
 * change goes through show, which also suspends or resumes the game controller and the music.
 * initScreens must run after strings are loaded and before showProgress or the short showMessage
 * is used.
 */
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class Navigator implements CommandListener {

    public Display display;

    private InputField numberField;

    /**
     * These two arrays line up by index: entry i in the language list picks code i, which names
     * the resource to load. For example, index 2 loads "/de.loc".
     */
    public static String[] LANGUAGE_NAMES = {
        "English", "Español", "Deutsch", "Français", "Italiano", "Português"
    };
    public static String[] LANGUAGE_CODES = {
        "en", "es", "de", "fr", "it", "pt"
    };

    public Command backCommand;
    public Command exitCommand;
    public Command languageCommand;
    public Command infoCommand;
    public Form waitForm = null;
    public ProgressGauge waitGauge = null;

    /**
     * The constructor sets this field, so the most recently created Navigator is the shared one.
     */
    public static Navigator instance;

    public byte state = 0;
    public Form promptForm;

    /**
     * showMessage sets these two fields and the message screen's command reads them to decide
     * where to go back to.
     */
    private byte returnState;
    private Displayable returnTo = null;

    public Navigator(Display display) {
        this.display = display;
        instance = this;
    }

    public void show(Displayable displayable) {
        // screens are drawn once off-screen and then shown through the main canvas
        if (displayable instanceof BaseScreen) {
            // paint draws into a 1x1 image that is then thrown away, so only the changes it makes
            // to the screen's own state are kept.
            Graphics g = Image.createImage(1, 1).getGraphics();
            ((BaseScreen) displayable).showNotify();
            ((BaseScreen) displayable).paint(g);

            // The canvas is put in mode 7 and given the screen, and from here on the canvas is the
            // displayable that is made current.
            Main.instance.canvas.setScreenMode((byte) 7);
            Main.instance.canvas.screen = (BaseScreen) displayable;
            displayable = Main.instance.canvas;
        }
        // Showing the canvas resumes the controller and calls playTrack(-1) when currentTrack is
        // 0. Any other displayable suspends the controller and, except in states 22 and 23, calls
        // playTrack(0).
        if (displayable instanceof MainCanvas) {
            if (Main.instance.controller != null) {
                Main.instance.controller.suspended = false;
                if (Main.currentTrack == 0) {
                    Main.playTrack((byte) -1);
                }
            }
        } else {
            Main.instance.controller.suspended = true;
            if (state != 23
                    && state != 22) {
                Main.playTrack((byte) 0);
            }
        }

        display.setCurrent(displayable);
    }

    /**
     * Shows the text and value on the progress gauge in waitForm. It needs initScreens to have run
     * first, or waitGauge is null.
     */
    public void showProgress(String label, int value) {
        // commandAction has no branch for state -1, so a command on the progress form only reaches
        // the final backCommand check.
        state = -1;
        waitGauge.setLabel(label);
        waitGauge.setValue(value);
        show(waitForm);
    }

    public void commandAction(Command command, final Displayable d) {
        // On the language list, the command whose label is string 77 exits the app. Any other
        // command, such as the list's select command, applies the highlighted language.
        if (state == 23) {
            if (command.getLabel().equals(Strings.get(77))) {
                Main.instance.releaseResources();
                Main.instance.notifyDestroyed();
            } else {
                try {
                    // The chosen language index is persisted with the settings.
                    Main.instance.languageIndex = (byte) ((OptionListScreen) d).getSelectedIndex();
                    Main.persistSettings(true);
                    // If loading fails, the exception is printed and the screens are still rebuilt
                    // with whatever strings are already loaded.
                    Strings.load(new DataInputStream(getClass().getResourceAsStream("/" + LANGUAGE_CODES[Main.instance.languageIndex] + ".loc")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The commands are rebuilt after the load so that their labels use the new
                // language.
                initScreens();

                Main.instance.controller.openScreen(0);
            }
        } else if (state == 25 || state == 26) {
            // On the link screens, ITEM opens the URL from the app property txl-video-url for
            // state 25 or txl-magics-url for state 26, and the MIDlet exits if platformRequest
            // returns true. The ITEM case has no break, so it carries on into BACK and also pops
            // one screen.
            switch (command.getCommandType()) {
                case Command.ITEM:
                    String url;
                    if (state == 25) {
                        url = Main.instance.getAppProperty("txl-video-url");
                    } else {
                        url = Main.instance.getAppProperty("txl-magics-url");
                    }

                    try {
                        if (Main.instance.platformRequest(url)) {
                            Main.instance.notifyDestroyed();
                        }

                    } catch (Exception e) { /* NOOP */

                    }

                case Command.BACK:
                    Main.instance.controller.popScreens(1);
            }
        } else if (state == 24) {
            switch (command.getCommandType()) {
                case Command.ITEM:
                    // The number is stripped of bidi marks and trimmed, then checked with
                    // validation rule 1. A null error means the number passed.
                    String s = "";
                    if (numberField.getString() != null) {
                        s = Main.stripBidiMarks(numberField.getString());
                    }

                    s = s.trim();

                    String error = Main.validateInput(s, 1);
                    if (error == null) {
                        // The progress form is shown at a value of 40 while the message is sent.
                        showProgress(Strings.get(63), 40);
                        final String number = s;
                        // Sent on a thread of its own, so the progress screen paints and a
                        // permission prompt can be answered; the result screen then takes its turn
                        // with the keys and ticks.
                        new Thread() {
                            public void run() {
                                MessageConnection mc = null;
                                // Any failure, a bad number included, shows the failure text.
                                String result = Strings.get(78);
                                try {
                                    mc = (MessageConnection) Connector.open("sms://" + number);
                                    TextMessage msg = (TextMessage) mc.newMessage(MessageConnection.TEXT_MESSAGE);
                                    // The text sent is string 0 followed by the txl-invite-url app
                                    // property.
                                    msg.setPayloadText(Strings.get(0) + " " + Main.instance.getAppProperty("txl-invite-url"));
                                    mc.send(msg);
                                    result = Strings.get(7);
                                } catch (Exception e) {
                                } finally {
                                    try {
                                        if (mc != null) {
                                            mc.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // showMessage runs while holding the canvas's monitor, so it
                                // cannot interleave with other code that synchronizes on the
                                // canvas. Going back from the result calls showState(24), which
                                // builds a new invite form with an empty number field.
                                synchronized (Main.instance.canvas) {
                                    showMessage(Strings.get(135), result, (byte) 24, d);
                                }
                            }
                        }.start();
                    } else {
                        // The error text is prefixed with the field's label. Going back rebuilds
                        // the invite form the same way as after sending.
                        showMessage(Strings.get(135),
                                numberField.getLabel() + " " + error,
                                (byte) 24, d);
                    }
                    break;
                case Command.BACK:
                    Main.instance.controller.popScreens(1);
            }
        } else if (state == 12) {
            // Any command on a message screen comes here, not only its back command. If
            // returnState is -1, returnTo is shown when it is not null, and otherwise nothing
            // happens. Any other value is passed to showState, which only acts on 22 to 26.
            if (returnState == -1) {
                if (returnTo != null) {
                    show(returnTo);
                }
            } else {
                showState(returnState);
            }

        } else if (command == backCommand) {
            noop();
        }
    }

    public void initScreens() {
        // Each call creates new commands, so screens built earlier keep the old ones. The call
        // also replaces the shared select command that OptionListScreen instances created
        // afterwards use as their ok command.
        OptionListScreen.selectCommand = new Command(Strings.get(95), Command.ITEM, 10);
        backCommand = new Command(Strings.get(34), Command.BACK, 1);
        exitCommand = new Command(Strings.get(14), Command.BACK, 3);
        languageCommand = new Command(Strings.get(55), Command.ITEM, 1);
        infoCommand = new Command(Strings.get(134), Command.BACK, 1);

        waitGauge = new ProgressGauge(Strings.get(63), false, 10, 5);

        waitForm = new Form(Strings.get(63), Styles.screen);
        waitForm.setCommandListener(this);
        waitForm.appendItem(waitGauge);
        waitForm.addCommand(exitCommand);

    }

    /**
     * Show a screen with a single full-width text message and a 'back' command.
     *
     * @param title the title, or null for a screen without a title
     * @param message the message text
     * @param state The app state that will be restored when the 'back' command
     * is clicked, or -1 to return to backTo instead
     * @param backTo The screen that will be shown when the 'back' command is
     * clicked and the state is -1
     */
    public void showMessage(String title, String message, byte state, Displayable backTo) {
        showMessage(title, message, state, backTo, backCommand);
    }

    /**
     * This overload lets the caller supply its own back command. A null title gives a form built
     * without the screen style.
     */
    public void showMessage(String title, String message, byte state, Displayable backTo, Command backCommand) {
        Form messageList;

        if (title == null) {
            messageList = new Form("");
        } else {
            messageList = new Form(title, Styles.screen);
        }

        messageList.setCommandListener(this);
        messageList.addCommand(backCommand);
        messageList.addLine(message, Styles.text);

        // The return target is stored before show runs. Because state becomes 12, show also calls
        // playTrack(0).
        this.returnState = state;
        this.returnTo = backTo;

        this.state = 12;
        show(messageList);
    }

    public void showState(byte state) {
        switch (state) {
            case 22:
                // The first prompt offers the language and info commands.
                promptForm = new Form("", Styles.screen);
                promptForm.setCommandListener(this);
                promptForm.addLine(Strings.get(56));
                promptForm.addCommand(languageCommand);
                promptForm.addCommand(infoCommand);

                this.state = state;
                show(promptForm);
                break;
            case 23:
                OptionListScreen l;
                // Screens 128 pixels high or less get a titled list in the list style, and taller
                // screens get an untitled list.
                if (Main.screenHeight <= 128) {
                    l = new OptionListScreen(Strings.get(48), 3, Styles.list);
                } else {
                    l = new OptionListScreen("", 3);
                }

                l.setCommandListener(this);
                for (int i = 0; i < LANGUAGE_NAMES.length; i++) {
                    l.append(LANGUAGE_NAMES[i], null);
                }
                // This exit command is created anew each time, so commandAction recognises it by
                // its label, string 77.
                l.addCommand(new Command(Strings.get(77), Command.BACK, 3));

                this.state = state;
                show(l);
                break;
            case 25:
            case 26:
                String title;
                if (state == 26) {
                    title = Strings.get(69);
                } else {
                    title = Strings.get(113);
                }

                // The MIDlet-Name app property fills the '$' in the link screen's texts.
                String midletName = Main.instance.getAppProperty("MIDlet-Name");

                Form form = new Form(title, Styles.screen);
                if (state == 25) {
                    form.addLine(replacePlaceholder(Strings.get(86), '$', midletName));
                } else {
                    form.addLine(Strings.get(120));
                }
                form.addLine("");
                form.addLine(replacePlaceholder(Strings.get(22), '$', midletName));

                form.addCommand(new Command(Strings.get(123), Command.ITEM, 1));
                form.addCommand(new Command(Strings.get(34), Command.BACK, 1));
                form.setCommandListener(this);

                this.state = state;
                show(form);

                break;
            case 24:
                String inv = Strings.get(52);

                numberField = new InputField(inv, "", 20, 2, Styles.text);

                Form inviteList = new Form(Strings.get(135), Styles.screen);

                // On screens taller than 290 pixels, a blank line pushes the field down.
                if (Main.screenHeight > 290) {
                    inviteList.addLine("", Styles.text);
                }

                inviteList.appendItem(numberField);

                String inviteText = Strings.get(114) + " " + Main.instance.getAppProperty("MIDlet-Name");
                // If the txl-operator app property is set, it replaces the first '$' in string
                // 121, and that text is appended to the invite text.
                String operator = Main.instance.getAppProperty("txl-operator");
                if (operator != null) {
                    String par = Strings.get(121);
                    int k = par.indexOf('$');
                    if (k >= 0) {
                        par = par.substring(0, k) + operator + par.substring(k + 1, par.length());
                    }
                    inviteText += " " + par;
                }

                inviteList.addLine("", Styles.info);
                inviteList.addLine("", Styles.info);
                inviteList.addLine(inviteText, Styles.info);

                inviteList.addCommand(new Command(Strings.get(15), Command.ITEM, 1));
                inviteList.addCommand(new Command(Strings.get(34), Command.BACK, 1));
                inviteList.setCommandListener(this);

                this.state = 24;
                show(inviteList);

                break;
        }
    }

    public void noop() {
    }

    /**
     * Replaces the first '$' with value and leaves any later ones as they are. For example, "Get $
     * now" with "App" gives "Get App now", and a '$' at the very end leaves rest empty.
     */
    public static String replacePlaceholder(String string, char placeholder, String value) {
        int i = string.indexOf('$');
        if (i >= 0) {
            String rest = "";
            if (i < string.length() - 1) {
                rest = string.substring(i + 1, string.length());
            }
            string = string.substring(0, i) + value + rest;
        }
        return string;
    }

}
