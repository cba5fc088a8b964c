import org.junit.After;
import org.junit.Before;

/** Boots a fresh MainMIDlet for each test and ends it after. */
public abstract class GameTest {
    protected GameHarness h;

    @Before
    public void boot() throws Exception {
        // A boot per test keeps one test's statics and records from reaching the next.
        h = GameHarness.boot();
    }

    @After
    public void close() throws Exception {
        // Null when boot() failed.
        if (h != null) {
            h.close();
        }
    }
}
