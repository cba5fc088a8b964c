import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    private GameHarness h;

    @Before
    public void boot() throws Exception {
        h = GameHarness.boot();
    }

    @After
    public void close() throws Exception {
        h.close();
    }

    @Test
    public void splashThenSoundPromptThenMenuOnNewGame() throws Exception {
        h.alone(() -> {
            Object menu = h.screen();
            assertEquals(-1, GameHarness.get(menu, "state"));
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
            assertEquals(0x3DCCAD, h.pixel(5, 5)); // menu background
            // An empty record store holds no save: the cursor starts on "new game".
            assertEquals(1, GameHarness.get(menu, "cursor"));
            h.press(GameHarness.UP);
            assertEquals(1, GameHarness.get(menu, "cursor"));
        });
    }
}
