import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.Vector;

import org.junit.Test;

/**
 * Stage ends: the key banner, loading and saving the boss room, and the no-key banner with its
 * soft-key answers.
 */
public class StageEndTest extends GameTest {

    /**
     * Writes save record 1 as GameScreen2.saveProgress does (stage, score 0, bonus 0, the six item
     * counts, eight stat blocks with stats[0] = 5, activated) and continues it from the main menu
     * the way a player does: MenuScreen parses it, FIRE on "continue". Returns after the title
     * banner and the intro circles, when the hero takes input.
     */
    static Object continueOn(GameHarness h, int stage, String counts) throws Exception {
        StringBuilder record = new StringBuilder("1^" + stage + "^0^0^" + counts);
        for (int i = 0; i < 8; i++) {
            // Block 0 starts with 5, so the game loads as activated and the trial offer stays
            // shut.
            record.append(i == 0 ? 5 : 0).append("&0&t&n&x&0&^");
        }
        h.saveRecord(record.toString(), 1);
        Constructor<?> menu = h.type("MenuScreen").getDeclaredConstructor(int.class);
        menu.setAccessible(true);
        Object manager = GameHarness.get(GameHarness.display().getCurrent(), "renderer");
        manager.getClass().getMethod("setCurrentScreen", h.type("Screen")).invoke(manager, menu.newInstance(1));
        h.press(GameHarness.FIRE); // the cursor starts on "continue" when the save's field 0 is 1
        // 65 frames: StagePlayTest shows the hero first moves on the 65th frame after the banner
        // begins.
        h.frames(52 + 13);
        return h.screen();
    }

    static int heroX(GameHarness h, Object hero) throws Exception {
        // posX is on the screen and scrollX is 0 or below, so this gives the world x. For example,
        // posX 121 with scrollX -16 gives 137.
        return (Integer) GameHarness.get(hero, "posX") - (Integer) h.get("GameScreen3", "scrollX");
    }

    /**
     * Holds RIGHT and jumps (UP for a frame) where the way is blocked by a box (the hero turns
     * canMoveRight off), a live enemy stands on the ground ahead, or an enemy's shot comes at him. Stops when until() holds; returns the frames it took.
     */
    static int walkRight(GameHarness h, Object hero, int maxFrames, GameHarness.Check until)
            throws Exception {
        Vector<?> enemies = (Vector<?>) h.get("Level", "enemies");
        h.key("keyPressed", GameHarness.RIGHT);
        for (int i = 0; i < maxFrames; i++) {
            if (until.holds()) {
                h.key("keyReleased", GameHarness.RIGHT);
                h.key("keyReleased", GameHarness.UP);
                return i;
            }
            int x = heroX(h, hero);
            boolean jump = !(Boolean) GameHarness.get(hero, "canMoveRight");
            for (Object e : enemies) {
                int dx = (Integer) GameHarness.get(e, "posX") - x;
                // Knocked-out enemies (state 8) are ignored. Only enemies low on the ground from
                // 10 px behind to 60 px ahead trigger a jump.
                jump |= (Integer) GameHarness.get(e, "posY") > 180 && dx > -10 && dx < 60
                        && (Integer) GameHarness.get(e, "state") != 8;
            }
            for (Object b : (Vector<?>) GameHarness.get(h.screen(), "bullets")) {
                int dx = (Integer) GameHarness.get(b, "posX") - x;
                jump |= (Integer) GameHarness.get(b, "posY") > 170 && dx > -30 && dx < 80;
            }
            // UP is pressed or released every frame, so a jump lasts only while the danger does.
            h.key(jump ? "keyPressed" : "keyReleased", GameHarness.UP);
            h.frames(1);
        }
        throw new AssertionError("not reached in " + maxFrames + " frames; hero at " + heroX(h, hero) + ","
                + GameHarness.get(hero, "posY") + " hp " + GameHarness.get(hero, "hitPoints") + " status "
                + h.get("GameScreen3", "status") + " state " + h.get("GameScreen2", "state"));
    }

