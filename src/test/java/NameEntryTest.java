/*
 * Puts stage 5's screen into the state the final boss's defeat leaves, then drives name entry with
 * the harness's press-and-paint. It checks how the letter cursor moves and wraps, the red box
 * drawn around the chosen letter, typing and deleting, and the save into ranking record 2. It then
 * checks the return to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameEntryTest extends GameTest {

    private int letter(Object game) throws Exception {
        return (Integer) GameHarness.get(game, "letterIndex");
    }

    /** The red box around the chosen letter: column idx % 5 + 1 at 40 px, rows 17 px from y 102. */
    private int box(Object game, int idx) throws Exception {
        int w = (Integer) GameHarness.get(game, "wideCharWidth");
        // Example: index 25 gives column 25 % 5 + 1 = 1, so x is 40 - w/2, and row 25 / 5 = 5, so
        // y is 102 + 85 = 187.
        return h.pixel((idx % 5 + 1) * 40 - w / 2, 102 + idx / 5 * 17);
    }

    @Test
    public void afterTheFinalBossANameGoesIntoTheRanking() throws Exception {
        h.alone(() -> {
            Object game = StageEndTest.continueOn(h, 5, "1^1^1^1^1^1^");
            h.saveRecord("|AAA/500|BBB/100", 2);
            // What the stage-5 boss's defeat leaves in its room: the win banner up, name entry
            // pending, play stopped.
            h.set("GameScreen3", "score", 300);
            h.set("GameScreen3", "status", (byte) 17);
            GameHarness.set(game, "pendingNameEntry", true);
            GameHarness.set(game, "running", false);
            h.press(GameHarness.FIRE, 1);
            assertEquals(0xFF0000, box(game, 0));

            // LEFT from 0 and UP from 0 both wrap to 25, the last letter; RIGHT and DOWN bring it
            // back.
            h.press(GameHarness.LEFT, 1);
            assertEquals(25, letter(game));
            assertEquals(0xFF0000, box(game, 25));
            h.press(GameHarness.RIGHT, 1);
            assertEquals(0, letter(game));
            h.press(GameHarness.UP, 1);
            assertEquals(25, letter(game));
            h.press(GameHarness.DOWN, 1);
            assertEquals(0, letter(game));
            h.press(GameHarness.RIGHT, 1);
            h.press(GameHarness.UP, 1);
            assertEquals(21, letter(game)); // B up to V, same column
            h.press(GameHarness.DOWN, 1);
            assertEquals(1, letter(game));

            // DOWN from 1 and RIGHT reach 7, H; after it is typed, RIGHT moves to 8, I.
            h.press(GameHarness.DOWN, 1);
            h.press(GameHarness.RIGHT, 1);
            h.press(GameHarness.FIRE, 1);
            h.press(GameHarness.RIGHT, 1);
            // Twelve FIRE presses add only nine I's: the buffer holds 10 characters.
            h.press(GameHarness.FIRE, 12);
            assertEquals("HIIIIIIIII", GameHarness.get(game, "nameBuffer").toString());
            // Each right-soft press deletes one character, so 10 - 8 = 2 remain.
            h.press(GameHarness.SOFT_RIGHT, 8);
            assertEquals("HI", GameHarness.get(game, "nameBuffer").toString());

            // The left soft key saves: 300 goes between 500 and 100. The next frame leaves the
            // record as it is, so the insertion happens once.
            h.press(GameHarness.SOFT_LEFT, 1);
            assertEquals(6, h.get("GameScreen2", "state"));
            assertEquals("|AAA/500|HI/300|BBB/100", GameHarness.record(2));
            h.frames(1);
            assertEquals("|AAA/500|HI/300|BBB/100", GameHarness.record(2));
            // FIRE returns to the menu; with the game won, there is no save to continue, so the
            // cursor starts on new game.
            h.press(GameHarness.FIRE, 1);
            assertEquals("MenuScreen", h.screen().getClass().getName());
            assertEquals(1, GameHarness.get(h.screen(), "cursor")); // the game was won: nothing to continue
        });
    }
}
