import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;


import org.junit.Before;
import org.junit.Test;

/**
 * The rules stage play rests on, called on stage 0 as the program loaded it (map, box and enemy
 * images): tile collision, pickups and boxes, thrown boxes against enemies, Enemy2's patrol and
 * shots.
 */
public class StageRulesTest extends GameTest {
    private Object stage;
    private Object hero;
    private Vector<Object> records;
    private Vector<Object> enemies;

    @Before
    @SuppressWarnings("unchecked")
    public void stageZero() throws Exception {
        h.alone(() -> stage = h.newGame());
        hero = GameHarness.get(stage, "hero");
        records = (Vector<Object>) h.get("Level", "records");
        enemies = (Vector<Object>) h.get("Level", "enemies");
    }

    /**
     * Takes the first method with this name and argument count, searching from the class upward. A
     * Class target means a static method, called with no receiver. Overloads of equal arity are
     * not told apart.
     */
    private Object call(Object target, String name, Object... args) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private Object make(String type, Object... args) throws Exception {
        // Takes the first declared constructor, so the type must declare exactly one: the array
        // has no fixed order.
        Constructor<?> c = h.type(type).getDeclaredConstructors()[0];
        c.setAccessible(true);
        return c.newInstance(args);
    }

    private Object enemy(int x, int y, int type) throws Exception {
        return make("Enemy2", x, y, type);
    }

    private Object item(int x, int y, int type) throws Exception {
        return make("TileSprite", x, y, records.size(), type, GameHarness.get(GameHarness.get(stage, "assets"), "boxImage"));
    }

    private boolean collides(Object sprite) throws Exception {
        return (Boolean) call(h.type("GameScreen3"), "collidesWithTile", sprite, 151, 20);
    }

    private boolean pickups(int id) throws Exception {
        return (Boolean) call(h.type("GameScreen3"), "checkItemPickups", hero, id);
    }

    /** The hero at world x, y (scrollX 0). */
    private void heroAt(int x, int y) throws Exception {
        GameHarness.set(hero, "posX", x);
        GameHarness.set(hero, "posY", y);
    }

    @Test
    public void tileCollisionCountsOnlyTheTopTwoPixelsOfCodeOneAndTwo() throws Exception {
        h.alone(() -> {
            Object e = enemy(100, 200, 3); // feet at 224, the top of the ground row 14
            assertTrue(collides(e));
            GameHarness.set(e, "posY", 201);
            assertTrue(collides(e));
            // Feet at 226 are two pixels into the row, so only feet at 224 and 225 count.
            GameHarness.set(e, "posY", 202);
            assertFalse(collides(e));
            GameHarness.set(e, "posY", 150); // feet in an empty cell
            assertFalse(collides(e));
            GameHarness.set(e, "posX", 130);
            GameHarness.set(e, "posY", 136); // the code-2 platform of row 10
            assertTrue(collides(e));
            GameHarness.set(e, "posY", 400); // below the map: the sprite dies
            assertFalse(collides(e));
            assertEquals(0, h.i(e, "hitPoints"));
        });
    }

