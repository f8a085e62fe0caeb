import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/** The strings of the language in use, read from a "/<code>.loc" file: UTF-8 text, line N is id N. */
public class Strings {
    private static String[] strings = new String[0];

    /** The text of the id, or "" before a language is loaded. */
    public static String get(int id) {
        return id < strings.length ? strings[id] : "";
    }

    /**
     * Reads the whole stream and closes it, then splits at '\n' alone: a '\r' before it stays in
     * the line, and a final newline adds one empty id.
     */
    public static void load(DataInputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        String text = new String(bytes.toByteArray(), "UTF-8");
        Vector lines = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf('\n', start)) >= 0) {
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        lines.addElement(text.substring(start));
        String[] loaded = new String[lines.size()];
        lines.copyInto(loaded);
        // Swapped in only once the file is fully split, so a read that throws leaves the earlier
        // language in place.
        strings = loaded;
    }
}
