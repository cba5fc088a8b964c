import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Stage 0 played from a new game by keys and frames: start, moving, boxes, pickups, enemies. */
public class StagePlayTest extends GameTest {
    private Object stage;
    private Object hero;

    /** Splash, sound off, "new game": the first frame of stage 0 is next. */
    private void newGame() throws Exception {
        stage = h.newGame();
        hero = GameHarness.get(stage, "hero");
    }

    /** New game, then the 52 banner frames and 12 intro frames: the hero takes keys next. */
    private void play() throws Exception {
        newGame();
        h.frames(64);
    }

    private int i(Object target, String name) throws Exception {
        return (Integer) GameHarness.get(target, name);
    }

    private int stat(String name) throws Exception {
        return (Integer) h.get("GameScreen3", name);
    }

    private int worldX() throws Exception {
        return i(hero, "posX") - stat("scrollX");
    }

    /** Puts the hero on the ground at world x, at screen x 121 as after walking there. */
    private void placeHero(int x) throws Exception {
        h.set("GameScreen3", "scrollX", 121 - x);
        GameHarness.set(hero, "posX", 121);
    }

    private Vector<?> enemies() throws Exception {
        return (Vector<?>) h.get("Level", "items");
    }

    @Test
    public void bannerThenIntroThenControlWithHudAndFallingTime() throws Exception {
        h.alone(() -> {
            newGame();
            h.key("keyPressed", GameHarness.RIGHT);
            h.frames(51);
            assertEquals(0x8CCC1F, h.pixel(50, 110)); // banner frame (load1) in its clip
            assertEquals(0, h.pixel(5, 5));
            h.frames(6);
            assertFalse((Boolean) GameHarness.get(stage, "showingTitle"));
            assertEquals(0, h.pixel(8, 8)); // an intro circle over the stage
            assertEquals(0x623F8C, h.pixel(0, 0)); // stage 0 background between circles
            h.frames(7);
            assertEquals(25, i(hero, "posX")); // RIGHT held all along: no move yet
            h.frames(1);
            assertEquals(29, i(hero, "posX"));
            h.key("keyReleased", GameHarness.RIGHT);
            assertEquals(0x2D1BB2, h.pixel(195, 30)); // life icons
            assertEquals(0x3F8C62, h.pixel(30, 20)); // score digits
            assertEquals(0x8645E6, h.pixel(100, 20)); // time digits
            assertEquals(0xCC5CC3, h.pixel(100, 270)); // lock: no key yet
            assertEquals(100, stat("health"));
            h.frames(11);
            assertEquals(100, stat("health"));
            h.frames(1);
            assertEquals(99, stat("health"));
            h.frames(12);
            assertEquals(99, stat("health"));
            h.frames(1);
            assertEquals(98, stat("health"));
        });
    }

    @Test
    public void walkScrollJumpDropThroughAndCrouch() throws Exception {
        h.alone(() -> {
            play();
            h.hold(GameHarness.RIGHT, 24);
            assertEquals(121, i(hero, "posX"));
            assertEquals(0, stat("scrollX"));
            h.hold(GameHarness.RIGHT, 4); // past screen x 120 the camera moves instead
            assertEquals(121, i(hero, "posX"));
            assertEquals(-16, stat("scrollX"));
            h.hold(GameHarness.LEFT, 2);
            assertEquals(113, i(hero, "posX"));
            assertEquals(-16, stat("scrollX"));
            // Under the code-2 platform of row 10 (y 160): UP lands the hero on it.
            h.hold(GameHarness.UP, 1);
            h.frames(20);
            assertEquals(136, i(hero, "posY"));
            h.hold(GameHarness.DOWN, 1);
            h.frames(20);
            assertEquals(200, i(hero, "posY"));
            h.key("keyPressed", '3');
            h.frames(1);
            assertEquals(4, i(hero, "mode"));
            h.key("keyReleased", '3');
            h.frames(1);
            assertEquals(0, i(hero, "mode"));
            // Near the map's end (151 tiles, 2416 pixels) the camera stops at -2172 and the hero
            // walks on.
            placeHero(2281);
            h.set("GameScreen3", "scrollX", -2160);
            h.hold(GameHarness.RIGHT, 10);
            assertEquals(-2172, stat("scrollX"));
            assertEquals(149, i(hero, "posX"));
        });
    }