    @Test
    public void itemsTakeEffectOnOverlapAndLeaveTheTable() throws Exception {
        h.alone(() -> {
            int[] counts = (int[]) h.get("ItemMenu", "counts");
            // Types 4, 5 and 6 run twice, the second time near their cap: n 3 starts at 990 time
            // (990 + 20 gives 999), n 5 at 95 armour (95 + 10 gives 99), and n 6 at 2 lives, which
            // leaves the hero on 3 for n 7.
            int[] types = {1, 3, 4, 4, 5, 5, 6, 6, 7};
            for (int n = 0; n < types.length; n++) {
                // Clears the table each pass so only this item lies under the hero.
                records.removeAllElements();
                records.addElement(item(110, 208, types[n]));
                heroAt(100, 200);
                if (n == 3) {
                    h.set("GameScreen3", "timeLeft", 990);
                }
                if (n == 5) {
                    GameHarness.set(hero, "armourTime", 95);
                }
                if (n == 6) {
                    GameHarness.set(hero, "hitPoints", 2);
                }
                // Read before the pickup so each case checks the change it made.
                int score = h.stat("score"), time = h.stat("timeLeft"), keys = counts[2], clocks = counts[0];
                int armour = h.i(hero, "armourTime"), lives = h.i(hero, "hitPoints");
                // A pickup still answers false; only the box-standing check with 1 answers true.
                assertFalse(pickups(0));
                assertTrue(records.isEmpty());
                switch (n) {
                    case 0: assertEquals(score + 5, h.stat("score")); break;
                    case 1: assertEquals(keys + 1, counts[2]); break;
                    case 2: assertEquals(time + 20, h.stat("timeLeft")); break;
                    case 3: assertEquals(999, h.stat("timeLeft")); break; // capped
                    case 4: assertEquals(5, h.i(hero, "state2")); assertEquals(armour + 10, h.i(hero, "armourTime")); break;
                    case 5: assertEquals(99, h.i(hero, "armourTime")); break; // capped
                    case 6: assertEquals(lives + 1, h.i(hero, "hitPoints")); break;
                    case 7: assertEquals(3, h.i(hero, "hitPoints")); break; // no fourth life
                    default: assertEquals(clocks + 1, counts[0]); break;
                }
            }
            assertEquals(11, (byte) h.get("GameScreen3", "status"));
            // A coin just out of reach stays.
            records.addElement(item(130, 208, 1));
            heroAt(100, 200);
            pickups(0);
            assertEquals(1, records.size());
        });
    }

    @Test
    public void boxesBlockCarryAndHoldTheHero() throws Exception {
        h.alone(() -> {
            records.removeAllElements();
            Object box = item(300, 208, 0);
            records.addElement(box);
            heroAt(311, 200); // left edge in its last 6 pixels: walking left stops
            pickups(0);
            assertFalse((Boolean) GameHarness.get(hero, "canMoveLeft"));
            heroAt(300, 185); // feet in its top 2 pixels
            assertTrue(pickups(1));
            // Fifteen pixels higher the hero is off the box.
            heroAt(300, 170);
            assertFalse(pickups(1));
            // Fire beside a stack lifts the upper box; the lower one stays.
            Object upper = item(300, 192, 0);
            // Put ahead of the lower box in the table.
            records.insertElementAt(upper, 0);
            heroAt(281, 200);
            GameHarness.set(hero, "liftRequested", true);
            pickups(0);
            assertTrue((Boolean) GameHarness.get(hero, "hurt"));
            // One projectile appears as the upper box leaves the table.
            assertEquals(1, ((Vector<?>) h.get("Player2", "projectiles")).size());
            assertTrue(records.contains(box));
            assertFalse(records.contains(upper));
        });
    }

    /** One thrown box in flight at screen x, y with the given speed, and one enemy. */
    private Object throwAt(Object enemy, int speed) throws Exception {
        Vector<Object> shots = (Vector<Object>) h.get("Player2", "projectiles");
        shots.removeAllElements();
        // The last argument is 2 for a leftward throw, the same state a bounce gives.
        Object box = make("Enemy", 0, 0, 0, speed > 0 ? 0 : 2);
        // Starts on the enemy's x so the first draw finds the overlap.
        call(box, "setPosition", GameHarness.get(enemy, "posX"), 205);
        GameHarness.set(box, "launched", true);
        GameHarness.set(box, "velocityX", speed);
        shots.addElement(box);
        enemies.removeAllElements();
        enemies.addElement(enemy);
        // With scrollX 0, screen and world x agree.
        h.set("GameScreen3", "scrollX", 0);
        // One call must both move the shot and resolve the hit.
        call(stage, "drawBullets", h.screen.getGraphics(), hero, 0);
        return box;
    }

