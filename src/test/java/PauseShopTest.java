/*
 * Drives the game through GameHarness key presses and checks the pause menu and the item shop by
 * reading fields and screen pixels after each press. Each test starts play with h.play() inside
 * h.alone and then depends on the order of its presses: SOFT_LEFT opens the pause menu (state 1),
 * SOFT_RIGHT opens the shop (state 2), and FIRE acts on the entry under the pointer. The helper
 * use(item) opens the shop, moves down to an entry, uses it and returns the status code that
 * GameScreen3 sets, so the last test can tell spent items from refused ones.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class PauseShopTest extends GameTest {

    @Test
    public void pauseMenuWrapsAndRunsEachEntry() throws Exception {
        h.alone(() -> {
            Object game = h.play();
            // Left soft during play opens the pause menu; the pointer starts on entry 0, which is
            // "restart".
            h.press(GameHarness.SOFT_LEFT, 1);
            assertEquals(1, h.state());
            assertEquals(0x3F698C, h.pixel(150, 140)); // pause menu
            assertEquals(0x1F36CC, h.pixel(90, 95)); // pointer on "restart"
            // UP from entry 0 wraps to the last entry, index 4, so the menu has five entries, from
            // "restart" at y 95 to the last at y 175.
            h.press(GameHarness.UP, 1);
            assertEquals(4, GameHarness.get(game, "menuIndex"));
            assertEquals(0x1F36CC, h.pixel(90, 175));
            // From index 4 the first DOWN wraps to 0 and the second reaches 1, the "resume" entry.
            h.press(GameHarness.DOWN, 1);
            h.press(GameHarness.DOWN, 1);
            assertEquals(1, GameHarness.get(game, "menuIndex"));
            h.press(GameHarness.FIRE, 1); // resume
            assertEquals(0, h.state());
            assertEquals(0x623F8C, h.pixel(120, 120)); // stage background again

            // The pointer is back on entry 0 when the menu reopens, so two DOWNs reach entry 2,
            // "help" (state 3).
            h.press(GameHarness.SOFT_LEFT, 1);
            h.press(GameHarness.DOWN, 1);
            h.press(GameHarness.DOWN, 1);
            h.press(GameHarness.FIRE, 1); // help
            assertEquals(3, h.state());
            // Right soft leaves help for the pause menu with the pointer still on entry 2, so one
            // DOWN reaches entry 3, "sound" (state 4).
            h.press(GameHarness.SOFT_RIGHT, 1);
            assertEquals(1, h.state());
            h.press(GameHarness.DOWN, 1);
            h.press(GameHarness.FIRE, 1); // sound
            assertEquals(4, h.state());
            assertEquals(0x7836B2, h.pixel(120, 60));
            // soundOn is still true after left soft; after FIRE and then right soft it is false
            // and the pause menu is back.
            h.press(GameHarness.SOFT_LEFT, 1);
            assertEquals(true, h.get("Level", "soundOn"));
            h.press(GameHarness.FIRE, 1);
            h.press(GameHarness.SOFT_RIGHT, 1);
            assertEquals(false, h.get("Level", "soundOn"));
            assertEquals(1, h.state());

            // The hero at x 90 and 40 seconds left differ from a fresh stage, so "restart" shows
            // its reset: timeLeft back to 100 and posX back to 25.
            Object hero = GameHarness.get(game, "hero");
            GameHarness.set(hero, "posX", 90);
            h.set("GameScreen3", "timeLeft", 40);
            // Three UPs go from "sound" (3) back to "restart" (0).
            h.press(GameHarness.UP, 1);
            h.press(GameHarness.UP, 1);
            h.press(GameHarness.UP, 1);
            h.press(GameHarness.FIRE, 1); // restart
            assertEquals(0, h.state());
            assertEquals(100, h.get("GameScreen3", "timeLeft"));
            assertEquals(25, GameHarness.get(hero, "posX"));

            // The menu opens on entry 0 again, so one UP wraps to entry 4, "quit".
            h.press(GameHarness.SOFT_LEFT, 1);
            h.press(GameHarness.UP, 1);
            h.press(GameHarness.FIRE, 1); // quit
            assertEquals("MenuScreen", h.screen().getClass().getName());
            // Quitting saves record 1; its leading fields are 1 and then stage 0.
            assertTrue(GameHarness.record(1).startsWith("1^0^"));
            assertEquals(0, GameHarness.get(h.screen(), "cursor")); // "continue" is offered
            assertEquals(0x3DCCAD, h.pixel(5, 5));
        });
    }

    @Test
    public void shopUsesTheClockThenCloses() throws Exception {
        h.alone(() -> {
            h.play();
            // Right soft during play opens the shop, with the pointer on its first entry, the
            // clock.
            h.press(GameHarness.SOFT_RIGHT, 1);
            assertEquals(2, h.state());
            assertEquals(0x8DE667, h.pixel(5, 5)); // shop background
            assertEquals(0x1F36CC, h.pixel(35, 55)); // pointer on the clock
            // UP from the first entry wraps to the last one, the bullet, 100 pixels lower.
            h.press(GameHarness.UP, 1);
            assertEquals(0x1F36CC, h.pixel(35, 155)); // wraps to the bullet
            // DOWN from the last entry wraps back to the clock, whose count starts at 1.
            h.press(GameHarness.DOWN, 1);
            assertEquals(1, ((int[]) h.get("ItemMenu", "counts"))[0]);
            // The clock adds 100 seconds (100 to 200), spends the one clock, closes the shop and
            // sets status 1 for its banner.
            h.press(GameHarness.FIRE, 1);
            assertEquals(0, h.state());
            assertEquals(200, h.get("GameScreen3", "timeLeft"));
            assertEquals(0, ((int[]) h.get("ItemMenu", "counts"))[0]);
            assertEquals((byte) 1, h.get("GameScreen3", "status"));
            assertEquals(0x1FCC5F, h.pixel(120, 160)); // "+100" banner
            // Record layout is 1, stage, score, bonus, then the item counts, so 1^0^0^0^0^ means
            // stage 0, score 0, bonus 0 and no clocks left.
            assertTrue(GameHarness.record(1).startsWith("1^0^0^0^0^"));

            // The shop reopens on the clock; with none left FIRE sets status 3 instead of using
            // it.
            h.press(GameHarness.SOFT_RIGHT, 1);
            h.press(GameHarness.FIRE, 1); // none left
            assertEquals((byte) 3, h.get("GameScreen3", "status"));
            assertEquals(0xAEB236, h.pixel(120, 160)); // "none" banner
            h.press(GameHarness.SOFT_RIGHT, 1);
            h.press(GameHarness.SOFT_RIGHT, 1); // right soft closes without using
            assertEquals(0, h.state());
        });
    }

    /**
     * Opens the shop, moves down item times from the clock, uses that entry and returns
     * GameScreen3's status byte; whatever happens, the shop closes back to play state 0.
     */
    private byte use(int item) throws Exception {
        h.press(GameHarness.SOFT_RIGHT, 1);
        for (int i = 0; i < item; i++) {
            h.press(GameHarness.DOWN);
        }
        h.press(GameHarness.FIRE, 1);
        assertEquals(0, h.state());
        return (Byte) h.get("GameScreen3", "status");
    }

    @Test
    public void eachItemUsedOnlyWhenItHelps() throws Exception {
        h.alone(() -> {
            Object game = h.play();
            Object hero = GameHarness.get(game, "hero");
            int[] counts = (int[]) h.get("ItemMenu", "counts");
            // Two of every item, so each can be spent once and the drop to 1 shows it was spent.
            java.util.Arrays.fill(counts, 2);

            // At 999 seconds the clock is refused (status 15); at 950 it is used (status 1), and
            // 950 + 100 is held at 999.
            h.set("GameScreen3", "timeLeft", 999);
            assertEquals(15, use(0));
            h.set("GameScreen3", "timeLeft", 950);
            assertEquals(1, use(0));
            assertEquals(999, h.get("GameScreen3", "timeLeft"));
            assertEquals(1, counts[0]);

            // Hearts are refused at full hit points; at 1 hit point they are used (status 2) and
            // bring the hero to 3.
            assertEquals(15, use(1));
            GameHarness.set(hero, "hitPoints", 1);
            assertEquals(2, use(1));
            assertEquals(3, GameHarness.get(hero, "hitPoints"));
            assertEquals(1, counts[1]);

            assertEquals(16, use(2)); // the key only shows its note; it is spent at a stage end
            assertEquals(2, counts[2]);

            // Armour is refused while armourTime is 79; at 0 it is used (status 5) and sets
            // armourTime 20 and state2 5.
            GameHarness.set(hero, "armourTime", 79);
            assertEquals(15, use(3));
            GameHarness.set(hero, "armourTime", 0);
            assertEquals(5, use(3));
            assertEquals(20, GameHarness.get(hero, "armourTime"));
            assertEquals(5, GameHarness.get(hero, "state2"));

            java.util.Vector enemies = (java.util.Vector) h.get("Level", "enemies");
            assertTrue(enemies.size() > 0);
            // Item 4 (status 6) puts the enemies to sleep for 300 frames: still asleep after 298,
            // awake after 2 more.
            assertEquals(6, use(4));
            assertEquals(1, counts[4]);
            assertFalse((Boolean) GameHarness.get(enemies.get(0), "awake"));
            h.frames(298);
            assertFalse((Boolean) GameHarness.get(enemies.get(0), "awake"));
            h.frames(2);
            assertTrue((Boolean) GameHarness.get(enemies.get(0), "awake"));

            java.util.Vector shots = (java.util.Vector) h.get("Player2", "projectiles");
            int before = shots.size();
            // Item 5 (status 14) adds one projectile, which the hero holds in his carrying pose.
            assertEquals(14, use(5));
            assertEquals(before + 1, shots.size());
            assertEquals(true, GameHarness.get(hero, "hurt")); // held, to be thrown
            assertEquals(7, GameHarness.get(hero, "mode")); // the carrying pose, facing right
            assertEquals(1, counts[5]);

            // With no armour left the entry gives status 3 and the "none" banner.
            counts[3] = 0;
            assertEquals(3, use(3));
            assertEquals(0xAEB236, h.pixel(120, 160)); // "none" banner
        });
    }
}
