import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameEntryTest extends GameTest {

    private void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            h.press(key);
        }
        h.frames(1);
    }

    private int letter(Object game) throws Exception {
        return (Integer) GameHarness.get(game, "letterIndex");
    }

    /** The red box around the chosen letter: column idx % 5 + 1 at 40 px, rows 17 px from y 102. */
    private int box(Object game, int idx) throws Exception {
        int w = (Integer) GameHarness.get(game, "wideCharWidth");
        return h.pixel((idx % 5 + 1) * 40 - w / 2, 102 + idx / 5 * 17);
    }

    @Test
    public void afterTheFinalBossANameGoesIntoTheRanking() throws Exception {
        h.alone(() -> {
            Object game = PauseShopTest.play(h);
            Object ranking = h.get("BaseCanvas", "recordStore");
            ranking.getClass().getMethod("openStore").invoke(ranking);
            ranking.getClass().getMethod("saveScore", String.class, int.class).invoke(ranking, "|AAA/500|BBB/100", 2);
            ranking.getClass().getMethod("closeStore").invoke(ranking);
            // what the stage-5 boss's defeat sets
            h.set("GameScreen3", "score", 300);
            h.set("GameScreen3", "gameState", 0);
            h.set("GameScreen3", "status", (byte) 17);
            GameHarness.set(game, "pendingNameEntry", true);
            GameHarness.set(game, "running", false);
            press(GameHarness.FIRE, 1);
            assertEquals(8, h.get("GameScreen2", "state"));
            assertEquals("0^0^300^", GameHarness.record(1).substring(0, 8));
            assertEquals(0xFF0000, box(game, 0));

            press(GameHarness.LEFT, 1);
            assertEquals(25, letter(game));
            assertEquals(0xFF0000, box(game, 25));
            press(GameHarness.RIGHT, 1);
            assertEquals(0, letter(game));
            press(GameHarness.UP, 1);
            assertEquals(25, letter(game));
            press(GameHarness.DOWN, 1);
            assertEquals(0, letter(game));
            press(GameHarness.RIGHT, 1);
            press(GameHarness.UP, 1);
            assertEquals(21, letter(game)); // B up to V, same column
            press(GameHarness.DOWN, 1);
            assertEquals(1, letter(game));

            press(GameHarness.DOWN, 1);
            press(GameHarness.RIGHT, 1);
            press(GameHarness.FIRE, 1);
            press(GameHarness.RIGHT, 1);
            press(GameHarness.FIRE, 12);
            assertEquals("HIIIIIIIII", GameHarness.get(game, "nameBuffer").toString());
            press(GameHarness.SOFT_RIGHT, 8);
            assertEquals("HI", GameHarness.get(game, "nameBuffer").toString());

            press(GameHarness.SOFT_LEFT, 1);
            assertEquals(6, h.get("GameScreen2", "state"));
            assertEquals("|AAA/500|HI/300|BBB/100", GameHarness.record(2));
            h.frames(1);
            assertEquals("|AAA/500|HI/300|BBB/100", GameHarness.record(2));
            press(GameHarness.FIRE, 1);
            assertEquals("MenuScreen", h.screen().getClass().getName());
            assertEquals(1, GameHarness.get(h.screen(), "cursor")); // the game was won: nothing to continue
        });
    }
}
