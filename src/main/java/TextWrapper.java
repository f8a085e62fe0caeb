import java.util.Vector;

import javax.microedition.lcdui.Font;

/** Word wrap for the text items. */
public class TextWrapper {

    /**
     * Splits the text into lines that fit the widths, breaking at '\n' and between words; a word
     * wider than a line is broken where it no longer fits. Empty text gives one empty line.
     */
    public static String[] split(String text, Font font, int firstLineWidth, int lineWidth) {
        // firstLineWidth applies only to the very first line produced; every later line, also
        // after a '\n', uses lineWidth.
        Vector lines = new Vector();
        int width = firstLineWidth;
        int start = 0;
        while (true) {
            int newline = text.indexOf('\n', start);
            int end = newline < 0 ? text.length() : newline;
            int lineStart = start;
            // The do-while adds a line even for an empty segment, so "" gives one empty line and
            // "\n\n" an empty line between.
            do {
                int cut = end;
                if (font.substringWidth(text, lineStart, end - lineStart) > width) {
                    // Each line holds at least one character, even one wider than the line, so
                    // lineStart always moves on and the loop ends.
                    int fit = lineStart + 1;
                    // Afterwards the characters from lineStart up to fit are the longest part that
                    // fits.
                    while (fit < end && font.substringWidth(text, lineStart, fit + 1 - lineStart) <= width) {
                        fit++;
                    }
                    // Searches at or before fit, so a space just past the fitting part still
                    // counts. A space at or before lineStart would give an empty line or lie in
                    // earlier text, so then the word is cut at fit.
                    int space = text.lastIndexOf(' ', fit);
                    cut = space > lineStart ? space : fit;
                }
                lines.addElement(text.substring(lineStart, cut));
                width = lineWidth;
                lineStart = cut;
                // Spaces at a break are dropped so the next line does not start with them.
                while (lineStart < end && text.charAt(lineStart) == ' ') {
                    lineStart++;
                }
            } while (lineStart < end);
            if (newline < 0) {
                break;
            }
            start = newline + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