    @Test
    public void thrownBoxesKillBounceOffAShieldAndBreakTypeSeven() throws Exception {
        h.alone(() -> {
            heroAt(20, 200);
            int score = h.stat("score");
            // Type 4 facing the box (mode 1, facing left, box flying right): the box bounces back.
            Object shield = enemy(100, 200, 4);
            Object box = throwAt(shield, 8);
            assertEquals(3, h.i(shield, "state"));
            assertTrue((Boolean) GameHarness.get(box, "deflected"));
            assertEquals(2, h.i(box, "state")); // now flies left
            assertEquals(score, h.stat("score"));
            // The bounced box hurts the hero it reaches.
            call(box, "setPosition", 20, 205);
            call(stage, "drawBullets", h.screen.getGraphics(), hero, 0);
            assertEquals(2, h.i(hero, "hitPoints"));
            assertEquals(1, h.i(hero, "state2"));
            // From behind the shield is no help.
            GameHarness.set(shield, "mode", 2);
            throwAt(shield, 8);
            // A kill from behind scores 10.
            assertEquals(8, h.i(shield, "state"));
            assertEquals(score + 10, h.stat("score"));
            // Type 7 loses a hit point per box and drops a box 32 pixels to its right.
            records.removeAllElements();
            Object crate = enemy(100, 200, 7);
            throwAt(crate, -8);
            assertEquals(2, h.i(crate, "hitPoints"));
            assertEquals(0, h.i(crate, "state"));
            assertEquals(1, records.size());
            // 100 + 32.
            assertEquals(132, call(records.elementAt(0), "getX"));
            assertEquals(0, call(records.elementAt(0), "getType"));
            // With no hit points left, the next update gives the state a kill gives.
            GameHarness.set(crate, "hitPoints", 0);
            call(crate, "update", 0, 20, 200);
            assertEquals(8, h.i(crate, "state"));
        });
    }

    /** Plays n frames with only this enemy on the stage; counts its frames in state 5. */
    private int play(Object enemy, int n) throws Exception {
        enemies.removeAllElements();
        enemies.addElement(enemy);
        int shots = 0;
        for (int k = 0; k < n; k++) {
            h.frames(1);
            // A shot frame counts once, so each shot adds one.
            shots += h.i(enemy, "state") == 5 ? 1 : 0;
        }
        return shots;
    }

    @Test
    public void enemiesTurnAtPlatformEndsShootNowAndThenAndStandWhenStunned() throws Exception {
        ((int[]) h.get("GameScreen2", "stats"))[0] = 5; // activated, as a save loads it
        h.alone(() -> {
            Object walker = enemy(500, 136, 3); // row-10 platform x 480..591, no shot
            int min = 9999, max = 0;
            enemies.removeAllElements();
            enemies.addElement(walker);
            for (int n = 0, was = 0; n < 200; n++) {
                h.frames(1);
                int state = h.i(walker, "state");
                // Walking uses only states 0 and 2.
                assertTrue(state == 0 || state == 2);
                if (state != was) { // a turn: at an end, mode 1/2 and facing 0/1 with it
                    // 571 is 20 below the platform's right end at 591.
                    assertEquals(state == 2 ? 480 : 571, h.i(walker, "posX"));
                    assertEquals(state == 2 ? 2 : 1, h.i(walker, "mode"));
                    assertEquals(state == 2 ? 1 : 0, h.i(walker, "facing"));
                }
                was = state;
                min = Math.min(min, h.i(walker, "posX"));
                max = Math.max(max, h.i(walker, "posX"));
            }
            assertEquals(480, min);
            assertEquals(571, max);
            // A ranged one on screen near the hero (x 25) spends one frame in state 5 about every
            // 61, and each shot flies along the ground into the hero; off the screen it holds its
            // fire.
            assertEquals(2, play(enemy(200, 200, 2), 130));
            // Both shots hit: the hero ends on 1 hit point.
            assertEquals(1, h.i(hero, "hitPoints"));
            assertEquals(0, play(enemy(400, 200, 2), 130));
            Object gunner = enemy(200, 200, 2);
            // Asleep, it neither fires nor moves.
            GameHarness.set(gunner, "awake", false);
            assertEquals(0, play(gunner, 130));
            assertEquals(200, h.i(gunner, "posX"));
        });
    }
}
