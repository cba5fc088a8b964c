/*
 * Drives the three boss rooms through the harness, each test inside h.alone so only its own frames
 * and keys move the game. The second-boss test fights with key presses chosen from the hero's
 * fields each frame. The first- and third-boss tests skip the fight: they push a room-wide thrown
 * box into Player2's projectiles and set the boss's hitPoints directly. After the boss falls, each
 * test checks the banner status (13 next stage, 17 win), the score and what record 1 now starts
 * with.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class BossTest extends GameTest {

    /**
     * hitPoints is found by searching up the sprite's superclasses, so any game object holding the
     * field can be passed.
     */
    int hp(Object sprite) throws Exception {
        return (Integer) GameHarness.get(sprite, "hitPoints");
    }

    /**
     * In the second boss room the player takes armour (shop row 3) whenever it has run out and a
     * bullet (shop row 5) whenever his hands are empty, turns to the boss and throws (FIRE).
     */
    @Test
    public void theSecondBossFallsToThrownBulletsAndTheNextStageBannerSpendsTheKey() throws Exception {
        h.alone(() -> {
            Object screen = StageEndTest.continueOn(h, 3, "1^1^1^20^1^30^");
            Object hero = GameHarness.get(screen, "hero");
            Object boss = GameHarness.get(screen, "boss");

            assertEquals(0xE522E6, h.pixel(25, 285)); // the full HP bar
            // Capped at 1500 rounds so a boss that never falls ends on the assertion below; every
            // round ends with one painted frame.
            for (int i = 0; i < 1500 && hp(boss) > 0; i++) {
                // Opens the shop with the right soft key, lets one frame show it, moves its cursor
                // up three rows and buys with FIRE.
                if ((Integer) GameHarness.get(hero, "state2") == 0) {
                    h.press(GameHarness.SOFT_RIGHT);
                    h.frames(1);
                    for (int up = 0; up < 3; up++) h.press(GameHarness.UP);
                    h.press(GameHarness.FIRE);
                } else if (!(Boolean) GameHarness.get(hero, "hurt")) {
                    h.press(GameHarness.SOFT_RIGHT);
                    h.frames(1);
                    h.press(GameHarness.UP);
                    h.press(GameHarness.FIRE);
                } else {
                    // Example: boss posX 100 gives a middle of 116; hero posX 110 gives 120, and
                    // 116 > 120 is false, so LEFT is held.
                    int bossMiddle = (Integer) GameHarness.get(boss, "posX") + 16;
                    h.hold(bossMiddle > (Integer) GameHarness.get(hero, "posX") + 10 ? GameHarness.RIGHT : GameHarness.LEFT, 1);
                    h.hold(GameHarness.FIRE, 1);
                }
                h.frames(1);
            }
            assertTrue(hp(boss) <= 0);
            // One more frame so the shrunk bar is actually painted before its pixel is read.
            h.frames(1);
            assertEquals(0x5C8BCC, h.pixel(120, 285)); // the bar has shrunk away: the floor tiles show
            // The banner can take many frames to appear, so this waits up to 200 for status 13.
            for (int i = 0; i < 200 && h.status() != 13; i++) h.frames(1);
            assertEquals(13, h.status());
            assertEquals(0xB21B55, h.pixel(120, 160)); // nextgame.png
            h.press(GameHarness.SOFT_LEFT);
            h.frames(1);
            assertEquals(4, h.get("GameScreen3", "gameState"));
            // Index 2 of the item counts drops from 1 to 0 as the banner is passed.
            assertEquals(0, ((int[]) h.get("ItemMenu", "counts"))[2]);
            assertTrue(GameHarness.record(1).startsWith("1^4^"));
        });
    }

    /** Puts a thrown box as wide as the room in the hero's projectiles, so it meets the boss. */
    void throwBoxOverTheRoom() throws Exception {
        java.lang.reflect.Constructor<?> c = h.type("Enemy").getDeclaredConstructor(int.class, int.class, int.class, int.class);
        c.setAccessible(true);
        Object box = c.newInstance(0, 16, 0, 0);
        // A 240x320 box covers the whole 240x320 screen, so its overlap with the boss does not
        // depend on where the boss stands.
        GameHarness.set(box, "launched", true);
        GameHarness.set(box, "width", 240);
        GameHarness.set(box, "height", 320);
        ((Vector<Object>) h.get("Player2", "projectiles")).addElement(box);
    }

    @Test
    public void theFirstBossLosesAHitPointPerBoxAndLeavesTwentyStepsAfterZero() throws Exception {
        h.alone(() -> {
            Object boss = GameHarness.get(StageEndTest.continueOn(h, 1, "1^1^1^1^1^1^"), "boss");
            // Waits, at most 100 frames, until the boss's posX has passed 2 before the box is
            // thrown.
            for (int i = 0; i < 100 && (Integer) GameHarness.get(boss, "posX") <= 2; i++) h.frames(1);
            throwBoxOverTheRoom();
            h.frames(1);
            // One box and one frame take exactly one hit point off.
            assertEquals(19, hp(boss));
            // Per the comments below, the count keeps falling past zero: the score reads 100 after
            // 15 frames, mode is 2 after 21, and status is 13 after 22.
            GameHarness.set(boss, "hitPoints", 0);
            h.frames(15);
            assertEquals(100, h.get("GameScreen3", "score")); // at -15, once
            h.frames(6);
            assertEquals(2, GameHarness.get(boss, "mode")); // below -20
            h.frames(1);
            assertEquals(13, h.status());
        });
    }

    @Test
    public void theThirdBossDownedOpensTheWinBannerAndFireSavesAndOpensNameEntry() throws Exception {
        h.alone(() -> {
            Object boss = GameHarness.get(StageEndTest.continueOn(h, 5, "1^1^1^1^1^1^"), "boss");
            // One hit point left, so the single box brings it to exactly 0 and the boss turns
            // invulnerable.
            GameHarness.set(boss, "hitPoints", 1);
            throwBoxOverTheRoom();
            h.frames(1);
            assertEquals(0, hp(boss));
            assertEquals(true, GameHarness.get(boss, "invulnerable"));
            for (int i = 0; i < 40 && h.status() != 17; i++) h.frames(1);
            assertEquals(17, h.status());
            assertEquals(100, h.get("GameScreen3", "score"));
            assertEquals(0x883F8C, h.pixel(120, 160)); // win.png
            // FIRE on the win banner moves GameScreen2 to state 8, name entry, and the save record
            // then begins with 0^0^100^.
            h.press(GameHarness.FIRE);
            assertEquals(8, h.get("GameScreen2", "state"));
            assertTrue(GameHarness.record(1).startsWith("0^0^100^"));
        });
    }
}
