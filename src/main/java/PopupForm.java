import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The lock-code dialog, drawn on the canvas (mode 5). Digit keys fill up to four places, kept as
 * their characters, so a zero byte is no digit; the left soft key is OK. Type 0 stores what was
 * typed as the code, other types compare it with the code. Either way the controller's codeEntered
 * gets an OK command whose priority is the type when the code was set or matched, a CANCEL command
 * when it did not match.
 */
public class PopupForm {
    public short type;
    public byte[] code;
    public String title;
    public String okLabel;
    public String note;
    /** The note wrapped to the screen width, once. */
    private String[] noteLines;
    /**
     * Places not typed stay zero bytes and still take part in the store or compare.
     */
    public byte[] typed = new byte[4];
    public int count;

    public PopupForm(short type, byte[] code, String title, String okLabel, String note) {
        this.type = type;
        this.code = code;
        this.title = title;
        this.okLabel = okLabel;
        this.note = note;
        // The note is wrapped once, with a 4 pixel margin on each side.
        noteLines = TextWrapper.split(note, Styles.info.font, Main.screenWidth - 8, Main.screenWidth - 8);
    }

    public void keyPressed(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            // Digits past the fourth are ignored, and no key deletes one.
            if (count < typed.length) {
                typed[count++] = (byte) keyCode;
            }
        } else if (keyCode == Main.softKeyLeft) {
            boolean accepted = true;
            // All four bytes are stored or compared, typed or not, so a short entry matches only a
            // code with zeros in the same places.
            for (int i = 0; i < typed.length; i++) {
                if (type == 0) {
                    code[i] = typed[i];
                } else if (code[i] != typed[i]) {
                    accepted = false;
                }
            }
            // The type travels as the command's priority, so codeEntered can tell which dialog
            // answered. The dialog does not clear itself here.
            Main.instance.controller.codeEntered(
                    new Command(okLabel, accepted ? Command.OK : Command.CANCEL, type));
        }
    }

    public void paint(Graphics g) {
        int width = Main.screenWidth;
        Painter.paintBackground(0, 0, width, Main.screenHeight, g, true, (byte) 0, true, true);
        Font font = Styles.TITLE.font;
        int y = Main.screenHeight / 3;
        g.setFont(font);
        g.setColor(Styles.TITLE.color);
        g.drawString(title, width / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += font.getHeight() + 4;

        // Four widths of '8' plus 8 pixels, room for four digits.
        int boxWidth = font.charWidth('8') * 4 + 8;
        g.fillRect((width - boxWidth) / 2, y, boxWidth, font.getHeight() + 4);
        g.setColor(0);
        // Only the count digits typed so far are drawn.
        g.drawString(new String(typed, 0, count), width / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
        y += font.getHeight() + 10;

        g.setFont(Styles.info.font);
        g.setColor(Styles.info.color);
        for (int i = 0; i < noteLines.length; i++) {
            g.drawString(noteLines[i], width / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += Styles.info.font.getHeight();
        }
        Main.drawSoftKeys(g, okLabel, "", BaseScreen.borderColor);
    }
}
