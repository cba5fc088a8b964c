/*
 * Exercises MenuScreen from the splash through each menu entry, and the parse and rebuild of the
 * save record and the ranking record. toMenu and choose drive the keys. newMenu builds a second
 * MenuScreen so the start-up parse runs again on whatever record 1 now holds. whiteInRows scans
 * painted rows for pure white to tell whether text was drawn. Every test runs under h.alone except
 * exitEntryEndsTheMidlet, which runs outside it and polls h.running() with sleeps.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;



import org.junit.Test;

public class MenuTest extends GameTest {

    /** Splash, then the sound prompt answered with the given soft key: the main menu. */
    private Object toMenu(int softKey) throws Exception {
        Object menu = h.screen();
        // Polls until the menu's state leaves the splash, -1, for the sound prompt, 0; nothing
        // caps this wait.
        while ((Integer) GameHarness.get(menu, "state") != 0) {
            h.frames(1);
        }
        h.press(softKey);
        h.frames(1);
        return menu;
    }

    /** FIRE on a menu entry, and the frame that shows what it opened. */
    private void choose(Object menu, int entry) throws Exception {
        // The entry must be one the cursor can reach; a press that does not move the cursor leaves
        // these loops running.
        while ((Integer) GameHarness.get(menu, "cursor") < entry) {
            h.press(GameHarness.DOWN);
        }
        while ((Integer) GameHarness.get(menu, "cursor") > entry) {
            h.press(GameHarness.UP);
        }
        h.press(GameHarness.FIRE);
        h.frames(1);
    }

    /** Runs the start-up parse of the record store, as the MIDlet does with a new MenuScreen. */
    private Object newMenu() throws Exception {
        // The constructor is not public, hence setAccessible; the argument 1 is passed as given.
        java.lang.reflect.Constructor<?> c = h.type("MenuScreen").getDeclaredConstructor(int.class);
        c.setAccessible(true);
        return c.newInstance(1);
    }

    private boolean whiteInRows(int top, int bottom) {
        // The bottom row is exclusive, and the first white pixel found ends the scan with true.
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < 240; x++) {
                if (h.pixel(x, y) == 0xFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void splashThenSoundPromptThenMenuOnNewGame() throws Exception {
        h.alone(() -> {
            Object menu = h.screen();
            assertEquals(-1, GameHarness.get(menu, "state"));
            // Example: with splashTimer at 0, 29 frames still show the splash and the 30th shows
            // the prompt.
            h.frames(29 - (Integer) GameHarness.get(menu, "splashTimer"));
            assertEquals(-1, GameHarness.get(menu, "state"));
            assertEquals(0x8C6E15, h.pixel(120, 150)); // splash logo
            h.frames(1);
            assertEquals(0, GameHarness.get(menu, "state"));
            h.frames(1);
            assertEquals(0x7836B2, h.pixel(120, 80)); // sound prompt
            h.press(GameHarness.SOFT_LEFT);
            h.frames(1);
            assertEquals(1, GameHarness.get(menu, "state"));
            assertEquals(true, h.get("Level", "soundOn"));
            assertEquals(0x3DCCAD, h.pixel(5, 5)); // menu background
            // An empty record store holds no save: the cursor starts on "new game" and stops
            // there and at "exit".
            assertEquals(1, GameHarness.get(menu, "cursor"));
            h.press(GameHarness.UP);
            assertEquals(1, GameHarness.get(menu, "cursor"));
            // Starting at 1, six presses would reach 7, but the cursor stops at 6.
            for (int i = 0; i < 6; i++) {
                h.press(GameHarness.DOWN);
            }
            assertEquals(6, GameHarness.get(menu, "cursor"));
            // The menu's sound entry asks again; the right soft key turns the sound off.
            choose(menu, 2);
            assertEquals(0, GameHarness.get(menu, "state"));
            h.press(GameHarness.SOFT_RIGHT);
            assertEquals(1, GameHarness.get(menu, "state"));
            assertEquals(false, h.get("Level", "soundOn"));
        });
    }

    @Test
    public void newGameWritesTheFreshSaveAndOpensStageOne() throws Exception {
        h.alone(() -> {
            toMenu(GameHarness.SOFT_RIGHT);
            // The cursor rests on entry 1 with no save, so FIRE starts a new game.
            h.press(GameHarness.FIRE);
            assertEquals("GameScreen2", h.screen().getClass().getName());
            assertEquals(0, h.get("GameScreen3", "gameState"));
            assertEquals(100, h.get("GameScreen3", "timeLeft"));
            assertArrayEquals(new int[] {1, 1, 0, 1, 1, 1}, (int[]) h.get("ItemMenu", "counts"));
            // The next start parses the fresh record field by field: no save, the same counts.
            int[] parsed = (int[]) GameHarness.get(newMenu(), "saveData");
            assertArrayEquals(new int[] {0, 0, 0, 0, 1, 1, 0, 1, 1, 1},
                    java.util.Arrays.copyOf(parsed, 10));
            assertEquals("0^0^0^0^1^1^0^1^1^1^", GameHarness.record(1).substring(0, 20));
        });
    }

    @Test
    public void continueResumesTheSavedStageWithItsCountsAndScore() throws Exception {
        h.alone(() -> {
            toMenu(GameHarness.SOFT_RIGHT);
            h.press(GameHarness.FIRE);
            Object stage = h.screen();
            h.frames(70); // title banner and intro
            h.hold(GameHarness.RIGHT, 50); // over the two coins at x 200 and 220
            assertEquals(10, h.get("GameScreen3", "score"));
            // The clock is item 0: its count goes from 1 to 0, as the assertion on counts below
            // shows.
            h.press(GameHarness.SOFT_RIGHT); // shop: use one clock, which saves
            h.press(GameHarness.FIRE);
            h.press(GameHarness.SOFT_LEFT); // pause menu: quit saves and returns to the menu
            // Four DOWN presses move the pause cursor to the quit entry.
            for (int i = 0; i < 4; i++) {
                h.press(GameHarness.DOWN);
            }
            h.press(GameHarness.FIRE);
            Object menu = h.screen();
            assertEquals("MenuScreen", menu.getClass().getName());
            // After the save, the cursor starts on entry 0, continue.
            assertEquals(0, GameHarness.get(menu, "cursor"));
            h.press(GameHarness.FIRE);
            // Continue builds a new stage screen rather than showing the old one again.
            assertTrue(h.screen() != stage);
            assertEquals("GameScreen2", h.screen().getClass().getName());
            assertEquals(0, h.get("GameScreen3", "gameState"));
            assertEquals(10, h.get("GameScreen3", "score"));
            assertArrayEquals(new int[] {0, 1, 0, 1, 1, 1}, (int[]) h.get("ItemMenu", "counts"));
        });
    }

    @Test
    public void saveRecordParseAndRebuild() throws Exception {
        h.alone(() -> {
            // The eleventh ^-field is an &-group: its first value, 2, lands in saveData[10], and
            // the next five fill index 0 of levelScores, levelTitles, levelNames, levelTexts and
            // levelTimes.
            h.saveRecord("1^4^35^2^5^6^7^8^9^3^2&1&ch&ex&sp&1&^0&0&null&null&null&0&^", 1);
            Object menu = newMenu();
            int[] parsed = (int[]) GameHarness.get(menu, "saveData");
            assertArrayEquals(new int[] {1, 4, 35, 2, 5, 6, 7, 8, 9, 3, 2, 0},
                    java.util.Arrays.copyOf(parsed, 12));
            assertEquals(0, GameHarness.get(menu, "cursor")); // a save: "continue" is reachable
            assertEquals(1, ((int[]) h.get("MenuScreen", "levelScores"))[0]);
            assertEquals("ch", ((String[]) h.get("MenuScreen", "levelTitles"))[0]);
            assertEquals("ex", ((String[]) h.get("MenuScreen", "levelNames"))[0]);
            assertEquals("sp", ((String[]) h.get("MenuScreen", "levelTexts"))[0]);
            assertEquals(1, ((int[]) h.get("MenuScreen", "levelTimes"))[0]);
            // The overwrite record for a new game zeroes the first four fields and keeps the rest.
            String rebuilt = (String) h.get("MenuScreen", "saveBuffer");
            // Example: the leading 1^4^35^2^ becomes 0^0^0^0^.
            assertTrue(rebuilt, rebuilt.startsWith("0^0^0^0^5^6^7^8^9^3^2&1&ch&ex&sp&1&^0&0&"));
        });
    }

    @Test
    public void helpSectionsAndPagesThenBack() throws Exception {
        h.alone(() -> {
            Object menu = toMenu(GameHarness.SOFT_RIGHT);
            choose(menu, 3);
            assertEquals(2, GameHarness.get(menu, "state"));
            Object guide = GameHarness.get(menu, "helpPages");
            // Section indices wrap both ways over three sections: from 1, LEFT gives 0 and a
            // second LEFT gives 2; RIGHT from 2 gives 0.
            h.press(GameHarness.RIGHT);
            assertEquals(1, GameHarness.get(guide, "pageIndex"));
            h.press(GameHarness.LEFT);
            h.press(GameHarness.LEFT);
            assertEquals(2, GameHarness.get(guide, "pageIndex"));
            h.press(GameHarness.RIGHT);
            assertEquals(0, GameHarness.get(guide, "pageIndex"));
            // With this font every section fits one page: the n/m counter pulls the page back.
            h.press(GameHarness.DOWN);
            assertEquals(2, GameHarness.get(guide, "pageNo"));
            h.frames(1);
            assertEquals(1, GameHarness.get(guide, "pageNo"));
            h.press(GameHarness.UP);
            h.frames(1);
            assertEquals(1, GameHarness.get(guide, "pageNo"));
            h.press(GameHarness.SOFT_RIGHT);
            assertEquals(1, GameHarness.get(menu, "state"));
        });
    }

    @Test
    public void aboutScreenThenBack() throws Exception {
        h.alone(() -> {
            Object menu = toMenu(GameHarness.SOFT_RIGHT);
            choose(menu, 4);
            assertEquals(3, GameHarness.get(menu, "state"));
            assertTrue(whiteInRows(60, 90)); // the service phone line
            h.press(GameHarness.SOFT_RIGHT);
            assertEquals(1, GameHarness.get(menu, "state"));
        });
    }

    @Test
    public void rankingShowsStoredEntriesUnderTheTitles() throws Exception {
        h.alone(() -> {
            Object menu = toMenu(GameHarness.SOFT_RIGHT);
            choose(menu, 5);
            assertEquals(4, GameHarness.get(menu, "state"));
            // The ranking's text is drawn in white, so no white between rows 80 and 120 means no
            // entries were listed.
            assertFalse(whiteInRows(80, 120)); // an empty store: titles only
            // FIRE leaves the ranking; the cursor stays on entry 5, so the FIRE below reopens it.
            h.press(GameHarness.FIRE);
            assertEquals(1, GameHarness.get(menu, "state"));
            h.saveRecord("|AAA/50|BBB/30", 2);
            h.press(GameHarness.FIRE);
            h.frames(1);
            // The two stored entries fill one row each, about 20 px apart, and the third row stays
            // empty.
            assertTrue(whiteInRows(80, 95));
            assertTrue(whiteInRows(100, 115));
            assertFalse(whiteInRows(120, 135));
            h.press(GameHarness.FIRE);
            assertEquals(1, GameHarness.get(menu, "state"));
        });
    }

    @Test
    public void rankingStartsAnEmptyListInsertsByScoreAndAppendsAScoreThatBeatsNone() throws Exception {
        h.alone(() -> {
            Object ranking = h.get("BaseCanvas", "recordStore");
            // drawScores is called directly, with a name, a score and a Graphics; each call writes
            // record 2 as |NAME/score entries.
            java.lang.reflect.Method draw = ranking.getClass().getMethod("drawScores",
                    String.class, int.class, javax.microedition.lcdui.Graphics.class);
            javax.microedition.lcdui.Graphics g = h.screen.getGraphics();
            java.lang.reflect.Method open = ranking.getClass().getMethod("openStore");
            // The store must be open before each drawScores call.
            open.invoke(ranking);
            draw.invoke(ranking, "CCC", 40, g); // an empty list: the only entry
            assertEquals("|CCC/40", GameHarness.record(2));
            h.saveRecord("|AAA/50|BBB/30", 2);
            open.invoke(ranking); // record() and saveRecord() close it
            // The flag is reset before each further draw, since each call here adds a new name.
            GameHarness.set(ranking, "newEntryInserted", false);
            // Blacking out the screen leaves only this draw's white text for whiteInRows to find.
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            draw.invoke(ranking, "DDD", 40, g);
            // Example: 40 is below 50 and above 30, so DDD goes between AAA and BBB.
            assertEquals("|AAA/50|DDD/40|BBB/30", GameHarness.record(2));
            assertTrue(whiteInRows(120, 135)); // the displaced entry moves to the third row
            open.invoke(ranking);
            GameHarness.set(ranking, "newEntryInserted", false);
            draw.invoke(ranking, "EEE", 30, g); // an equal score does not displace: it goes last
            assertEquals("|AAA/50|DDD/40|BBB/30|EEE/30", GameHarness.record(2));
        });
    }

    @Test
    public void exitEntryEndsTheMidlet() throws Exception {
        Object menu = toMenu(GameHarness.SOFT_RIGHT);
        choose(menu, 6);
        // Polls for up to 100 times 20 ms, about two seconds, for the MIDlet to end.
        for (int i = 0; i < 100 && h.running(); i++) {
            Thread.sleep(20);
        }
        assertFalse(h.running());
    }
}
