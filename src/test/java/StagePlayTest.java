import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Stage 0 played from a new game by keys and frames: start, moving, boxes, enemies. */
public class StagePlayTest extends GameTest {
    private Object stage;
    private Object hero;

    /** Splash, sound off, "new game": the first frame of stage 0 is next. */
    private void newGame() throws Exception {
        stage = h.newGame();
        hero = GameHarness.get(stage, "hero");
    }

    private void play() throws Exception {
        stage = h.play();
        hero = GameHarness.get(stage, "hero");
    }

    /**
     * World x, as heroX in StageEndTest.
     */
    private int worldX() throws Exception {
        return h.i(hero, "posX") - h.stat("scrollX");
    }

    /** Puts the hero on the ground at world x, at screen x 121 as after walking there. */
    private void placeHero(int x) throws Exception {
        h.set("GameScreen3", "scrollX", 121 - x);
        GameHarness.set(hero, "posX", 121);
    }

    private Vector<?> enemies() throws Exception {
        return (Vector<?>) h.get("Level", "enemies");
    }

    @Test
    public void bannerThenIntroThenControlWithHudAndFallingTime() throws Exception {
        h.alone(() -> {
            newGame();
            h.key("keyPressed", GameHarness.RIGHT);
            // The banner shows for 51 frames, the title is gone by frame 57, and the first 4-pixel
            // step (25 → 29) comes on frame 65.
            h.frames(51);
            assertEquals(0x8CCC1F, h.pixel(50, 110)); // banner frame (load1) in its clip
            assertEquals(0, h.pixel(5, 5));
            h.frames(6);
            assertFalse((Boolean) GameHarness.get(stage, "showingTitle"));
            assertEquals(0, h.pixel(8, 8)); // an intro circle over the stage
            assertEquals(0x623F8C, h.pixel(0, 0)); // stage 0 background between circles
            h.frames(7);
            assertEquals(25, h.i(hero, "posX")); // RIGHT held all along: no move yet
            h.frames(1);
            assertEquals(29, h.i(hero, "posX"));
            h.key("keyReleased", GameHarness.RIGHT);
            assertEquals(0x2D1BB2, h.pixel(195, 30)); // life icons
            assertEquals(0x3F8C62, h.pixel(30, 20)); // score digits
            assertEquals(0x8645E6, h.pixel(100, 20)); // time digits
            assertEquals(0xCC5CC3, h.pixel(100, 270)); // lock: no key yet
            assertEquals(100, h.stat("timeLeft"));
            // The first time tick comes 12 frames after control starts; the next comes 13 frames
            // after that.
            h.frames(11);
            assertEquals(100, h.stat("timeLeft"));
            h.frames(1);
            assertEquals(99, h.stat("timeLeft"));
            h.frames(12);
            assertEquals(99, h.stat("timeLeft"));
            h.frames(1);
            assertEquals(98, h.stat("timeLeft"));
        });
    }

    @Test
    public void walkScrollJumpDropThroughAndCrouch() throws Exception {
        h.alone(() -> {
            play();
            // 24 frames at 4 px: 25 + 96 = 121. From there the camera scrolls instead: 4 frames
            // give -16.
            h.hold(GameHarness.RIGHT, 24);
            assertEquals(121, h.i(hero, "posX"));
            assertEquals(0, h.stat("scrollX"));
            h.hold(GameHarness.RIGHT, 4); // past screen x 120 the camera moves instead
            assertEquals(121, h.i(hero, "posX"));
            assertEquals(-16, h.stat("scrollX"));
            h.hold(GameHarness.LEFT, 2);
            // Walking left moves the hero, not the camera: 121 - 8 = 113.
            assertEquals(113, h.i(hero, "posX"));
            assertEquals(-16, h.stat("scrollX"));
            // Under the code-2 platform of row 10 (y 160): UP lands the hero on it.
            h.hold(GameHarness.UP, 1);
            h.frames(20);
            // The hero stands on the platform at y 136; DOWN drops him back through to the ground
            // at 200.
            assertEquals(136, h.i(hero, "posY"));
            h.hold(GameHarness.DOWN, 1);
            h.frames(20);
            assertEquals(200, h.i(hero, "posY"));
            h.key("keyPressed", '3');
            h.frames(1);
            // While '3' is held the hero crouches in mode 4.
            assertEquals(4, h.i(hero, "mode"));
            h.key("keyReleased", '3');
            h.frames(1);
            assertEquals(0, h.i(hero, "mode"));
            // Near the map's end (151 tiles, 2416 pixels) the camera stops at -2172 and the hero
            // walks on.
            placeHero(2281);
            h.set("GameScreen3", "scrollX", -2160);
            // In 10 frames the camera takes 12 px in 3 frames and stops at -2172; the hero walks
            // the other 7 frames: 121 + 28 = 149.
            h.hold(GameHarness.RIGHT, 10);
            assertEquals(-2172, h.stat("scrollX"));
            assertEquals(149, h.i(hero, "posX"));
        });
    }

