/*
 * Keeps a high-score list in the RMS record store "GiGa_Rms_13" and draws it as a ranking screen.
 * Record 1 holds one UTF string that loadName reads back. Record 2 holds the ranking as
 * "|name/score" pairs. drawScores reads record 2, draws up to ten rows, splices a new positive
 * score in at its place and writes the rebuilt list back through saveScore. openStore has to
 * succeed before saveScore, drawScores or loadName run, because those methods use recordStore
 * without a null check.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RankingScreen extends Screen {

    private RecordStore recordStore = null;
    /**
     * Width of one CJK glyph in Level.font, used to centre text on x = 120. With a 12-pixel glyph,
     * the five-character title starts at 120 - 12*5/2 = 90 and ends at 150.
     */
    private int cjkCharWidth = Level.font.charWidth('\u82f1');
    /**
     * Once set, drawScores inserts no further entry and rewrites record 2 on every call, until
     * other code clears the flag.
     */
    boolean newEntryInserted = false;// 已插入新记录
    /**
     * Prefixed to every string saveScore writes; it stays empty in this class, so the stored text
     * is exactly the text argument.
     */
    private String playerName = "";

    /**
     * recordId 0 makes saveScore write only into an empty store, so the seed string is stored on
     * the first run and later constructions leave existing records untouched.
     */
    RankingScreen() {
        openStore();
        saveScore("0^0^0^0^1^1^0^1^1^1^0&^0&^0&^0&^0&^0&^0&^0&^", 0);
        closeStore();
    }

    public final void render(Graphics g) {
        Level.clearScreen(g);
        g.setFont(Level.font);
        g.setColor(255, 0, 0);
        g.drawString("英雄排行榜", 120 - cjkCharWidth * 5 / 2, 20, 0);
        g.drawString("名次", 10, 60, 0);
        g.drawString("玩家", 120 - cjkCharWidth, 60, 0);
        g.drawString("分数", 200 - cjkCharWidth, 60, 0);

        g.drawString("返回主菜单", 120 - cjkCharWidth * 5 / 2, 280, 0);
        // A score of 0 never satisfies the newScore > 0 tests, so this call only draws the stored
        // list.
        this.drawScores("0", 0, g);
    }

    public final void openStore() {
        try {
            // The true argument creates the store if it is missing; a failure is only printed and
            // leaves recordStore as it was, null on first use.
            recordStore = RecordStore.openRecordStore("GiGa_Rms_13", true);
            if (recordStore != null) {
                System.out.println("RecordStore Demo_Rms is OK !");
            }
        } catch (RecordStoreException recordstoreexception) {
            recordstoreexception.printStackTrace();
        }
    }

    public final void closeStore() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreNotOpenException recordstorenotopenexception) {
                recordstorenotopenexception.printStackTrace();
            } catch (RecordStoreException recordstoreexception) {
                recordstoreexception.printStackTrace();
            }
        }
    }

    /**
     * Writes playerName + text as one UTF string. recordId picks record 1 or 2, and any other
     * value writes nothing once the store has records. writeUTF throws an IOException if the
     * encoding exceeds 65535 bytes.
     */
    public final void saveScore(String text, int recordId) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeUTF(playerName + text);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // A new store gets IDs 1 and 2 from these two adds, in this order, which are the IDs
            // that loadName and drawScores read.
            if (this.recordStore.getNumRecords() == 0) {
                this.recordStore.addRecord(bytes, 0, bytes.length);
                // Record 2 receives only the first two bytes, the writeUTF length prefix, so its
                // later readUTF runs out of data and drawScores shows an empty list.
                this.recordStore.addRecord(bytes, 0, 2);
            } else if (recordId == 1) {
                this.recordStore.setRecord(1, bytes, 0, bytes.length);
            } else if (recordId == 2) {
                this.recordStore.setRecord(2, bytes, 0, bytes.length);
            }
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (RecordStoreNotOpenException recordstorenotopenexception) {
            recordstorenotopenexception.printStackTrace();
        } catch (RecordStoreException recordstoreexception) {
            recordstoreexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    // 排行记录格式：|玩家/分数|玩家/分数...
    public final void drawScores(String newName, int newScore, Graphics g) {
        // Stays "" whenever record 2 cannot be read, and an empty string takes the no-entries
        // branch below.
        String stored = "";
        StringBuffer stringbuffer = new StringBuffer();
        try {
            byte[] bytes = this.recordStore.getRecord(2);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            try {
                // An EOFException here means the record holds a length prefix without the string
                // bytes; it is swallowed so stored stays "".
                stored = datainputstream.readUTF();
            } catch (EOFException eofexception) {
            }
            datainputstream.close();
            bytearrayinputstream.close();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } catch (RecordStoreNotOpenException recordstorenotopenexception) {
            recordstorenotopenexception.printStackTrace();
        } catch (InvalidRecordIDException invalidrecordidexception) {
            invalidrecordidexception.printStackTrace();
        } catch (RecordStoreException recordstoreexception) {
            recordstoreexception.printStackTrace();
        }
        char[] chars = stored.toCharArray();
        int rank = 0;
        int startIndex = 0;
        // Stored text of three characters or fewer counts as no entries, and a positive score
        // becomes the only row at rank 1.
        if (chars.length <= 3 && newScore > 0) {
            this.newEntryInserted = true;
            stringbuffer.append('|').append(newName).append('/').append(Integer.
                    toString(newScore));
            g.setFont(Level.font);
            g.setColor(255, 255, 255);
            g.drawString(Integer.toString(1), 10, 80, 0);
            g.drawString(newName, 80, 80, 0);
            g.drawString(Integer.toString(newScore), 180, 80, 0);
        } else {
            // Example: stored "|A/50|B/30", new "C" with 40. A is drawn at rank 1; B's 30 loses to
            // 40, so "|C/40" is appended and drawn at rank 2; B moves to rank 3. The rebuilt list
            // is "|A/50|C/40|B/30".
            for (int pos = 0; pos < chars.length; pos++) {
                int score;
                g.setColor(255, 255, 255);
                if (chars[pos] == '|') {
                    // Remembers where the current entry starts, so the copy loop below can re-read
                    // its name from there.
                    startIndex = pos;
                } else if (chars[pos] == '/') {
                    rank++;
                    score = 0;
                    // 读取“/”后面的分数
                    for (int k = pos + 1; k < chars.length && chars[k] != '|';
                            k++) {
                        // Builds the number from decimal digits up to the next '|' or the end,
                        // e.g. "30" gives 3, then 3*10 + 0 = 30.
                        score = score * 10 + (chars[k] - 48);
                    }
                    // Only one insertion happens per call, before the first stored entry with a
                    // lower score. An equal score does not displace an entry. The displaced entry
                    // and those after it move down one rank.
                    if (!this.newEntryInserted && newScore > 0 && newScore > score) {
                        this.newEntryInserted = true;
                        stringbuffer.append('|').append(newName).append('/').append(Integer.
                                toString(newScore));
                        g.setFont(Level.font);
                        g.setColor(255, 255, 255);
                        g.drawString(Integer.toString(rank), 10, 60 + rank * 20, 0);
                        g.drawString(newName, 80, 60 + rank * 20, 0);
                        g.drawString(Integer.toString(newScore), 160, 60 + rank * 20, 0);
                        // Bumps rank so the displaced stored entry is drawn one row below the
                        // inserted one.
                        rank++;
                    }
                    // Only the first ten entries are drawn and copied back into the rebuilt
                    // string.
                    if (rank <= 10) {
                        // Collects the name characters, then the score characters, of one entry
                        // for drawing.
                        StringBuffer stringbuffer1 = new StringBuffer();
                        stringbuffer.append('|');
                        for (int k = startIndex + 1; k < chars.length && chars[
                                k] != '|'; k++) {
                            // The entry's last character (followed by '|' or the end) completes
                            // the score, drawn at x 160; a '/' before it flushes the name at x 80
                            // together with the rank.
                            if ((k + 1) != chars.length && chars[
                                    k + 1] != '|') {
                                if (chars[k] == '/') {
                                    g.drawString(Integer.toString(rank), 10, 60 + rank
                                            * 20, 0);
                                    g.drawString(stringbuffer1.toString(), 80, 60
                                            + rank * 20, 0);
                                    stringbuffer1.delete(0,
                                            stringbuffer1.length());
                                } else {
                                    stringbuffer1.append(chars[k]);
                                }
                            } else {
                                stringbuffer1.append(chars[k]);
                                g.drawString(stringbuffer1.toString(), 160, 60 +
                                        rank * 20, 0);
                                stringbuffer1.delete(0, stringbuffer1.length());
                            }
                            // Every character between '|' and the next '|' is appended, so kept
                            // entries are copied byte for byte.
                            stringbuffer.append(chars[k]);
                            // Moves the outer loop to the entry's last character, so its increment
                            // lands on the next '|'.
                            pos = k;
                        }

                    }
                }
            }
            // A score that beats no stored entry goes last while the list holds fewer than ten.
            if (!this.newEntryInserted && newScore > 0 && rank < 10) {
                this.newEntryInserted = true;
                rank++;
                stringbuffer.append('|').append(newName).append('/').append(Integer.
                        toString(newScore));
                g.setFont(Level.font);
                g.setColor(255, 255, 255);
                g.drawString(Integer.toString(rank), 10, 60 + rank * 20, 0);
                g.drawString(newName, 80, 60 + rank * 20, 0);
                g.drawString(Integer.toString(newScore), 160, 60 + rank * 20, 0);
            }

        }
        if (this.newEntryInserted) {
            // Only record 2 is rewritten; record 1 is left as it is.
            this.saveScore(stringbuffer.toString(), 2);
        }
        System.gc();
    }

    /**
     * Returns the UTF string in record 1, or "" if the store is not open, the record is missing or
     * decoding fails.
     */
    public final String loadName() {
        String name = "";
        try {
            byte[] bytes = recordStore.getRecord(1);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
                    bytes);
            DataInputStream datainputstream = new DataInputStream(
                    bytearrayinputstream);
            name = datainputstream.readUTF();
            datainputstream.close();
            bytearrayinputstream.close();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } catch (RecordStoreNotOpenException recordstorenotopenexception) {
            recordstorenotopenexception.printStackTrace();
        } catch (InvalidRecordIDException invalidrecordidexception) {
            invalidrecordidexception.printStackTrace();
        } catch (RecordStoreException recordstoreexception) {
            recordstoreexception.printStackTrace();
        }
        return name;
    }


}
