import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DeathTest extends GameTest {

    /**
     * With sound on (left soft at the start prompt), the hero stands still on stage 0 until he
     * dies (the time or the patrolling enemies); the stage's MIDI player plays during play and is
     * stopped in the revive offer.
     */
    @Test
    public void theDeadHeroFallsAndTheReviveOfferThenGameOverLeadBackToTheStage() throws Exception {
        h.alone(() -> {
            h.frames(30);
            // After 30 frames the sound prompt is up; the left soft key turns sound on.
            h.press(GameHarness.SOFT_LEFT);
            assertEquals(true, h.get("Level", "soundOn"));
            Object screen = StageEndTest.continueOn(h, 0, "1^1^0^1^1^1^");
            Object hero = GameHarness.get(screen, "hero");
            Object music = GameHarness.get(GameHarness.get(screen, "assets"), "music");
            assertNotNull(GameHarness.get(music, "player")); // created and started by play()
            assertEquals(0, GameHarness.get(music, "state")); // PLAYING
            int frames = 0;
            while ((Integer) GameHarness.get(hero, "hitPoints") > 0 && frames++ < 1400) h.frames(1);
            assertEquals(0, GameHarness.get(hero, "hitPoints"));
            while ((Integer) GameHarness.get(hero, "posY") <= 320) h.frames(1);
            h.frames(30);
            // Play continues for 30 frames after he leaves the screen; the offer follows two
            // frames later.
            assertEquals(0, h.get("GameScreen2", "state"));
            h.frames(2);
            assertEquals(5, h.get("GameScreen2", "state")); // the revive offer, SMS item 2
            h.frames(1);
            assertNull(GameHarness.get(music, "player")); // stopped and released in the dialog
            assertEquals(2, GameHarness.get(music, "state")); // SLEEPING
            h.press(GameHarness.SOFT_RIGHT); // no
            assertEquals(12, h.status());
            h.frames(1);
            assertEquals(0x8C1533, h.pixel(120, 160)); // gameOver.png
            assertEquals(false, GameHarness.get(screen, "running"));
            h.press(GameHarness.SOFT_LEFT); // restart the stage
            assertEquals(0, h.status());
            // Restarting resets hit points to 3, posY to 200 and the clock to 100.
            assertEquals(3, GameHarness.get(hero, "hitPoints"));
            assertEquals(200, GameHarness.get(hero, "posY"));
            assertEquals(100, h.get("GameScreen3", "timeLeft"));
        });
    }
}