    @Test
    public void liftBoxBesideItThenThrowItIntoAnEnemy() throws Exception {
        h.alone(() -> {
            play();
            // The wait below passes 360 frames of play: start activated, as a save of an
            // activated game loads (stats[0] 5), so the trial offer stays shut.
            ((int[]) h.get("GameScreen2", "stats"))[0] = 5;
            // The box at x 300 stops him at world x 281; both coins give a score of 10.
            h.hold(GameHarness.RIGHT, 70); // over both coins, then stopped by the box at x 300
            assertEquals(281, worldX());
            assertEquals(10, h.stat("score"));
            Vector<?> boxes = (Vector<?>) h.get("Level", "records");
            assertEquals(8, boxes.size());
            // FIRE beside the box lifts it out of the box table: 8 → 7 boxes.
            h.hold(GameHarness.FIRE, 1);
            assertTrue((Boolean) GameHarness.get(hero, "hurt")); // holding the box
            assertEquals(7, boxes.size());
            // The type-1 enemy of x 800 walks left along the ground towards the hero.
            Object enemy = enemies().elementAt(1);
            // Throws once the enemy is within 400, then waits up to 20 frames for the hit (state
            // 8).
            while (h.i(enemy, "posX") > 400) {
                h.frames(1);
            }
            h.hold(GameHarness.FIRE, 1);
            assertFalse((Boolean) GameHarness.get(hero, "hurt"));
            for (int n = 0; n < 20 && h.i(enemy, "state") != 8; n++) {
                h.frames(1);
            }
            assertEquals(8, h.i(enemy, "state"));
            assertTrue((Boolean) GameHarness.get(enemy, "facingRight")); // knocked the box's way
            assertTrue(((Vector<?>) h.get("Player2", "projectiles")).isEmpty());
            // The hit removes the thrown box and adds 10 to the score without costing a life.
            assertEquals(20, h.stat("score"));
            assertEquals(3, h.i(hero, "hitPoints"));
            h.frames(40);
            assertFalse(enemies().contains(enemy)); // knocked off the screen, then removed
        });
    }

    @Test
    public void anEnemyWalkingIntoTheHeroCostsALifeAndKnocksHimBack() throws Exception {
        h.alone(() -> {
            play();
            Object ground = enemies().elementAt(1); // type 1 on the ground
            placeHero(h.i(ground, "posX") - 30);
            int x = worldX();
            // Waits up to 20 frames for the contact, which takes one life.
            for (int n = 0; n < 20 && h.i(hero, "hitPoints") == 3; n++) {
                h.frames(1);
            }
            assertEquals(2, h.i(hero, "hitPoints"));
            h.frames(6);
            // Within 6 frames the hero is knocked back and up.
            assertTrue(worldX() < x);
            assertTrue(h.i(hero, "posY") < 200);
            // Walking away keeps a second contact from costing another life.
            h.hold(GameHarness.LEFT, 30); // away, before it walks into the hero again
            assertEquals(0, h.i(hero, "state2"));
            assertEquals(200, h.i(hero, "posY"));
            assertEquals(2, h.i(hero, "hitPoints"));
        });
    }
}
