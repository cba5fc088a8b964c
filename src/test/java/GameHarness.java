import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots MainMIDlet in MicroEmulator headless, presses keys, paints frames (the game's logic runs
 * in render) and reads the game's statics through the MIDlet's own class loader.
 */
final class GameHarness {
    /**
     * Raw key codes passed straight to the canvas' handlers.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Frames are painted here, not to a device screen; pixel() reads this image.
     */
    final Image screen = Image.createImage(240, 320);
    private final Object midlet;

    private GameHarness(Object midlet) {
        this.midlet = midlet;
    }

    /** Starts a fresh MIDlet (fresh statics) on an empty in-memory record store. */
    static GameHarness boot() throws Exception {
        // Kept so a MIDlet left over from the previous test is not taken for the new one.
        Object before = MIDletBridge.getCurrentMIDlet();
        Thread thread = new Thread(() -> Headless.main(new String[] {"--rms", "memory", "MainMIDlet"}));
        // A daemon thread, so the emulator does not keep the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
        // Polls for up to 200 x 50 ms, ten seconds.
        for (int i = 0; i < 200; i++) {
            Object midlet = MIDletBridge.getCurrentMIDlet();
            // The game's canvas, not the launcher's list that an ended MIDlet leaves behind.
            if (midlet != null && midlet != before && midlet.getClass().getName().equals("MainMIDlet")
                    && MIDletBridge.getMIDletAccess() != null && display() != null && display().getCurrent() != null
                    && display().getCurrent().getClass().getName().equals("GameScreen")) {
                return new GameHarness(midlet);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("MainMIDlet did not start");
    }

    /**
     * Ends the game's own loop, which then destroys the MIDlet, and waits until MicroEmulator has
     * put its launcher in its place (a next boot that races that start fails).
     */
    void close() throws Exception {
        set("BaseCanvas", "exitRequested", true);
        // Waits up to 150 x 20 ms for the launcher; if it never appears, close() returns anyway.
        for (int i = 0; i < 150; i++) {
            Object current = MIDletBridge.getCurrentMIDlet();
            if (current != null && current.getClass().getName().endsWith("Launcher")) {
                // Gives the launcher time to settle before the next boot.
                Thread.sleep(200);
                return;
            }
            Thread.sleep(20);
        }
    }

    boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Calls the canvas' own key handler on this thread (MicroEmulator queues its key events). */
    void key(String handler, int key) throws Exception {
        Object canvas = display().getCurrent();
        // getDeclaredMethod searches only the canvas' own class, so the handler must be declared
        // there.
        java.lang.reflect.Method m = canvas.getClass().getDeclaredMethod(handler, int.class);
        m.setAccessible(true);
        m.invoke(canvas, key);
    }

    void press(int key) throws Exception {
        // Press and release with no frame between them; use hold() to keep a key down across
        // frames.
        key("keyPressed", key);
        key("keyReleased", key);
    }

    /** Presses the key the given number of times, then paints one frame. */
    void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(key);
        }
        frames(1);
    }

    void hold(int key, int frames) throws Exception {
        key("keyPressed", key);
        frames(frames);
        key("keyReleased", key);
    }

    void frames(int n) {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < n; i++) {
            // Each paint is one game tick, since the game's logic runs in render.
            display().paint(g);
        }
    }

    /** RGB of a pixel of the last painted frame. */
    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so results compare with 0xRRGGBB constants.
        return rgb[0] & 0xffffff;
    }

    Class<?> type(String name) throws Exception {
        // Classes must come from the MIDlet's loader; the same class from the test's loader would
        // have separate statics.
        return midlet.getClass().getClassLoader().loadClass(name);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // Walks up the superclasses so inherited fields such as posX or hitPoints are found.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A static field of a game class. */
    Object get(String className, String name) throws Exception {
        return field(type(className), name).get(null);
    }

    void set(String className, String name, Object value) throws Exception {
        field(type(className), name).set(null, value);
    }

    /** A field of a game object. */
    static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    /** An int field of a game object. */
    int i(Object target, String name) throws Exception {
        return (Integer) get(target, name);
    }

    /** An int static of GameScreen3 (score, timeLeft, scrollX). */
    int stat(String name) throws Exception {
        return (Integer) get("GameScreen3", name);
    }

    /** GameScreen2's state: 0 play, 1 pause menu, 2 shop, 5 SMS overlay, 8 name entry. */
    int state() throws Exception {
        return (Integer) get("GameScreen2", "state");
    }

    /** GameScreen3's status: the banner or dialog over play. */
    int status() throws Exception {
        // The field is a byte, so it unboxes through Byte.
        return (Byte) get("GameScreen3", "status");
    }

    /** A condition read between frames. */
    interface Check {
        boolean holds() throws Exception;
    }

    interface Body {
        void run() throws Exception;
    }

    /**
     * Runs the body holding the ScreenManager's lock, so the game's own repaint loop waits and
     * only the body's frames and keys move the game.
     */
    void alone(Body body) throws Exception {
        // The lock is the canvas' renderer object.
        synchronized (get(display().getCurrent(), "renderer")) {
            body.run();
        }
    }

    /** From the splash: sound off, FIRE on "new game". Returns stage 0's screen, before its first frame. */
    Object newGame() throws Exception {
        // 31 frames get through the splash and draw the sound prompt.
        frames(31);
        press(SOFT_RIGHT);
        frames(1);
        press(FIRE);
        return screen();
    }

    /** newGame, then past the title banner and the intro: the hero takes input. Returns the stage's screen. */
    Object play() throws Exception {
        newGame();
        // 70 frames cover the title banner and the intro; state 0 is play.
        frames(70);
        org.junit.Assert.assertEquals(0, state());
        return screen();
    }

    /** Writes record 1 (the save) or 2 (the ranking) through the game's own record store. */
    void saveRecord(String text, int id) throws Exception {
        Object store = get("BaseCanvas", "recordStore");
        // Opened and closed around the write, as the game's store calls require.
        store.getClass().getMethod("openStore").invoke(store);
        store.getClass().getMethod("saveScore", String.class, int.class).invoke(store, text, id);
        store.getClass().getMethod("closeStore").invoke(store);
    }

    /** A record of the game's record store, as the game wrote it with writeUTF. */
    static String record(int id) throws Exception {
        // Passing false means a store that does not exist yet throws rather than being created.
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("GiGa_Rms_13", false);
        try {
            // writeUTF puts a two-byte length before the modified UTF-8 bytes; readUTF reads both
            // back.
            return new java.io.DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(id))).readUTF();
        } finally {
            rs.closeRecordStore();
        }
    }

    /** The screen the ScreenManager is showing. */
    Object screen() throws Exception {
        Object canvas = display().getCurrent();
        return get(get(canvas, "renderer"), "currentScreen");
    }
}
