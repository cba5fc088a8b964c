/*
 * Holds shared state and helpers for the game screens: one small system font, the shop's scroll
 * offset, and two growing lists filled from table resources. Resources are read byte by byte and
 * XORed with 18 before use. loadTable also strips carriage returns, and parseRecords then splits
 * the text into comma-separated fields, ending a record at each newline or period and building a
 * TileSprite or Enemy2 from it. drawScrollingText lays out text one character per cell in a fixed
 * box and moves it up one pixel per call.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Static helpers for resources, table parsing, vector copies and the shop's text box. records and
 * enemies only grow here; loadTable appends to them and nothing in this class clears them.
 */
public final class Level {
    /**
     * Supplies the image passed to every TileSprite that parseRecords builds.
     */
    private static GameImages config = GameImages.getInstance();
    private static String charset = "UTF-8";
    public static Vector records = new Vector();
    public static Vector enemies = new Vector();
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Vertical shift of the description text; drawScrollingText decrements it, and ItemMenu resets
     * it to 0 when the selection changes.
     */
    public static int scrollOffset = 0;
    public static boolean soundOn;

    Level() {
    }

    public static final void clearScreen(Graphics graphics) {
        graphics.setColor(-16777216);
        graphics.fillRect(0, 0, 240, 320);
    }

    /**
     * Enumerates a copy of the vector, so a caller may remove the current element from the vector
     * without skipping the one after it.
     */
    public static final Enumeration snapshot(Vector vector) {
        Vector copy = new Vector(vector.size());
        for (int i = 0; i < vector.size(); i++) {
            copy.addElement(vector.elementAt(i));
        }
        return copy.elements();
    }

    /**
     * Returns null for a null path, a missing resource or a read error; unlike
     * readResourceBytesFiltered, carriage returns are kept.
     */
    private static byte[] readResourceBytes(String resourcePath) {
        if (resourcePath == null) {
            return null;
        }
        try {
            InputStream input = resourcePath.getClass().getResourceAsStream(resourcePath);
            if (input == null) {
                return null;
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int b;
            while ((b = input.read()) != -1) {
                // Each stored byte is XORed with 18 to give the byte that is returned.
                output.write(b ^ 18);
            }
            input.close();
            return output.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Applies the same XOR as readResourceBytes but drops any result byte equal to 13, so each
     * line ends in a bare newline; a leftover carriage return would land inside the last field of
     * a record and make Integer.parseInt fail.
     */
    private static final byte[] readResourceBytesFiltered(String resourcePath) {
        try {
            InputStream input = resourcePath.getClass().getResourceAsStream(resourcePath);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int b;
            while ((b = input.read()) != -1) {
                int outByte = b ^ 18;
                if (outByte != 13) {
                    // Skip carriage return
                    output.write(outByte);
                }
            }
            input.close();
            return output.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the unfiltered bytes as UTF-8; returns null when the resource is missing or the
     * charset is unsupported.
     */
    public static final String readResourceText(String resourcePath) {
        try {
            byte[] bytes = readResourceBytes(resourcePath);
            if (bytes == null) {
                return null;
            }
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Appends one object per record: to records for tableType 0, to enemies for any other value.
     */
    public static final void loadTable(String resourcePath, int tableType) {
        try {
            byte[] bytes = readResourceBytesFiltered(resourcePath);
            if (bytes == null) {
                return;
            }
            parseRecords(new String(bytes, charset), tableType);
            return;
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * tokenEnd advances with pos, so at every separator the token is text[tokenStart, pos). A
     * comma stores a field: field 0 goes to both firstValue and otherValue, field 1 to
     * secondValue, and later fields overwrite otherValue. A newline or period ends the record,
     * using the current token as its last value.
     */
    private static void parseRecords(String data, int tableType) {
        int fieldIndex = 0;
        int tokenStart = 0;
        int tokenEnd = 0;
        String otherValue = "";
        String firstValue = "";
        String secondValue = "";
        String text = data.trim();
        int length = text.length();

        for (int pos = 0; pos < length; pos++) {
            if (text.charAt(pos) == ','
                    || text.charAt(pos) == '\n'
                    || text.charAt(pos) == '.') {
                if (text.charAt(pos) == ',') {
                    if (fieldIndex == 0) {
                        firstValue = text.substring(tokenStart, tokenEnd);
                    }

                    if (fieldIndex == 1) {
                        secondValue = text.substring(tokenStart, tokenEnd);
                    } else {
                        otherValue = text.substring(tokenStart, tokenEnd);
                    }

                    fieldIndex++;
                } else {
                    if (tableType == 0) {
                        // Example: the record 1,2,3,4 gives TileSprite(3, 4, 1, 2, boxImage).
                        records.addElement(new TileSprite(
                                Integer.parseInt(otherValue),
                                Integer.parseInt(text.substring(tokenStart, tokenEnd)),
                                Integer.parseInt(firstValue),
                                Integer.parseInt(secondValue),
                                config.boxImage
                        ));
                    } else {
                        // Enemy2 takes the third, fourth and second fields: the record 1,2,3,4
                        // gives Enemy2(3, 4, 2).
                        enemies.addElement(new Enemy2(
                                Integer.parseInt(otherValue),
                                Integer.parseInt(text.substring(tokenStart, tokenEnd)),
                                Integer.parseInt(secondValue)
                        ));
                    }

                    // Only the field counter restarts; stored values carry over to the next
                    // record. Text after the last separator of the trimmed input never forms a
                    // record.
                    fieldIndex = 0;
                }

                // Skips the separator, moving both bounds to the first character after it.
                tokenStart = ++tokenEnd;
            } else {
                tokenEnd++;
            }
        }
    }

    /**
     * The box is fixed at 45,205, 150 wide and 80 high, which are the values ItemMenu passes. Text
     * wraps every charsPerLine characters, with no regard to word boundaries.
     */
    public static void drawScrollingText(String text, int left, int top, int width, int height,
                                         Graphics graphics) {
        int len = text.length();
        int charWidth = font.charWidth('啊');
        int lineHeight = font.getHeight() + 2;
        // Example: with 12-pixel characters and 14-pixel lines, 12 characters fit on a line and 5
        // lines fit in the box; a 70-character text gives 70/12 = 5 lines, so it scrolls.
        int charsPerLine = 150 / charWidth;
        int totalLines = len / charsPerLine;
        int visibleLines = 80 / lineHeight;
        int x = 45;
        int y = 205;
        graphics.setClip(45, 205, 150, 80);
        int colCount = 0;
        graphics.setColor(-1);
        graphics.setFont(font);

        for (int i = 0; i < len; i++) {
            if (colCount >= charsPerLine) {
                colCount = 0;
                y += lineHeight;
                x = 45;
            }

            // scrollOffset shifts every glyph, and the clip set above hides glyphs that fall
            // outside the box.
            graphics.drawString(String.valueOf(text.charAt(i)), x, y + scrollOffset, 0);
            x += charWidth;
            colCount++;
        }

        // Scrolls one pixel up per call only when the text fills the box; shorter text stays
        // still.
        if (totalLines >= visibleLines) {
            scrollOffset--;
        }

        // Once the text has moved its whole height plus one line, for example 84 pixels for 5
        // lines of 14, the offset jumps to 80 so the text re-enters from the bottom edge of the
        // box.
        if (-scrollOffset > (totalLines + 1) * lineHeight) {
            scrollOffset = 80;
        }

        // Restores the full-screen clip so later drawing is not confined to the box.
        graphics.setClip(0, 0, 240, 320);
    }
}