    @Test
    public void stageZeroPlayedWithTheKeyFoundOnTheWayLoadsTheFirstBossRoomAndSavesIt() throws Exception {
        h.alone(() -> {
            Object screen = continueOn(h, 0, "1^1^0^1^1^1^");
            Object hero = GameHarness.get(screen, "hero");
            int[] counts = (int[]) h.get("ItemMenu", "counts");
            // The key at x 500: its banner (status 4) loads, draws, and after 21 frames is released.
            walkRight(h, hero, 200, () -> h.status() == 4);
            assertEquals(1, counts[2]);
            // The key banner image is pending as image 3 while status 4 shows.
            assertEquals(3, (byte) (Byte) h.get("GameScreen3", "pendingImage"));
            assertEquals(0xB51FCC, h.pixel(120, 160)); // getKey.png
            assertEquals(0x158C32, h.pixel(100, 270)); // the key icon where the lock was
            walkRight(h, hero, 30, () -> h.status() == 0);
            // When the banner ends the loaded image is released.
            assertNull(GameHarness.get(GameHarness.get(screen, "assets"), "loadedImage"));
            // The right edge is a step down (y 248 > 245), reached holding RIGHT while dropping.
            walkRight(h, hero, 600, () -> (Integer) h.get("GameScreen3", "gameState") != 0);
            assertEquals(1, h.get("GameScreen3", "gameState"));
            assertEquals(1, counts[2]); // a scrolling stage's end keeps the key
            assertTrue(GameHarness.record(1).startsWith("1^1^"));
            // Another banner and intro pass before the boss room is drawn.
            h.frames(52 + 12);
            assertEquals(0xE62222, h.pixel(150, 100)); // the first boss (boss1.png) at (140, 90)
        });
    }

    @Test
    public void withoutAKeyTheNoKeyBannerHoldsTheStageUntilASoftKeyAnswersIt() throws Exception {
        h.alone(() -> {
            Object screen = continueOn(h, 0, "1^1^0^1^1^1^");
            Object hero = GameHarness.get(screen, "hero");
            // The stage's key (box table row 3, type 3 at x 500) is taken out of its table.
            Vector<?> boxes = (Vector<?>) h.get("Level", "records");
            // A copy is iterated because removeElement changes the Vector during the loop.
            for (Object b : boxes.toArray()) {
                if ((Integer) GameHarness.get(b, "type") == 3) boxes.removeElement(b);
            }
            walkRight(h, hero, 700, () -> h.status() == 7);
            assertEquals(0, ((int[]) h.get("ItemMenu", "counts"))[2]);
            assertEquals(248, GameHarness.get(hero, "posY")); // on the ledge below the right edge
            int x = heroX(h, hero);
            int time = (Integer) h.get("GameScreen3", "timeLeft");
            int lives = (Integer) GameHarness.get(hero, "hitPoints");
            // Holding LEFT for 40 frames shows banner 7 never times out: the hero does not move
            // and the time does not fall.
            h.hold(GameHarness.LEFT, 40); // banner 7 does not time out, and the hero takes no input
            assertEquals(7, h.status());
            assertEquals(x, heroX(h, hero));
            assertEquals(0x5093B2, h.pixel(120, 160)); // noKey.png
            assertEquals(time, h.get("GameScreen3", "timeLeft"));
            // Right soft: 20 pixels back, still on the ledge, and play goes on.
            h.press(GameHarness.SOFT_RIGHT);
            assertEquals(x - 20, heroX(h, hero));
            assertEquals(0, h.status());
            h.frames(20);
            assertEquals(248, GameHarness.get(hero, "posY"));
            assertEquals(lives, GameHarness.get(hero, "hitPoints"));
            assertEquals(0, h.get("GameScreen3", "gameState"));
            // A jump passes up through the code-2 tiles above: back on the main level.
            h.hold(GameHarness.UP, 1);
            h.frames(20);
            assertEquals(200, GameHarness.get(hero, "posY"));
            walkRight(h, hero, 30, () -> h.status() == 7); // the next end check opens it again
            // Left soft restarts the stage: the hero at (25, 200), time 100, the camera at 0.
            h.press(GameHarness.SOFT_LEFT);
            assertEquals(0, h.status());
            assertEquals(25, heroX(h, hero));
            assertEquals(200, GameHarness.get(hero, "posY"));
            assertEquals(100, h.get("GameScreen3", "timeLeft"));
            h.frames(13);
            assertEquals(0x61B250, h.pixel(8, 14 * 16 + 8)); // the stage's tiles (map2-32.png) from the left again
        });
    }
}
