/*
 * Full-screen numeric editor whose paint and keyPressed are called from outside and which works on
 * a five-character buffer. Mode 0 edits a time laid out as "HH:MM": a cursor walks the four digit
 * cells, skips the separator at index 2, and caps digits so they stay a clock time. Mode 1 appends
 * up to four digits and has no cursor. Both soft keys send a command to the controller's alarm
 * clock screen, and getTotalMinutes turns a mode 0 buffer into minutes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TimeEditor {
    public char[] strBuffer = new char[5];
    public byte insertPosition = 0;
    public int mode;
    public int keyCode;
    public String title;
    public int screenWidth;
    public int screenHeight;
    public int y;
    public int lineHeight;
    public int stringWidth;
    public Font font;

    public TimeEditor(String displayText, String title, int mode) {
        this.title = title;
        // Cells start as spaces and displayText fills them from the left. displayText must be at
        // most five characters, because getChars throws otherwise.
        for (int k = 0; k < strBuffer.length; k++) {
            strBuffer[k] = ' ';
        }
        int stringLength = displayText == null
                ? 0
                : displayText.length();
        if (displayText != null) {
            displayText
                    .getChars(0, stringLength, strBuffer, 0);
        }
        this.mode = mode;
        screenWidth = Main.screenWidth;
        screenHeight = Main.screenHeight;
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                        Font.SIZE_LARGE);
        lineHeight = font.getHeight();
        // Shift binds more loosely than minus. With a 320-pixel screen and 20-pixel lines, y is
        // (320 - 20) >> 1 = 150, and 170 after adding one line.
        y = screenHeight - lineHeight >> 1;
        y += font.getHeight();

        if (mode == 1) {
            // Mode 1 sizes the box as four times the width of '8' and puts the cursor after the
            // given text.
            stringWidth = font.charWidth('8') << 2;
            insertPosition = (byte) stringLength;
        }
    }

    public void paint(Graphics g) {
        Painter.paintBackground(
                0,
                0,
                Main.screenWidth,
                Main.screenHeight,
                g,
                false,
                (byte) 0, false, false

        );

        g.setColor(0xffffff);

        // The title is centred horizontally at (y - 3) >> 1, roughly halfway between the top edge
        // and the box.
        g.drawString(
                title, screenWidth >> 1, y - 3 >> 1,
                Graphics.HCENTER | Graphics.TOP);
        g.setFont(font);

        if (mode == 0) {
            // Mode 0 measures all five cells on every frame, while mode 1 keeps the width fixed in
            // the constructor.
            stringWidth = font.charsWidth(strBuffer, 0, 5);
        }
        int startX = screenWidth - stringWidth >> 1;

        if (mode == 0) {
            g.fillRect(startX - 3,
                    y - 3,
                    stringWidth + 5,
                    lineHeight + 5);
            g.setColor(0x0);
        } else {
            g.fillRect(startX - 3,
                    y - 3,
                    stringWidth + 6,
                    lineHeight + 6);
            g.setColor(0xff0000);
        }
        // Cells before the cursor are drawn in the current colour, and in mode 1 these are all the
        // digits typed so far.
        if (insertPosition > 0) {
            g.drawChars(strBuffer, 0, insertPosition, startX, y,
                    Graphics.TOP | Graphics.LEFT);
            startX += font.charsWidth(strBuffer, 0, insertPosition);
        }
        if (mode == 1) {
            Main.drawSoftKeys(g,
                    Strings.get(123),
                    Strings.get(40), Main.backgroundColor);
            return;
        } //no need to draw other

        //draw hightlighted
        g.setColor(0x23262D);
        // The cell under the cursor gets a rounded highlight with a corner radius of one sixth of
        // the line height, and is drawn in red.
        int w = font.charWidth(strBuffer[insertPosition]);
        g.fillRoundRect(startX - 1,
                y - 1,
                w + 2, lineHeight + 2,
                lineHeight / 6,
                lineHeight / 6);
        g.setColor(0xff0000);
        g.drawChar(strBuffer[insertPosition], startX , y,
                Graphics.TOP | Graphics.LEFT);


        g.setColor(0x0);
        startX += w;

        // Draws the cells after the cursor. With the cursor at 1, cells 2 to 4 are drawn (count
        // 3), and at 4 nothing follows.
        if (insertPosition < 4) {
            g.drawChars(strBuffer, insertPosition + 1, 4 - insertPosition,
                    startX, y, Graphics.TOP | Graphics.LEFT);
        }

        Main.drawSoftKeys(g,
                Strings.get(123),
                Strings.get(40), Main.backgroundColor);
    }

    /**
     * Left soft key confirms, right soft key goes back, both through the alarm clock screen; digit
     * keys 48-57 edit the buffer.
     */
    public void keyPressed(int keyCode) {
        Main main = Main.instance;
        // Each soft key builds a throwaway command, and only its type, SCREEN or BACK, tells
        // confirm from back. The controller's screen must be an AlarmClockScreen, or the cast
        // throws.
        if (keyCode == Main.softKeyLeft) {
            ((AlarmClockScreen) main.controller.screen).commandAction(
                    new Command("", Command.SCREEN, 0),
                    main.canvas);

        } else if (keyCode == Main.softKeyRight) {
            ((AlarmClockScreen) main.controller.screen).commandAction(
                    new Command("", Command.BACK, 0),
                    main.canvas);
        } else {
            final int game = main.canvas.getGameAction(keyCode);
            this.keyCode = keyCode;
            // Key codes 48 to 57 are the character codes of '0' to '9', so the key code is stored
            // directly as a char.
            if (keyCode >= 48 && keyCode <= 57) {

                if (mode == 0) {
                    // Caps each digit so the result stays a valid 24-hour time: first hour digit
                    // at most 2, second at most 4 after a 2 (also when the 2 is typed after it),
                    // first minute digit at most 5. This still allows 24.
                    switch (insertPosition) {
                        case 1: {
                            if (strBuffer[0] == '2' && keyCode > 52) {
                                keyCode = 52;
                            }
                            break;
                        }
                        case 0: {
                            if (keyCode > 50) {
                                keyCode = 50;
                            }
                            // Typing 2 as the first hour digit while the second is above 4 lowers
                            // the second to 4, so "29" becomes "24".
                            if (keyCode == 50 && strBuffer[1] > '4') {
                                strBuffer[1] = '4';
                            }
                            break;
                        }
                        case 3: {
                            if (keyCode > 53) {
                                keyCode = 53;
                            }
                            break;
                        }
                    }
                    strBuffer[insertPosition] = (char) keyCode;
                    insertPosition++;
                    // After cell 1 the cursor jumps to 3, and after cell 4 it wraps to 0, so four
                    // digits typed in a row fill HH and then MM.
                    if (insertPosition == 2) { //no insert :
                        insertPosition++;
                    } else if (insertPosition == 5) {
                        insertPosition = 0;
                    }
                } else {
                    // Digits past the fourth are ignored, and non-digit keys do nothing in mode 1.
                    if (insertPosition < 4) {
                        strBuffer[insertPosition++] = (char) keyCode;
                    }
                }
            } else {
                if (mode == 0) {
                    if (keyCode == Canvas.KEY_STAR || game == Canvas.LEFT || game == Canvas.UP) {
                        // Moving left from 3 skips 2 and lands on 1. From 0 it reaches -1 and
                        // wraps to 4.
                        do {
                            insertPosition--;
                        } while (insertPosition == 2);
                        if (insertPosition == -1) { //loop from start
                            insertPosition = 4;
                        }

                    } else if (keyCode == Canvas.KEY_POUND || game == Canvas.RIGHT || game == Canvas.DOWN) {
                        // Moving right from 1 skips 2 and lands on 3. From 4 it reaches 5 and
                        // wraps to 0.
                        do {
                            insertPosition++;
                        } while (insertPosition == 2);
                        if (insertPosition == 5) { //loop from start
                            insertPosition = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads hours and minutes from "HH:MM" as a total count of minutes, e.g. "12:34" gives 754;
     * blank cells count as ' ' - '0', which is negative.
     */
    public int getTotalMinutes() {
        int rv = parseDigits(strBuffer, 0, 2) * 60;
        rv += parseDigits(strBuffer, 3, 2);
        return rv;
    }

    /**
     * Reads count digits from right to left with a growing power of ten. For "34" at index 3, i
     * starts at 4 and gives 4*1 + 3*10 = 34.
     */
    private int parseDigits(char[] buffer, int start, int count) {
        int number = 0;
        int exp = 1;
        count--;
        int i = start + count;
        while (count >= 0) {
            number += (buffer[i--] - '0') * exp;
            exp *= 10;
            count--;
        }
        return number;
    }
}