    @Test
    public void liftBoxBesideItThenThrowItIntoAnEnemy() throws Exception {
        h.alone(() -> {
            play();
            // The wait below passes 360 frames of play: start activated, as a save of an
            // activated game loads (stats[0] 5), so the trial offer stays shut.
            ((int[]) h.get("GameScreen2", "stats"))[0] = 5;
            h.hold(GameHarness.RIGHT, 70); // over both coins, then stopped by the box at x 300
            assertEquals(281, worldX());
            assertEquals(10, stat("score"));
            Vector<?> boxes = (Vector<?>) h.get("Level", "records");
            assertEquals(8, boxes.size());
            h.hold(GameHarness.FIRE, 1);
            assertTrue((Boolean) GameHarness.get(hero, "hurt")); // holding the box
            assertEquals(7, boxes.size());
            // The type-1 enemy of x 800 walks left along the ground towards the hero.
            Object enemy = enemies().elementAt(1);
            while (i(enemy, "posX") > 400) {
                h.frames(1);
            }
            h.hold(GameHarness.FIRE, 1);
            assertFalse((Boolean) GameHarness.get(hero, "hurt"));
            for (int n = 0; n < 20 && i(enemy, "state") != 8; n++) {
                h.frames(1);
            }
            assertEquals(8, i(enemy, "state"));
            assertEquals(20, stat("score"));
            assertEquals(3, i(hero, "hitPoints"));
            h.frames(40);
            assertFalse(enemies().contains(enemy)); // knocked off the screen, then removed
        });
    }

    @Test
    public void pickupsOfTheStageZeroBoxTable() throws Exception {
        h.alone(() -> {
            play();
            enemies().removeAllElements(); // only the items here
            h.hold(GameHarness.RIGHT, 45);
            assertEquals(10, stat("score")); // coins at x 200 and 220
            placeHero(470);
            h.hold(GameHarness.RIGHT, 5);
            assertEquals(1, ((int[]) h.get("ItemMenu", "counts"))[2]);
            assertEquals(0xB51FCC, h.pixel(120, 160)); // "got the key" banner
            assertEquals(0x158C32, h.pixel(100, 270)); // key icon where the lock was
            placeHero(685);
            int time = stat("health");
            h.hold(GameHarness.RIGHT, 1);
            assertEquals(time + 20, stat("health"));
            placeHero(1085);
            h.hold(GameHarness.RIGHT, 1);
            assertEquals(5, i(hero, "state2")); // armour: invulnerable while its 10 count down
            assertEquals(10, i(hero, "coins"));
            GameHarness.set(hero, "hitPoints", 2);
            placeHero(1285);
            h.hold(GameHarness.RIGHT, 1);
            assertEquals(3, i(hero, "hitPoints"));
            int clocks = ((int[]) h.get("ItemMenu", "counts"))[0];
            placeHero(1485);
            h.hold(GameHarness.RIGHT, 1);
            assertEquals(clocks + 1, ((int[]) h.get("ItemMenu", "counts"))[0]);
            assertEquals(11, (byte) h.get("GameScreen3", "status"));
            assertEquals(3, ((Vector<?>) h.get("Level", "records")).size()); // the three boxes
        });
    }

    @Test
    public void enemiesPatrolShootHurtAndStandStillWhenStunned() throws Exception {
        h.alone(() -> {
            play();
            ((int[]) h.get("GameScreen2", "stats"))[0] = 5; // activated: past 360 frames below
            Object walker = enemies().elementAt(0); // type 2 on the row-10 platform, x 480..591
            Object ground = enemies().elementAt(1); // type 1 on the ground
            placeHero(420);
            Vector<?> shots = (Vector<?>) GameHarness.get(stage, "bullets");
            int min = 9999, max = 0, shot = 0;
            for (int n = 0; n < 200; n++) {
                h.frames(1);
                min = Math.min(min, i(walker, "posX"));
                max = Math.max(max, i(walker, "posX"));
                shot = Math.max(shot, shots.size());
            }
            assertEquals(480, min);
            assertEquals(571, max);
            assertTrue(shot > 0);
            assertEquals(3, i(hero, "hitPoints")); // shots fly at the platform's height
            // The ground enemy walks into the hero: a life lost, knocked back to the left.
            placeHero(i(ground, "posX") - 30);
            int x = worldX();
            for (int n = 0; n < 20 && i(hero, "hitPoints") == 3; n++) {
                h.frames(1);
            }
            assertEquals(2, i(hero, "hitPoints"));
            h.frames(6);
            assertTrue(worldX() < x);
            assertTrue(i(hero, "posY") < 200);
            h.hold(GameHarness.LEFT, 30); // away, before it walks into the hero again
            assertEquals(0, i(hero, "state2"));
            assertEquals(200, i(hero, "posY"));
            assertEquals(2, i(hero, "hitPoints"));
            // Stun from the shop: right soft, row 4, FIRE.
            h.press(GameHarness.SOFT_RIGHT);
            for (int n = 0; n < 4; n++) {
                h.press(GameHarness.DOWN);
            }
            h.press(GameHarness.FIRE);
            assertEquals(0, h.get("GameScreen2", "state"));
            assertEquals(0, ((int[]) h.get("ItemMenu", "counts"))[4]);
            int at = i(walker, "posX");
            h.frames(300);
            assertEquals(at, i(walker, "posX"));
            h.frames(2);
            assertTrue(i(walker, "posX") != at);
        });
    }
}
