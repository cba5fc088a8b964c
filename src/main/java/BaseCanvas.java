/*
 * Keeps a full-screen canvas that records device key presses in a shared 14-slot boolean table and
 * drives the game loop. run() calls the subclass's update(40), sleeps 45 ms, asks for a repaint,
 * and repeats until the static exitRequested flag is set, then destroys the MIDlet. keyPressed and
 * keyReleased set and clear the same slot for each key, and showNotify and clearKeys reset every
 * slot. A subclass must supply update and start a thread on this Runnable.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * 这个类处理游戏的关键事件。*/
public abstract class BaseCanvas extends Canvas implements Runnable {
//一组控制键的跟踪控制
    static boolean[] keyStates = new boolean[14];  // 跟踪按键


    /**
     * Read by run() once per pass, so setting it from anywhere ends the loop after the current
     * frame's sleep.
     */
    public static boolean exitRequested = false;
    private MIDlet midlet;
    /**
     * Created when the class loads and shared by every screen that reads or writes the record
     * store.
     */
    public static RankingScreen recordStore = new RankingScreen();  // 记录库存储


    public BaseCanvas(MIDlet m) {
        super();
        setFullScreenMode(true);  // 设置为全屏

        // Kept only so run() can call notifyDestroyed once the loop ends.
        midlet = m;
    }

    /**
     * Clearing here means no key carries over as held from before the canvas was shown.
     */
    protected void showNotify() {
        for (int i = 0; i < keyStates.length; ++i) {
            keyStates[i] = false;  // 重置按键
        }
    }


    /**
     * Static form of the same reset, for callers that have no canvas instance.
     */
    protected static void clearKeys() {
        for (int i = 0; i < keyStates.length; ++i) {
            keyStates[i] = false;
        }
    }


    public void run() {
        // update is always told 40 ms, while each pass really takes the 45 ms sleep plus update
        // and repaint time.
        final int SPF = 40;
        final int DELAY = 45;
        while (!exitRequested) {
            update(SPF);
            try {
                // An interrupted sleep throws before repaint, so that pass skips its repaint; the
                // exception is dropped and the loop goes on.
                Thread.sleep(DELAY);  // 休息
                repaint();
            } catch (Exception e) {
            }
        }
        midlet.notifyDestroyed();
    }

    /**
     * Negative codes are the usual device codes for the arrows, FIRE and soft keys.
     */
    protected void keyPressed(int key) {
        // Slot map: -1→0, -2→1, -3→2, -4→3, FIRE -5→8, -6→12, -7→13, digit 2→4, 8→5, 4→6, 6→7,
        // 7→9, 5→10, 3→11; any other key code is ignored.
        switch (key) {  // 记录按下的键
            case -2:
                keyStates[1] = true;
                break;
            case -1:
                keyStates[0] = true;
                break;
            case -4:
                keyStates[3] = true;
                break;
            case -3:
                keyStates[2] = true;
                break;
            case -5:
                keyStates[8] = true;
                break;
            case -6:
                keyStates[12] = true;
                break;
            case -7:
                keyStates[13] = true;
                break;
            case KEY_NUM2:
                keyStates[4] = true;
                break;
            case KEY_NUM3:
                keyStates[11] = true;
                break;
            case KEY_NUM4:
                keyStates[6] = true;
                break;
            case KEY_NUM5:
                keyStates[10] = true;
                break;
            case KEY_NUM6:
                keyStates[7] = true;
                break;
            case KEY_NUM7:
                keyStates[9] = true;
                break;
            case KEY_NUM8:
                keyStates[5] = true;
                break;
        }
    }


    protected void keyReleased(int key) {
        // Uses the same key-to-slot map as keyPressed, so each release clears exactly the slot its
        // press set.
        switch (key) {  // 清除释放的键
            case -1:
                keyStates[0] = false;
                break;
            case -2:
                keyStates[1] = false;
                break;
            case -3:
                keyStates[2] = false;
                break;
            case -4:
                keyStates[3] = false;
                break;
            case -5:
                keyStates[8] = false;
                break;
            case -6:
                keyStates[12] = false;
                break;
            case -7:
                keyStates[13] = false;
                break;
            case KEY_NUM2:
                keyStates[4] = false;
                break;
            case KEY_NUM3:
                keyStates[11] = false;
                break;
            case KEY_NUM4:
                keyStates[6] = false;
                break;
            case KEY_NUM5:
                keyStates[10] = false;
                break;
            case KEY_NUM6:
                keyStates[7] = false;
                break;
            case KEY_NUM7:
                keyStates[9] = false;
                break;
            case KEY_NUM8:
                keyStates[5] = false;
                break;

        }
    }

    public abstract void update(int ms);
}
